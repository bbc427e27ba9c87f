// Stand-in for the ID-card SDK's foreigner's permanent residence card (type 2): the GA 467 text
// fields by offset, and the card-type checks.
package com.quanetia.android.biometric.module.idcard.meta;

public class IDPRPCardInfo extends CardMessage {

    public static int CheckType(byte[] data, int len) {
        return type(data, len, 4);
    }

    public static int CheckTypeEx(byte[] data, int len) {
        return type(data, len, 6);
    }

    public String getEnName() {
        return field(0, 120);
    }

    public String getSex() {
        return field(120, 2);
    }

    public String getId() {
        return field(122, 30);
    }

    public String getCountry() {
        return field(152, 6);
    }

    public String getCnName() {
        return field(158, 30);
    }

    public String getValidityTime() {
        return field(188, 16) + "-" + field(204, 16);
    }

    public String getBirth() {
        return field(220, 16);
    }
}
