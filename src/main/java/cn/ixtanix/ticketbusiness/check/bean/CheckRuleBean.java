/*
 * Serializable holder for check rule settings: text fields for the validation mode, method and
 * types, plus a list of FloorBean venues.
 */
package cn.ixtanix.ticketbusiness.check.bean;

import java.io.Serializable;
import java.util.List;

public class CheckRuleBean implements Serializable {
    public String validateModel;//验证方式
    public String validateMethod;
    public String ticketNoType;
    public String floorType;
    public String validateType;
    public List<FloorBean> floorList;
}
