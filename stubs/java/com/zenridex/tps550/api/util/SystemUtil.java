// Stand-in for the Zenridex TPS SDK's device lookup: the ordinal of Build.MODEL in
// StringUtil.DeviceModelEnum, or -1 on another model.
package com.zenridex.tps550.api.util;

import android.os.Build;

public class SystemUtil {

    public static int getDeviceType() {
        for (StringUtil.DeviceModelEnum model : StringUtil.DeviceModelEnum.values()) {
            if (model.name().equals(Build.MODEL)) {
                return model.ordinal();
            }
        }
        return -1;
    }
}
