package cn.ixtanix.mev.middleware.idata70.idcard;

import cn.ixtanix.ticket.middleware.control.device.AbstractDeviceControl;

/**
 * 默认设备
 */
public class DefaultDevice extends AbstractDeviceControl {
}
