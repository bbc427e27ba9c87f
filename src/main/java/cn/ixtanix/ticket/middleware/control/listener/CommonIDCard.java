/*
 * A plain holder for the fields read from an ID card: text fields for name, sex, nation, birthday,
 * address, sendAddress, validityTime and number, plus the photo as a Bitmap. Readers fill it
 * through setters, and nothing is checked or converted.
 */
package cn.ixtanix.ticket.middleware.control.listener;

import android.graphics.Bitmap;

/**
 * An ID card as the readers deliver it, whatever the card type.
 */
public class CommonIDCard {
    private String address;
    private String birthday;
    /**
     * The setter stores the caller's Bitmap itself, so whoever recycles that Bitmap affects this
     * card.
     */
    private Bitmap headImage;
    private String name;
    private String nation;
    private String sendAddress;
    private String sex;
    private String validityTime;
    private String number;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setHeadImage(Bitmap headImage) {
        this.headImage = headImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setValidityTime(String validityTime) {
        this.validityTime = validityTime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
