/*
 * Holds the fields read from an ID card as plain strings. Each field is public and also has a
 * getter and setter that only store or return it, with no check or conversion, so any field may be
 * null. toString renders a labelled summary with one field per line.
 */
package cn.ixtanix.mev.middleware.model;

public class IDcardInfoMiddleware {

    //头像
    public String idCardHeadimage;
    //姓名
    public String idCardName;
    //性别
    public String idCardSex;
    //民族
    public String idCardNation;
    //出生日期
    public String idCardBirthday;
    //地址
    public String idCardAddress;
    //有效期
    public String idCardTime;
    //签发机关
    public String idCardSendAddress;
    //身份证号码
    public String idCardNumber;

    public IDcardInfoMiddleware() {
        super();
    }

    public String getIdCardHeadimage() {
        return idCardHeadimage;
    }

    public void setIdCardHeadimage(String idCardHeadimage) {
        this.idCardHeadimage = idCardHeadimage;
    }

    public String getIdCardName() {
        return idCardName;
    }

    public void setIdCardName(String idCardName) {
        this.idCardName = idCardName;
    }

    public String getIdCardSex() {
        return idCardSex;
    }

    public void setIdCardSex(String idCardSex) {
        this.idCardSex = idCardSex;
    }

    public String getIdCardNation() {
        return idCardNation;
    }

    public void setIdCardNation(String idCardNation) {
        this.idCardNation = idCardNation;
    }

    public String getIdCardBirthday() {
        return idCardBirthday;
    }

    public void setIdCardBirthday(String idCardBirthday) {
        this.idCardBirthday = idCardBirthday;
    }

    public String getIdCardAddress() {
        return idCardAddress;
    }

    public void setIdCardAddress(String idCardAddress) {
        this.idCardAddress = idCardAddress;
    }

    public String getIdCardTime() {
        return idCardTime;
    }

    public void setIdCardTime(String idCardTime) {
        this.idCardTime = idCardTime;
    }

    public String getIdCardSendAddress() {
        return idCardSendAddress;
    }

    public void setIdCardSendAddress(String idCardSendAddress) {
        this.idCardSendAddress = idCardSendAddress;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    @Override
    public String toString() {
        // The number comes first, unlike the field order, and the head image is left out. Every
        // line ends with a newline, so the text ends with one too.
        StringBuilder ss = new StringBuilder();
        // A null field appears as the text null, because StringBuilder.append accepts null.
        ss.append("身份证号码：").append(idCardNumber).append("\n");
        ss.append("名字：").append(idCardName).append("\n");
        ss.append("性别：").append(idCardSex).append("\n");
        ss.append("名族：").append(idCardNation).append("\n");
        ss.append("出生日期：").append(idCardBirthday).append("\n");
        ss.append("住址：").append(idCardAddress).append("\n");
        ss.append("身份证有效期：").append(idCardTime).append("\n");
        ss.append("签发机关：").append(idCardSendAddress).append("\n");
        return ss.toString();
    }
}
