/*
 * Instantiates the control class named by the detected Device through its no-argument constructor.
 * Any exception is logged and replaced by a DefaultDevice, including a missing class or one that
 * does not implement IDeviceControl.
 */
package cn.ixtanix.mev.middleware.idata70.idcard;

import android.content.Context;
import android.util.Log;

import cn.ixtanix.ticket.middleware.control.device.IDeviceControl;

/**
 * 控制类工厂
 */
public class DeviceControlFactory {

    public static IDeviceControl createDeviceControl(Context context) {
        Device device = Device.getDevice();
        IDeviceControl deviceControl;
        try {
            Class clazz = Class.forName(device.getClazz());
            deviceControl = (IDeviceControl) clazz.newInstance();
        } catch (Exception e) {
            Log.e("Device", e.getMessage());
            e.printStackTrace();
            deviceControl = new DefaultDevice();
        }
        return deviceControl;
    }
}
