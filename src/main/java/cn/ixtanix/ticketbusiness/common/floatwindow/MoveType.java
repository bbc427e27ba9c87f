/*
 * Five int constants from 0 to 4 naming move types; fixed is package-private and the rest are
 * public.
 */
package cn.ixtanix.ticketbusiness.common.floatwindow;

public class MoveType {
    static final int fixed = 0;
    public static final int inactive = 1;
    public static final int active = 2;
    public static final int slide = 3;
    public static final int back = 4;
}
