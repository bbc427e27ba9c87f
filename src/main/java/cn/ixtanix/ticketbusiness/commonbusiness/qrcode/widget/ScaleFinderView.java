/*
 * Finder frame that turns two-finger pinches into zoom steps for an OnZoomOperatedListener. Every
 * touch event goes through the ScaleGestureDetector.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 扫码框：双指缩放调焦
 */
public class ScaleFinderView extends View {

    private OnZoomOperatedListener onZoomOperatedListener;
    private final ScaleGestureDetector scaleGestureDetector;

    public interface OnZoomOperatedListener {
        void onZoomReverted();

        void setZoom(float zoom);

        void startContinuousZoom(float zoom);
    }

    public ScaleFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (onZoomOperatedListener != null) {
                    // Each scale event reports the change since the previous event as a percent:
                    // factor 1.1 gives about 10 and 0.95 gives about -5, so values are steps, not
                    // absolute levels. With no listener set, the event is ignored.
                    onZoomOperatedListener.setZoom((detector.getScaleFactor() - 1) * 100);
                }
                return true;
            }
        });
    }

    public void setOnZoomOperatedListener(OnZoomOperatedListener listener) {
        onZoomOperatedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning the detector's result claims the gesture, so later moves keep coming to this
        // view.
        return scaleGestureDetector.onTouchEvent(event);
    }
}
