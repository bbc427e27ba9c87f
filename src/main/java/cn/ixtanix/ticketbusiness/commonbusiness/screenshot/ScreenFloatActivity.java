/*
 * Shows a small preview of a just-taken screenshot whose file path arrives in the "path" extra. It
 * closes on any touch of the root view, or about five seconds after initView. A feedback tap hands
 * the path and this activity to the detector's listener, going through a login screen first when
 * the user is logged out. One Handler drives two self-reposting runnables: a timer that checks
 * every second, and an image loader that retries decoding every 500 ms. Both keep going only while
 * ScreenShotDetector's shared mScreenFloatFragmentShow flag is true, which onStart sets and
 * onDestroy clears.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.DamaiShareperfence;
import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.common.niorgai.StatusBarCompat;
import cn.ixtanix.ticketbusiness.common.user.DamaiUTKey;
import cn.ixtanix.ticketbusiness.common.user.ManageUTHelper;
import cn.ixtanix.ticketbusiness.common.user.UTHelper;
import cn.ixtanix.ticketbusiness.common.util.DensityUtil;

/**
 * 截图后显示的悬浮预览页面，点击反馈时进入反馈流程，超时后自动关闭
 */
public class ScreenFloatActivity extends Activity {

    private ImageView mImageView;
    private String mFilePath;
    /**
     * Count of decode retries done so far; once it reaches 5 the placeholder drawable is shown
     * instead of the screenshot.
     */
    private int mRetryCount = 0;
    /**
     * Taken from elapsedRealtime in initView, so the five-second timeout is not affected by
     * wall-clock changes.
     */
    private long mStartTime = 0;
    /**
     * Created in onCreate and set to null by removeCallbacks, so both runnable chains must be
     * cancelled through it before that.
     */
    private Handler mHandler;
    private Runnable mTimeRunnable;
    private Runnable mImageRunnable;
    /**
     * Built in onCreate only when a path is present; the resume and pause tracking calls receive
     * it as is, including null after an early finish.
     */
    private DamaiUTKey.Builder mBuilder;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login launched from the feedback click is handled here: coming back logged in
        // continues the same hand-off to the listener, while coming back still logged out closes
        // the preview.
        if (requestCode == LOGIN_REQUEST) {
            if (DamaiShareperfence.isLogin()) {
                if (ScreenShotDetector.getInstance().getScreenShotDetectorListener() != null) {
                    ScreenShotDetector.getInstance().getScreenShotDetectorListener().onFeedbackClick(mFilePath, ScreenFloatActivity.this);
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_shot);
        mHandler = new Handler();
        Intent intent = getIntent();
        // With no intent or an empty path there is nothing to show, so the activity finishes
        // before initView and neither the timer nor the image retries ever start.
        if (intent == null) {
            finish();
        } else {
            mFilePath = intent.getStringExtra("path");
            if (TextUtils.isEmpty(mFilePath)) {
                finish();
            } else {
                initView();
                mBuilder = ManageUTHelper.getInstance().createUTKeyBuilder("scrot4help");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTHelper.getInstance().onActivityResume(this, mBuilder);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTHelper.getInstance().onActivityPause(this, mBuilder);
    }

    public void initView() {
        View view = findViewById(R.id.status_bar_gap);
        // On API 23 and up the status bar is translucent and dark, and the gap view is given the
        // status bar height so content starts below it; on older versions the gap is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (view != null) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = StatusBarCompat.getStatusBarHeight(this);
                view.setVisibility(View.VISIBLE);
            }
            StatusBarCompat.translucentStatusBar(this, true, R.color.black);
            StatusBarCompat.setStatusBarDarkMode(true, this);
        } else {
            StatusBarCompat.translucentStatusBar(this, false, R.color.black);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        mImageView = (ImageView) findViewById(R.id.screen_shot_iv);
        // The thumbnail is 62dp wide and keeps the screen's aspect ratio: if dip2px gives 186 px
        // on a 1080x1920 screen, the height is 1920*186/1080 = 330 px after integer division,
        // which is why the multiplication comes first.
        int widthPx = DensityUtil.dip2px(this, 62.0F);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.width = widthPx;
        layoutParams.height = DensityUtil.getInstance().getScreenHeight() * widthPx / DensityUtil.getInstance().getScreenWidth();
        mImageView.setLayoutParams(layoutParams);
        // Reset before the first decode so the retry limit counts from zero for this preview.
        mRetryCount = 0;
        trySetImageBitmap(mImageView, mFilePath);
        findViewById(R.id.ll_feedback).setOnClickListener(mFeedbackListener);
        findViewById(R.id.root_rl).setOnTouchListener(onTouchListener);
        // Recorded just before the first timer post, so the timeout is measured from when the view
        // is ready.
        mStartTime = SystemClock.elapsedRealtime();
        ensureTime();
    }

    /**
     * Any touch that reaches the root view closes the preview; returning true consumes the event.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            finish();
            return true;
        }
    };

    /**
     * 轮询时间，悬浮窗显示5秒后关闭，点击反馈后停止轮询
     * 每隔1s检测一次，直到时间超出；悬浮窗不再显示时停止检测
     */
    private void ensureTime() {
        // Each call builds a new runnable and stores it, so removeCallbacks always cancels the one
        // that is currently pending. Once the shared flag is false the chain ends without
        // reposting.
        mTimeRunnable = new Runnable() {
            @Override
            public void run() {
                if (ScreenShotDetector.getInstance().mScreenFloatFragmentShow) {
                    // The ticks fall at about 1, 2, 3, 4 and 5 seconds; at the fifth tick elapsed
                    // time is at least 5000 ms, so the preview closes roughly five seconds after
                    // initView.
                    if (SystemClock.elapsedRealtime() - mStartTime >= 5000) {
                        // Cancels any pending image retry as well, so nothing runs against this
                        // activity after finish.
                        removeCallbacks();
                        finish();
                    } else {
                        ensureTime();
                    }
                }
            }
        };
        mHandler.postDelayed(mTimeRunnable, 1000);
    }

    private void trySetImageBitmap(final ImageView imageView, final String filePath) {
        // decodeFile returns null when the file cannot be decoded, so the decode is retried after
        // a delay instead of failing at once.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Trace: the first attempt runs at count 0, then retries run at counts 1 to 5. If the
            // attempt at count 5 also fails, the placeholder is shown, so there are at most six
            // attempts spread over about 2.5 seconds.
            if (mRetryCount >= 5) {
                imageView.setImageResource(R.drawable.feedback_dialog_bg);
            } else {
                mImageRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Once onDestroy has cleared the flag, the retry stops and neither counts
                        // nor decodes.
                        if (ScreenShotDetector.getInstance().mScreenFloatFragmentShow) {
                            mRetryCount++;
                            trySetImageBitmap(imageView, filePath);
                        }
                    }
                };
                mHandler.postDelayed(mImageRunnable, 500);
            }
        }
    }

    /**
     * Called from the timeout and from the feedback click, so once feedback starts the preview no
     * longer closes itself and no retry is left pending.
     */
    private void removeCallbacks() {
        if (mHandler != null) {
            if (mTimeRunnable != null) {
                mHandler.removeCallbacks(mTimeRunnable);
            }
            if (mImageRunnable != null) {
                mHandler.removeCallbacks(mImageRunnable);
            }
            mHandler = null;
        }
    }

    /**
     * Request code that onActivityResult matches to resume feedback after login.
     */
    private final int LOGIN_REQUEST = 100001;

    private View.OnClickListener mFeedbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            removeCallbacks();
            if (!DamaiShareperfence.isLogin()) {
                DMNav.from(ScreenFloatActivity.this).forResult(LOGIN_REQUEST).toUri("damai_ticketbusiness://login");
            } else {
                if (ScreenShotDetector.getInstance().getScreenShotDetectorListener() != null) {
                    ScreenShotDetector.getInstance().getScreenShotDetectorListener().onFeedbackClick(mFilePath, ScreenFloatActivity.this);
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Also set by the detector just before it launches this activity; setting it again here
        // keeps it true after a restart.
        ScreenShotDetector.getInstance().mScreenFloatFragmentShow = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the detector open a new preview and ends any runnable chain at
        // its next run.
        ScreenShotDetector.getInstance().mScreenFloatFragmentShow = false;
    }
}
