/*
 * Integer status constants for an item: -1 means it is in the recycle bin, and 1 means normal.
 */
package cn.ixtanix.ticketbusiness.common.util;

public class AppStatus {

    /** 回收站的状态 */
    public static final int STATUS_RECYCLE = -1;
    /** 正常状态 */
    public static final int STATUS_NORMAL = 1;
}
