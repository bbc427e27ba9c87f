/*
 * Two public int constants: width is 0 and height is 1.
 */
package cn.ixtanix.ticketbusiness.common.floatwindow;

public class Screen {
    public static final int width = 0;
    public static final int height = 1;
}
