/*
 * Refresh phases a container passes to RefreshHeader.onPositionChange as its current state.
 */
package cn.ixtanix.ticketbusiness.uikit.refresh;

public enum State {

    RESET, PULL, LOADING, COMPLETE

}
