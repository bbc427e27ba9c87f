/*
 * Builds a styled alert dialog from a layout. The Builder collects a title, an HTML message, an
 * optional message-area height, up to two buttons and cancelability. create() inflates the layout,
 * hides the parts left empty, and wires each button to call its listener and then dismiss. show()
 * is create() plus applying cancelable and showing, so cancelable only takes effect through
 * show().
 */
package cn.ixtanix.ticketbusiness.uikit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;

public class DMAlertDialog extends Dialog {

    public DMAlertDialog(@NonNull Context context) {
        // Theme id 0 lets Dialog fall back to the context's default dialog theme; create() instead
        // always passes its own style.
        this(context, 0);
    }

    public DMAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        /**
         * Height in pixels for the message area; 0, the default, keeps the layout's own height.
         */
        private int mMessageContentHeight;
        private String mNegativeButtonText;
        private String mPositiveButtonText;
        private OnClickListener mNegativeButtonClickListener;
        private OnClickListener mPositiveButtonClickListener;
        /**
         * Defaults to false, and is applied only by show(), not by create().
         */
        private boolean cancelable;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder message(String msg) {
            mMessage = msg;
            return this;
        }

        public Builder setCancelable(boolean cancel) {
            cancelable = cancel;
            return this;
        }

        public Builder positiveButton(String text, OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder negativeButton(String text, OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder messageConetentHeight(int height) {
            mMessageContentHeight = height;
            return this;
        }

        public DMAlertDialog create() {
            final DMAlertDialog dialog = new DMAlertDialog(mContext, R.style.myDialogTheme);
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog, null);
            dialog.setContentView(view);

            LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.ll_dialog_title);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
            LinearLayout llMessage = (LinearLayout) view.findViewById(R.id.ll_dialog_message);
            TextView tvMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
            TextView tvPositive = (TextView) view.findViewById(R.id.tv_dialog_positive);
            TextView tvNegative = (TextView) view.findViewById(R.id.tv_dialog_negative);

            // A null or empty title hides the whole title row, not just its text.
            if (TextUtils.isEmpty(mTitle)) {
                llTitle.setVisibility(View.GONE);
            }else {
                llTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(mTitle);
            }
            // The message is parsed as HTML, so markup renders styled rather than as literal tags;
            // a null message is shown as empty.
            tvMessage.setText(Html.fromHtml(mMessage == null ? "" : mMessage));
            if(mMessageContentHeight!=0){
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,mMessageContentHeight);
                llMessage.setLayoutParams(p);
            }
            // Each button is hidden only when its text is null or empty. The listener is attached
            // separately, so a visible button without a listener has no click handler and does not
            // dismiss the dialog.
            if (TextUtils.isEmpty(mNegativeButtonText)) {
                tvNegative.setVisibility(View.GONE);
            }else {
                tvNegative.setText(mNegativeButtonText);
            }
            if(mNegativeButtonClickListener!=null){
                tvNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismiss(), so it sees the dialog still showing,
                        // and it receives BUTTON_NEGATIVE as its which argument.
                        mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        dialog.dismiss();
                    }
                });
            }
            if(TextUtils.isEmpty(mPositiveButtonText)){
                tvPositive.setVisibility(View.GONE);
            }else {
                tvPositive.setText(mPositiveButtonText);
            }
            if(mPositiveButtonClickListener!=null){
                tvPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same order as the negative button, passing BUTTON_POSITIVE.
                        mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.dismiss();
                    }
                });
            }
            return dialog;
        }

        public DMAlertDialog show() {
            // Cancelable is set after create(), because create() never reads it.
            DMAlertDialog dialog = create();
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }
    }
}
