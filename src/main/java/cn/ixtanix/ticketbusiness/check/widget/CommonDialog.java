/*
 * Two-button dialog: the constructor stores its texts and whether it can be cancelled, onCreate
 * binds them to the layout, and a click closes it then reports which side was chosen. The no-title
 * feature is requested before the content view is set, as Android requires.
 */
package cn.ixtanix.ticketbusiness.check.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;

/**
 * 检票确认框：标题、内容、左（取消）右（确认）按钮
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String content;
    private String leftText;
    private String rightText;
    private OnSubmitListener mListener;

    public interface OnSubmitListener {
        void onSubmit();

        void onCancle();
    }

    public CommonDialog(Context context, boolean isDismiss, String title, String content, String leftText, String rightText, OnSubmitListener listener) {
        super(context, R.style.dialog_check);
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        mListener = listener;
        // When isDismiss is false, neither the back key nor an outside touch closes it; a cancel
        // of that kind invokes neither callback, because only the button clicks reach onClick.
        setCancelable(isDismiss);
        setCanceledOnTouchOutside(isDismiss);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_dialog_commom);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_content)).setText(content);
        TextView left = (TextView) findViewById(R.id.btn_negative);
        TextView right = (TextView) findViewById(R.id.btn_positive);
        left.setText(leftText);
        right.setText(rightText);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener == null) {
            return;
        }
        // Anything other than the positive button, which here is only the negative one, counts as
        // cancel.
        if (v.getId() == R.id.btn_positive) {
            mListener.onSubmit();
        } else {
            mListener.onCancle();
        }
    }
}
