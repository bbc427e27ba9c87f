// Stand-in for the UT SDK's utdid facade (not on Maven Central): the same id as the utdid SDK's.
package com.ut.device;

import android.content.Context;

public class UTDevice {

    public static String getUtdid(Context context) {
        return com.ta.utdid2.device.UTDevice.getUtdid(context);
    }
}
