/*
 * Adds a view as a system overlay window through WindowManager. Builder collects size, a start
 * position taken as a screen ratio, and a move type; build creates the layout params and, unless
 * the type is fixed, installs a touch listener. The listener drags by updating the same params
 * object and, for slide, animates x back to the nearer side. setView must be called before build,
 * because the touch listener and addView both use mView.
 */
package cn.ixtanix.ticketbusiness.common.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Float window over other apps, placed by a ratio of the screen; with MoveType.slide it can be
 * dragged and slides back to the nearer side edge when let go.
 */
public class FloatWindow {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mX;
        private int mY;
        /**
         * Defaults to slide, so a window is draggable unless fixed is set.
         */
        private int mMoveType = MoveType.slide;
        /**
         * Stays 0 unless setMoveStyle is called, which makes the slide-back jump almost at once.
         */
        private long mDuration;
        private TimeInterpolator mInterpolator;

        private Builder(Context context) {
            // The application context outlives any activity, which an overlay window needs.
            mContext = context.getApplicationContext();
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public Builder setX(int screenType, float ratio) {
            // Computed at call time from current display metrics: width 1080 with ratio 0.8 gives
            // x 864, and a later rotation does not update it.
            mX = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            mY = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public Builder setMoveType(int moveType) {
            mMoveType = moveType;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            mDuration = duration;
            mInterpolator = interpolator;
            return this;
        }

        private int screenSize(int screenType) {
            return screenType == Screen.width ? mContext.getResources().getDisplayMetrics().widthPixels
                    : mContext.getResources().getDisplayMetrics().heightPixels;
        }

        public void build() {
            // Without overlay permission on Android M and later, build logs and returns without
            // adding any window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) {
                LogUtil.e("no permission to draw over other apps");
                return;
            }
            final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // TYPE_APPLICATION_OVERLAY is the overlay type from Android O; older releases use
            // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(mWidth, mHeight,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            // With top-left gravity, x and y are plain pixel offsets from the screen's top-left
            // corner.
            lp.gravity = Gravity.START | Gravity.TOP;
            lp.x = mX;
            lp.y = mY;
            // Any move type other than fixed gets dragging; only slide also gets the snap to an
            // edge.
            if (mMoveType != MoveType.fixed) {
                // The system touch slop separates a tap from a drag.
                final int slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                mView.setOnTouchListener(new View.OnTouchListener() {
                    private float downX, downY;
                    private int startX, startY;
                    private boolean moved;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Records the finger and window positions so each move is applied as an
                        // offset from the start.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            downX = event.getRawX();
                            downY = event.getRawY();
                            startX = lp.x;
                            startY = lp.y;
                            moved = false;
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                            // Once past the slop the flag stays set until the next ACTION_DOWN, so
                            // small later moves keep dragging.
                            moved |= Math.abs(dx) > slop || Math.abs(dy) > slop;
                            if (moved) {
                                // The window follows the finger without any bounds, so it can be
                                // dragged partly off screen.
                                lp.x = startX + (int) dx;
                                lp.y = startY + (int) dy;
                                windowManager.updateViewLayout(mView, lp);
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP && moved && mMoveType == MoveType.slide) {
                            int right = screenSize(Screen.width) - v.getWidth();
                            // Compares the window centre with the screen middle: with screen 1080
                            // and view 100, x 400 gives 900 < 1080 and slides to 0, while x 500
                            // gives 1100 and slides to 980.
                            ValueAnimator animator = ValueAnimator.ofInt(lp.x, lp.x * 2 + v.getWidth() < screenSize(Screen.width) ? 0 : right);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    lp.x = (int) animation.getAnimatedValue();
                                    windowManager.updateViewLayout(mView, lp);
                                }
                            });
                            // Without an interpolator the animator's default interpolator is used.
                            animator.setDuration(mDuration);
                            if (mInterpolator != null) {
                                animator.setInterpolator(mInterpolator);
                            }
                            animator.start();
                        }
                        // Taps below the slop are not consumed, so the view's own click handling
                        // still runs; drags are consumed.
                        return moved;
                    }
                });
            }
            // Each build adds a new window with these params; the touch listener keeps moving that
            // same params object.
            windowManager.addView(mView, lp);
        }
    }
}
