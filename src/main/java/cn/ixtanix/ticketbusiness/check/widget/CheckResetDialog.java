/*
 * Confirmation dialog for a ticket reset: the constructor stores the title, ticket number and tip,
 * onCreate puts them into the layout, and any button click closes the dialog, with only the
 * positive button calling the listener.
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
 * 换票重置确认框：标题、票号、提示，确认后回调
 */
public class CheckResetDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String ticketNo;
    private String tips;
    private OnSubmitListener mListener;

    public interface OnSubmitListener {
        void onSubmit();
    }

    public CheckResetDialog(Context context, String title, String ticketNo, String tips, OnSubmitListener listener) {
        super(context, R.style.dialog_check);
        this.title = title;
        this.ticketNo = ticketNo;
        this.tips = tips;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_dialog_reset);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_content)).setText("票号：" + ticketNo);
        ((TextView) findViewById(R.id.tv_tip)).setText(tips);
        findViewById(R.id.btn_negative).setOnClickListener(this);
        findViewById(R.id.btn_positive).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first; the negative button only closes it, and a null listener
        // is skipped.
        dismiss();
        if (v.getId() == R.id.btn_positive && mListener != null) {
            mListener.onSubmit();
        }
    }
}
