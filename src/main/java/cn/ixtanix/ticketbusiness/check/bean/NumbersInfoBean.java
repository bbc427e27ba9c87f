/*
 * Serializable daily counts (date, perform count and validate count), all stored as strings.
 */
package cn.ixtanix.ticketbusiness.check.bean;

import java.io.Serializable;

public class NumbersInfoBean implements Serializable {

    public String todayDate;
    public String performCount;
    public String validateCount;

}
