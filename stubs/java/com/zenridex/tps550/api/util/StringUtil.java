// Stand-in for the Zenridex TPS SDK's model list.
package com.zenridex.tps550.api.util;

public class StringUtil {

    public enum DeviceModelEnum {
        TPS900, TPS390P, TPS390L, TPS900MB, TPS320, TPS450CIC, TPS360IC
    }
}
