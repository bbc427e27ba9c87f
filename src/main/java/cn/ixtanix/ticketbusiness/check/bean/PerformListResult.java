/*
 * Serializable wrapper holding a list of PerformBean entries.
 */
package cn.ixtanix.ticketbusiness.check.bean;

import java.io.Serializable;
import java.util.List;

public class PerformListResult implements Serializable {
    public List<PerformBean> list;
}
