/*
 * Bottom-sheet style activity: the subclass layout goes into a bottom panel that slides up on
 * setContentView. Tapping the top area or pressing back slides the panel down, and the activity
 * then finishes with no window transition.
 */
package cn.ixtanix.ticketbusiness.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.uikit.util.UIUtils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class DMBaseLayerActivity extends DMBaseActivity implements View.OnClickListener {

    private View topLayout;
    private RelativeLayout bottomLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Passing a View selects the View overload, which DMBaseActivity does not override, so its
        // navigation frame and content area are not created for this class.
        View mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_base_main_layer, null);
        super.setContentView(mainLayout);
        topLayout = findViewById(R.id.layout_top);
        topLayout.setOnClickListener(this);
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);

        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        bottomLayout.addView(contentView, 0);
        initView();
    }

    /**
     * Public and separate from the private initView in DMBaseActivity. It moves the panel's top
     * from screen height H to H minus 450dp in 300 ms; if dip2px gives 1350 on a 1920-pixel
     * screen, Y goes from 1920 to 570.
     */
    public void initView() {

        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomLayout, "Y", new float[]{UIUtils.getScreenHeight(this), UIUtils.getScreenHeight(this) - UIUtils.dip2px(this, 450)});
        animator.setDuration(300);
        animator.start();
    }

    public void finishActivity() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomLayout, "Y", new float[]{UIUtils.getScreenHeight(this) - UIUtils.dip2px(this, 450), UIUtils.getScreenHeight(this)});
        animator.setDuration(300);
        animator.start();
        // The listener is added after start, yet the end callback arrives on a later frame and
        // still fires.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                // Zero for both animations stops the default exit transition from playing after
                // the slide.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    public boolean isShowNavigation() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_top) {
            finishActivity();
        }
    }
}
