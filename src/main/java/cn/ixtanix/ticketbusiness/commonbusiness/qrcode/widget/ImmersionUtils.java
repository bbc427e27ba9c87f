/*
 * Measures the status bar and decides whether the scan screen can use immersion. The height comes
 * from the platform dimension resource, and support is a lookup of "manufacturer/model" in a fixed
 * set filled once by the static initializer.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget;

import android.content.Context;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class ImmersionUtils {
    public static final String TAG = "ImmersionUtils";

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, so the height stays 0 instead of
        // failing.
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    public static final String KEY_SUPPORT_IMMERSION = "scan_support_immersion";

    private static Set<String> deviceSet = new HashSet<>();

    static {
        deviceSet.add("HUAWEI/CLT-TL01");
        deviceSet.add("HUAWEI/COL-AL10");
        deviceSet.add("Xiaomi/MI 8 SE");
        deviceSet.add("Xiaomi/MIX 2S");
        deviceSet.add("vivo/vivo NEX A");
        deviceSet.add("vivo/vivo Y83");
        deviceSet.add("HUAWEI/KNT-UL10");
    }

    /**
     * Whether the device ("manufacturer/model") is in the known list of devices that support immersion.
     */
    public static boolean isSupportImmersion() {
        // API levels below 21 are rejected before any lookup, whatever the device.
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        } else {
            String rom = com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMANUFACTURER() + "/"
                    + com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL();
            // The match is exact and case-sensitive: manufacturer "X" and model "Y" match only the
            // entry "X/Y".
            return deviceSet.contains(rom);
        }
    }
}
