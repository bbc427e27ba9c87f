/*
 * Answers whether the current device is a given model by comparing DevicesOperateControl's device
 * type with one constant; each call reads the type afresh.
 */
package cn.ixtanix.ticketbusiness.check.util;

import cn.ixtanix.mev.middleware.DevicesOperateControl;

/**
 * 当前检票设备机型
 */
public class DevicesCheckUtil {

    public static boolean isC1Check() {
        return DevicesOperateControl.getDevicesType() == DevicesOperateControl.DEVICES_C1;
    }

    public static boolean isC1ProCheck() {
        return DevicesOperateControl.getDevicesType() == DevicesOperateControl.DEVICES_C1_PRO;
    }

    public static boolean isIdata70() {
        return DevicesOperateControl.getDevicesType() == DevicesOperateControl.DEVICES_IDATA_70;
    }
}
