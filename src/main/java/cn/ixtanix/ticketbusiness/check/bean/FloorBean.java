/*
 * Serializable venue entry with an id, a name and an enable flag stored as text.
 */
package cn.ixtanix.ticketbusiness.check.bean;

import java.io.Serializable;

public class FloorBean implements Serializable {

    public String floorId;
    public String floorName;
    public String enable;//当前馆是否可选

}
