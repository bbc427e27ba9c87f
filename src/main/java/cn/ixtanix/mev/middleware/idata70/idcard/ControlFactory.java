/*
 * Declares two groups of int constants, DEVICES_ numbered 1 to 3 and CONTROL_ numbered 1 to 4. The
 * values overlap, so compare within one group only.
 */
package cn.ixtanix.mev.middleware.idata70.idcard;

public class ControlFactory {
    private static final String TAG = "ControlFactory";
    public static final int DEVICES_DM95 = 1;
    public static final int DEVICES_IDATA_95 = 2;
    public static final int DEVICES_IDATA_70 = 3;

    public static final int CONTROL_SCAN = 1;
    public static final int CONTROL_NFC = 2;
    public static final int CONTROL_RFID = 3;
    public static final int CONTROL_IDCARD = 4;
}
