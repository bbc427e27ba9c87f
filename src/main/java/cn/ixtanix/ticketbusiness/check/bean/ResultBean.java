/*
 * Serializable response wrapper with a single string data field.
 */
package cn.ixtanix.ticketbusiness.check.bean;

import java.io.Serializable;

public class ResultBean implements Serializable {
    public String data;
}
