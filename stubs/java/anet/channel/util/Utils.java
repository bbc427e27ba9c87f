// Stand-in for the ANet network SDK's utilities (not on Maven Central): the device id is the utdid.
package anet.channel.util;

import android.content.Context;

import com.ta.utdid2.device.UTDevice;

public class Utils {

    public static String getDeviceId(Context context) {
        return UTDevice.getUtdid(context);
    }
}
