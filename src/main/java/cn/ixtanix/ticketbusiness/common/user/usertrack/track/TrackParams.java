/*
 * Implemented by an Activity to supply the page name and getPageSpmCnt value used for its
 * tracking.
 */
package cn.ixtanix.ticketbusiness.common.user.usertrack.track;

public interface TrackParams {
    String getPageName();

    String getPageSpmCnt();
}
