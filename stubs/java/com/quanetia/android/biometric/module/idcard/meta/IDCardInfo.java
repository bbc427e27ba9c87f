// Stand-in for the ID-card SDK's resident card (type 1, or 3 for a HK/Macao/Taiwan residence
// permit): the GA 467 text fields by offset.
package com.quanetia.android.biometric.module.idcard.meta;

public class IDCardInfo extends CardMessage {

    private int cardType;

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getName() {
        return field(0, 30);
    }

    public String getSex() {
        return field(30, 2);
    }

    public String getNation() {
        return field(32, 4);
    }

    public String getBirth() {
        return field(36, 16);
    }

    public String getAddress() {
        return field(52, 70);
    }

    public String getId() {
        return field(122, 36);
    }

    public String getDepart() {
        return field(158, 30);
    }

    public String getValidityTime() {
        return field(188, 16) + "-" + field(204, 16);
    }
}
