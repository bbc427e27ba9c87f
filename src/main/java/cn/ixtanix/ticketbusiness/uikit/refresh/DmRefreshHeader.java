/*
 * Wraps PullToRefreshHeaderView as a RefreshHeader. reset, refreshing and complete forward to the
 * wrapped view, and pull does nothing. onPositionChange moves the view when a finger drag carries
 * the position past the refresh threshold.
 */
package cn.ixtanix.ticketbusiness.uikit.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.ixtanix.ticketbusiness.common.util.DensityUtil;
import cn.ixtanix.ticketbusiness.uikit.irecycler.widget.PullToRefreshHeaderView;

public class DmRefreshHeader extends FrameLayout implements RefreshHeader {

    PullToRefreshHeaderView headerView;

    public DmRefreshHeader(Context context) {
        this(context, null);
    }

    public DmRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is full width and 70dp high, converted to pixels for this screen.
        headerView = PullToRefreshHeaderView.getInstance(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 70.0F));
        addView(headerView, params);
    }

    @Override
    public void reset() {
        headerView.onReset();
    }

    @Override
    public void pull() {
    }

    @Override
    public void refreshing() {
        // onMove runs before onRefresh, with the same arguments that onPositionChange passes.
        headerView.onMove(false, false, 10000);
        headerView.onRefresh();
    }

    @Override
    public void onPositionChange(float currentPos, float lastPos, float refrechPos, boolean isTouch, State state) {
        if (currentPos < refrechPos && lastPos >= refrechPos) {
            if (isTouch && state == State.PULL) {

            }
        } else if (currentPos > refrechPos && lastPos <= refrechPos) {
            // Example: with refrechPos 70, lastPos 60 and currentPos 80, touching in PULL state
            // fires onMove once. Later moves that stay above 70 fire nothing.
            if (isTouch && state == State.PULL) {
                headerView.onMove(false, false, 10000);
            }
        }
    }

    @Override
    public void complete() {
        headerView.onComplete();
    }
}
