// Stand-in for the Zenridex TPS SDK's ID-card record (the fields a card holds, as text).
package com.zenridex.tps550.api.idcard;

public class IdentityMsg {

    private final String no;
    private final String name;
    private final String born;

    /** born is the yyyyMMdd inside an 18-digit number; the card stand-in has no other fields. */
    IdentityMsg(String no, String name) {
        this.no = no;
        this.name = name;
        this.born = no.length() == 18 ? no.substring(6, 14) : null;
    }

    public String getNo() {
        return no;
    }

    public String getName() {
        return name;
    }

    /**
     * Always null here, unlike the SDK, which reads sex from the card.
     */
    public String getSex() {
        return null;
    }

    public String getNation() {
        return null;
    }

    public String getBorn() {
        return born;
    }

    public String getAddress() {
        return null;
    }

    public String getApartment() {
        return null;
    }

    public String getPeriod() {
        return null;
    }
}
