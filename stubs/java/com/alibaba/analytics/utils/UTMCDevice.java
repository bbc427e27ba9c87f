// Stand-in for the UT analytics SDK's device info (not on Maven Central): read from the platform.
package com.alibaba.analytics.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ta.utdid2.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

public class UTMCDevice {

    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("BRAND", Build.BRAND);
        info.put("UTDID", UTDevice.getUtdid(context));
        info.put("DEVICE_MODEL", Build.MODEL);
        info.put("OSVERSION", Build.VERSION.RELEASE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        info.put("RESOLUTION", dm.heightPixels + "*" + dm.widthPixels);
        try {
            info.put("APPVERSION", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            info.put("APPVERSION", "");
        }
        try {
            info.put("IMEI", ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (Exception e) {
            // Without READ_PHONE_STATE, or from Android 10 on, apps get no IMEI.
            info.put("IMEI", "");
        }
        return info;
    }
}
