/*
 * Holds five public string constants, two of digits and three of lowercase words, with no logic of
 * its own.
 */
package cn.ixtanix.ticketbusiness.common.app;

public class Source {

    // 电话
    public static final String PHONE_NUMBER = "10100000";
    // 来源
    public static final String SOURCE_ID = "10101";

    public static final String SOURCE = "source";

    public static final String CHANNEL_FROM = "channel_from";

    public static final String VERSION = "version";
}
