/*
 * Callbacks a refresh container sends its header through reset, pull, refreshing, movement and
 * completion.
 */
package cn.ixtanix.ticketbusiness.uikit.refresh;

public interface RefreshHeader {

    void reset();

    void pull();

    void refreshing();

    void onPositionChange(float currentPos, float lastPos, float refrechPos, boolean isTouch, State state);

    void complete();

}
