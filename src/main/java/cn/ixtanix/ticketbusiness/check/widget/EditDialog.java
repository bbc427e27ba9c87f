/*
 * Dialog with one text field prefilled with content: the constructor stores the texts and cancel
 * rules, onCreate binds them and keeps the EditText, and a click closes the dialog then passes the
 * typed text to onSubmit or calls onCancle. The no-title feature is requested before the content
 * view is set.
 */
package cn.ixtanix.ticketbusiness.check.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;

/**
 * 输入框：标题、输入内容（初始为 content）、左（取消）右（确认）按钮
 */
public class EditDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String content;
    private String leftText;
    private String rightText;
    private OnSubmitListener mListener;
    private EditText edit_input;

    public interface OnSubmitListener {
        void onSubmit(String msg);

        void onCancle();
    }

    public EditDialog(Context context, boolean isDismiss, String title, String content, String leftText, String rightText, OnSubmitListener listener) {
        super(context, R.style.dialog_check);
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        mListener = listener;
        // With isDismiss false, back and outside touches cannot close it; such a close would call
        // neither callback anyway.
        setCancelable(isDismiss);
        setCanceledOnTouchOutside(isDismiss);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_dialog_edit);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        edit_input = (EditText) findViewById(R.id.edit_input);
        edit_input.setText(content);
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
        if (v.getId() == R.id.btn_positive) {
            // The text is read after dismiss, which leaves the view and its content in place; it
            // is passed exactly as typed, not trimmed, and may be empty.
            mListener.onSubmit(edit_input.getText().toString());
        } else {
            mListener.onCancle();
        }
    }
}
