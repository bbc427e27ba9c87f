// Stand-in for the security SDK's android.telephony.TelephonyManager wrapper: hands each call to the manager.
package com.alibaba.wireless.security.aopsdk.replace.android.telephony;

public class TelephonyManager {

    public static String getDeviceId(android.telephony.TelephonyManager tm) {
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getSubscriberId(android.telephony.TelephonyManager tm) {
        try {
            return tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
