/*
 * Animated scan line. startScaleAnimation shows the finder view and grows this view's height from
 * 0 to full every 1500 ms, without end. setFinderView must be called first.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 扫码光线：在扫码框内由上向下扫过
 */
public class ScanRayView extends View {

    private ScaleFinderView finderView;

    public ScanRayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinderView(ScaleFinderView finderView) {
        this.finderView = finderView;
    }

    public void startScaleAnimation() {
        // Scales height only, from 0 to 1 about the top-left pivot, while width stays at 1.
        ScaleAnimation ray = new ScaleAnimation(1f, 1f, 0f, 1f);
        ray.setDuration(1500);
        ray.setRepeatCount(Animation.INFINITE);
        finderView.setVisibility(VISIBLE);
        startAnimation(ray);
    }
}
