/*
 * Certificate and lookup kinds for multi-certificate ticket checking, each with a numeric mode
 * value, a display name and two code strings. In most constants all three codes match; the last
 * two report certType "4" while certRealType keeps their own code.
 */
package cn.ixtanix.ticketbusiness.check.constant;

/**
 * 多证件验票 模式配置
 */

public enum CertModel {

    PHONE_TYPE(14,"手机号","14","14"),
    ORDER_TYPE(9,"订单号","9","9"),
    //证件
    ID_CARD_TYPE(4,"身份证","4","4"),
    TICKET_TYPE(12,"票单号","12","12"),
    PASSPORT_TYPE(7,"护照","7","7"),
    PASS_TYPE(5,"港澳居民来往内地通行证","5","5"),
    TAI_TYPE(6,"台湾居民来往大陆通行证","6","6"),
    OFFICER_TYPE(11,"军官证","11","11"),
    STUDENT_TYPE(10,"学生证","10","10"),
    LIVE_TYPE(19,"港澳台居民居住证","4","19"),
    FOREIGN_TYPE(20,"外国人永久居留身份证","4","20");

    public int modeValue;
    public String name;
    public String certType;
    public String certRealType;

    private CertModel(int modeValue, String name, String certType, String certRealType) {
        this.modeValue = modeValue;
        this.name = name;
        this.certType = certType;
        this.certRealType = certRealType;
    }


}
