/*
 * Callback through which a web view host is told about network errors, network recovery and page
 * title changes.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container;

public interface WebViewCallBack {
    void onNetError(final String errCode, final String errMsg);

    void onNetResume();

    void setTitle(String title);
}
