/*
 * Shared string keys for analytics: a prefix, page and custom-event names for push and login, and
 * the spm-url parameter name.
 */
package cn.ixtanix.ticketbusiness.common.user;

public class UTConstance {
    public static final String UTA = "a2ohs.";

    public static final String PUSH_PAGE = "recmessage";
    public static final String CUSTOM_PUSH = "recitem";
    public static final String SPM_URL = "spm-url";

    public static final String LOGIN_PAGE = "login";
    public static final String CUSTOM_LOGIN = "logininfo";

}
