/*
 * Vertical, centered placeholder page built from face_error_page that shows an image, a tip text
 * and an optional action button for empty or failed states. The showErrorPage variants set all
 * three parts in one call. showNetError reuses the fixed-image variant and then swaps in a network
 * image and size. Button clicks are forwarded to the listener registered through
 * setOnErrorBtnClickListener, which is looked up at click time, so it can be registered before or
 * after the page is shown.
 */
package cn.ixtanix.ticketbusiness.face.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.util.DensityUtil;

public class FaceErrorPageView extends LinearLayout {
    private TextView errorTips;
    private Button errorBtn;
    private ImageView errorImg;

    private Context mContext;
    private onErrorBtnClickListener mOnErrorBtnClickListener;


    public interface onErrorBtnClickListener {
        /**
         * @param v 当前view
         */
        void onErrorBtnClick(View v);
    }

    public void setErrorTipsText(String errorStr) {
        errorTips.setText(errorStr);
    }

    public void setErrorButtonText(String errorStr) {
        errorBtn.setText(errorStr);
    }

    public FaceErrorPageView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public FaceErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        // This layout takes focus only when none of its children wants it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.face_error_page, this);
        initView();
    }

    private void initView() {
        errorImg = (ImageView) findViewById(R.id.ticklet_error_img);
        errorTips = (TextView) findViewById(R.id.ticklet_error_tip);
        errorBtn = (Button) findViewById(R.id.btn_operation);
        // The button starts disabled and is enabled only by a showErrorPage call that asks for it;
        // hiding it later sets it to GONE but leaves it enabled.
        errorBtn.setEnabled(false);
    }

    /**
     * @param mOnErrorBtnClickListener errorPageView的错误点击事件
     */
    public void setOnErrorBtnClickListener(onErrorBtnClickListener mOnErrorBtnClickListener) {
        this.mOnErrorBtnClickListener = mOnErrorBtnClickListener;
    }


    /**
     * @param errorTips      用于显示错误页面中的文字信息
     * @param isShowErrorBtn errorpageView中的Btn是否显示
     */
    public void showErrorPage(String errorTips, boolean isShowErrorBtn) {
        if (isShowErrorBtn) {
            errorBtn.setEnabled(true);
            errorBtn.setVisibility(View.VISIBLE);
            // Each call installs a new click handler. The registered callback is looked up when
            // the click happens, and a click with no callback registered does nothing.
            errorBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnErrorBtnClickListener != null) {
                        mOnErrorBtnClickListener.onErrorBtnClick(v);
                    }
                }
            });
        } else {
            errorBtn.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(errorTips)) {
            this.errorTips.setText(errorTips);
            this.errorTips.setVisibility(View.VISIBLE);
        } else {
            this.errorTips.setVisibility(View.GONE);
        }

        // This variant always shows the no-performs image at 154 by 131 dp, converted to pixels
        // with DensityUtil.
        errorImg.setVisibility(View.VISIBLE);
        errorImg.setImageResource(R.drawable.face_no_performs);
        // The LayoutParams are changed in place, and the cast requires the image's parent to be a
        // LinearLayout.
        LayoutParams lp = (LayoutParams) errorImg.getLayoutParams();
        lp.width = DensityUtil.dip2px(mContext, 154);
        lp.height = DensityUtil.dip2px(mContext, 131);
    }

    /**
     * 当前模块的网络页面展示
     */
    public void showNetError(String msg) {
        // Sets the button and tip through the fixed-image variant, then overrides its image and
        // 154x131 size with the no-wifi image at 142 by 101 dp.
        showErrorPage(msg, true);
        errorImg.setImageResource(R.drawable.face_no_wifi);
        LayoutParams lp = (LayoutParams) errorImg.getLayoutParams();
        lp.width = DensityUtil.dip2px(mContext, 142);
        lp.height = DensityUtil.dip2px(mContext, 101);
    }


    public android.widget.Button getErrorBtn() {
        return errorBtn;
    }

    /**
     * @param errorImg       用于显示错误页面中的图片资源
     * @param errorTips      用于显示错误页面中的文字信息
     * @param isShowErrorBtn errorpageView中的Btn是否显示
     */
    public void showErrorPage(int errorImg, String errorTips, boolean isShowErrorBtn) {
        if (isShowErrorBtn) {
            errorBtn.setEnabled(true);
            errorBtn.setVisibility(View.VISIBLE);
            errorBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnErrorBtnClickListener != null) {
                        mOnErrorBtnClickListener.onErrorBtnClick(v);
                    }
                }
            });
        } else {
            errorBtn.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(errorTips)) {
            this.errorTips.setText(errorTips);
            this.errorTips.setVisibility(View.VISIBLE);
        } else {
            this.errorTips.setVisibility(View.GONE);
        }

        // A resource id of 0 hides the image. Any other id is shown at the image's current size,
        // which may still be a size set earlier by showErrorPage(String, boolean) or showNetError.
        if (errorImg != 0) {
            this.errorImg.setVisibility(View.VISIBLE);
            this.errorImg.setImageResource(errorImg);
        } else {
            this.errorImg.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles only the tip's visibility and leaves its text unchanged.
     */
    public void tipViewShow(boolean isTipShow) {
        if (isTipShow) {
            errorTips.setVisibility(VISIBLE);
        } else {
            errorTips.setVisibility(GONE);
        }
    }
}
