/*
 * A full-page error view inflated from a layout, with an image, a tip text and an action button
 * that starts disabled. showErrorPage() fills in the image and tips and either shows and enables
 * the button or hides it. The button's click forwards to whatever listener is set at click time,
 * so the listener may be set before or after showing.
 */
package cn.ixtanix.ticketbusiness.uikit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;

public class ErrorPageView extends RelativeLayout {
    private ImageView errorImg;
    private TextView errorTips;
    private Button errorBtn;
    private onErrorBtnClickListener mOnErrorBtnClickListener;
    private Context mContext;

    public interface onErrorBtnClickListener {
        void onErrorBtnClick(View v);
    }

    public ErrorPageView(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public ErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        // Lets the child views take focus first; this layout only gets focus if none of them want
        // it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        inflate(context, R.layout.error_page, this);
        initView();
    }

    public void setErrorTipsText(String errorStr) {
        errorTips.setText(errorStr);
    }

    private void initView() {
        errorImg = (ImageView) findViewById(R.id.ticklet_error_img);
        errorTips = (TextView) findViewById(R.id.ticklet_error_tip);
        errorBtn = (Button) findViewById(R.id.btn_operation);
        // Stays disabled until showErrorPage() is called with isShowErrorBtn true; hiding it later
        // does not disable it again.
        errorBtn.setEnabled(false);
    }

    public void setOnErrorBtnClickListener(onErrorBtnClickListener mOnErrorBtnClickListener) {
        this.mOnErrorBtnClickListener = mOnErrorBtnClickListener;
    }

    public void showErrorPage(int errorImg, String errorTips, boolean isShowErrorBtn) {
        if (isShowErrorBtn) {

            errorBtn.setEnabled(true);
            errorBtn.setVisibility(VISIBLE);
            errorBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnErrorBtnClickListener != null) {
                        mOnErrorBtnClickListener.onErrorBtnClick(v);
                    }
                }
            });
        } else {
            errorBtn.setVisibility(GONE);
        }
        // Empty tips or an image id of 0 leave the current text or image unchanged, so a caller
        // can update only the button.
        if (!TextUtils.isEmpty(errorTips)) {
            this.errorTips.setText(errorTips);
        }
        if (errorImg != 0) {
            this.errorImg.setImageResource(errorImg);
        }
    }

    public void tipViewShow(boolean isTipShow) {
        if (isTipShow) {
            errorTips.setVisibility(VISIBLE);
        } else {
            errorTips.setVisibility(GONE);
        }
    }
}
