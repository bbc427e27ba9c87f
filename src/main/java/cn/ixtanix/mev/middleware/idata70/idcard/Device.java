/*
 * Table of supported hardware. Each constant carries a display name, the Build model and product
 * strings it matches, the class name of its control implementation, a comma-separated feature list
 * and a numeric subtype. getDevice reads the current model and product and checks the constants in
 * declaration order. It returns the first constant whose two strings both match, falling back to
 * Unknown. DeviceControlFactory then loads the clazz name by reflection.
 */
package cn.ixtanix.mev.middleware.idata70.idcard;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

/**
 * 设备枚举
 */
public enum Device {

    /**
     * Matching is case-sensitive, so "70 series" and "70 Series" are different keys. Entries that
     * share the same model and product pair, such as the two using "70 Series" for both, resolve
     * to whichever is declared first.
     */
    Unknown("未知设备", "unknown", "unknown", "cn.ixtanix.ticket.middleware.DefaultDevice", "nfc", 500),
    iData70_5_1_1IN1("MZ70", "Android", "Android", "cn.ixtanix.ticket.hardware.idata70.DeviceControl", "qrcode", 500),
    iData70_PLUS_5_1_3IN1("MZ70", "Android", "Android", "cn.ixtanix.ticket.hardware.idata70.DeviceControl", "qrcode,rfid,idcard", 501),
    iData70_PLUS_6_0_3IN1("MZ70", "70 series", "70 series", "cn.ixtanix.ticket.hardware.idata70.DeviceControl", "qrcode,rfid,idcard", 502),
    iData70_6_0_1IN1("MZ70", "70 Series", "70 Series", "cn.ixtanix.ticket.hardware.idata70.DeviceControl", "qrcode", 502),
    iData70_PLUS_6_0_2IN1("MZ70", "70 Series", "70 Series", "cn.ixtanix.ticket.hardware.idata70.DeviceControl", "qrcode,rfid,idcard", 501),
    iData70_PLUS_10_0_3IN1("MZ80", "70 Series", "70", "cn.ixtanix.ticket.hardware.idata70.DeviceControl", "qrcode,rfid,idcard", 504),
    iData70_T_10_0_3IN1("MZ80", "MZ70T", "MZ70T", "cn.ixtanix.ticket.hardware.idata70.DeviceControl", "qrcode,rfid,idcard", 504),
    iData70_MZ80_YDJL_M110_10_0_3IN1("MZ80", "MZ80_YDJL_M110", "MZ70T", "cn.ixtanix.ticket.hardware.idata70.DeviceControl", "qrcode,rfid,idcard", 504),
    iData70_MZ80_MT70_10_0_3IN1("MZ80", "MZ80_YDJL_M110", "MZ80_YDJL_M110", "cn.ixtanix.ticket.hardware.idata70.DeviceControl", "qrcode,rfid,idcard", 504),
    A500("A500", "A500", "A500", "cn.ixtanix.ticket.hardware.a500.DeviceControl", "qrcode,idcard", 503),
    ;

    private static final String TAG = "Device";
    public String name; // 设备名
    public String uhfSerial; // UHF串口
    public String idcardSerial; // 身份证串口
    public String model; // 设备型号
    public String product; // 产品名
    public String clazz; // 设备控制类

    public String getClazz() {
        return clazz;
    }

    public String getFeature() {
        return feature;
    }

    public String feature; //设备功能

    public String getName() {
        return name;
    }

    public String getUhfSerial() {
        return uhfSerial;
    }

    public String getIdcardSerial() {
        return idcardSerial;
    }


    /**
     * The first argument is the display name, not a match key; only model and product are compared
     * by getDevice.
     */
    Device(String name, String model, String product, String clazz,
           String feature, int subType) {
        this.name = name;
        this.model = model;
        this.product = product;
        this.clazz = clazz;
        this.feature = feature;
        this.subType = subType;
    }


    public int getSubType() {
        return subType;
    }

    public int subType;

    @Override
    public String toString() {
        // The name field holds the display name, while name() returns the constant's identifier,
        // so both appear in the output.
        return "Device{" +
                "name='" + name + '\'' +
                ", model='" + model + '\'' +
                ", product='" + product + '\'' +
                ", name()='" + this.name() + '\'' +
                '}';
    }

    /**
     * 获取设备信息，如果未知设备，返回Unknown
     *
     * @return Device对象
     */
    public static Device getDevice() {
        String model = Build.getMODEL();
        String product = Build.getPRODUCT();
        Log.i(TAG, "getDevice model = " + model + ", product = " + product);
        Device[] devices = Device.values();
        for (Device device : devices) {
            // TextUtils.equals treats two nulls as equal, so a null model or product would match
            // only an entry holding null, and no entry does.
            if (TextUtils.equals(model, device.model) && TextUtils.equals(product, device.product)) {
                Log.i(TAG, "    getDevice 找到对应机型：" + device.toString());
                return device;
            }
        }
        Log.i(TAG, "    getDevice 未找到对应机型：Unknown");
        return Unknown;
    }

}
