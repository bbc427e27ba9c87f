/*
 * Wraps a page name in an immutable address under the app's own scheme, which is read back only
 * through toString().
 */
package cn.ixtanix.ticketbusiness.common.nav;

/**
 * 页面地址 damai_ticketbusiness://page
 */
public class NavUri {

    public static final String SCHEME = "damai_ticketbusiness";

    private final String uri;

    private NavUri(String uri) {
        this.uri = uri;
    }

    public static NavUri page(String page) {
        return new NavUri(SCHEME + "://" + page);
    }

    @Override
    public String toString() {
        return uri;
    }
}
