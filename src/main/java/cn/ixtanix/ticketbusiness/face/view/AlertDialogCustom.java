/*
 * Builds a custom alert dialog in two stages: the chained setters only record text, flags and
 * listeners into one AlertParams, and nothing touches a dialog until create() or show() runs.
 * create() makes a bare AlertDialog that carries the cancel, dismiss and key behaviour. show()
 * calls create(), displays the dialog, then swaps in the uikit_dialog_custom_alert layout and lets
 * apply() fill the title, message, extra text and buttons from the recorded values. Because
 * apply() runs only inside show(), a dialog obtained from create() alone has none of the custom
 * content.
 */
package cn.ixtanix.ticketbusiness.face.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;

/**
 * AlertDialog封装类
 */
public class AlertDialogCustom {
    /**
     * Holds every value set through the builder methods. It is read only when create(), show() and
     * the click handlers run, so a setter called later still affects a dialog not yet built, and
     * an attached click handler reads whatever listener the field holds at click time.
     */
    private final AlertParams P;
    /**
     * Theme resource handed to AlertDialog.Builder; it is 0 when the one-argument constructor is
     * used.
     */
    private int mTheme;

    public AlertDialogCustom(Context context) {
        this(context, 0);
    }

    public AlertDialogCustom(Context context, int themeResId) {
        mTheme = themeResId;
        P = new AlertParams();
        P.mContext = context;
    }

    /**
     * @param title
     * @return instance
     */
    public AlertDialogCustom setTitle(CharSequence title) {
        P.mTitle = title;
        return this;
    }

    /**
     * 标题下的分割线是否显示
     *
     * @param isShowTitleSeparateLine
     */
    public AlertDialogCustom isShowTitleSeparateLine(boolean isShowTitleSeparateLine) {
        // Has an effect only when a title is set: true then shows the line under it, while false
        // leaves the line's visibility as the layout defines it.
        P.mShowTitleSeparateLine = isShowTitleSeparateLine;
        return this;
    }

    /**
     * @param message
     * @return instance
     */
    public AlertDialogCustom setMessage(CharSequence message) {
        P.mMessage = message;
        return this;
    }

    /**
     * @param text     can be null
     * @param listener can be null, if null, click Button also can dismiss dialog
     * @return instance
     */
    public AlertDialogCustom setPositiveButton(CharSequence text,
                                               DialogInterface.OnClickListener listener) {
        P.mPositiveButtonText = text;
        P.mPositiveButtonListener = listener;
        return this;
    }

    /**
     * @param text     can be null
     * @param listener can be null, if null, click Button also can dismiss dialog
     * @return instance
     */
    public AlertDialogCustom setNegativeButton(CharSequence text,
                                               DialogInterface.OnClickListener listener) {
        P.mNegativeButtonText = text;
        P.mNegativeButtonListener = listener;
        return this;
    }

    /**
     * @param cancelable true can cancel, false can't cancel
     * @return instance
     */
    public AlertDialogCustom setCancelable(boolean cancelable) {
        P.mCancelable = cancelable;
        return this;
    }

    /**
     * 文本响应事件 优先级高于dismiss事件
     *
     * @param message  文本
     * @param listener 相应事件
     */
    public AlertDialogCustom setOtherMessage(CharSequence message, View.OnClickListener listener) {
        P.mOtherMessage = message;
        P.mOtherMessageButtonListener = listener;
        return this;
    }

    public AlertDialogCustom setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        P.mOnKeyListener = onKeyListener;
        return this;
    }

    public AlertDialogCustom setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        P.mOnCancelListener = onCancelListener;
        return this;
    }

    public AlertDialogCustom setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        P.mOnDismissListener = onDismissListener;
        return this;
    }

    /**
     * 仅仅create，不会show
     *
     * @return instance
     */
    public AlertDialog create() {
        AlertDialog.Builder builder;
        try {
            // If the themed Builder constructor throws, the dialog is built from the one-argument
            // constructor with the context's theme instead.
            builder = new AlertDialog.Builder(P.mContext, mTheme);
        } catch (Exception e) {
            builder = new AlertDialog.Builder(P.mContext);
        }
        AlertDialog dialog = builder.create();
        // mCancelable defaults to false, so unless setCancelable(true) was called the dialog can
        // be closed neither by the back key nor by an outside touch.
        dialog.setCancelable(P.mCancelable);

        if (P.mCancelable) {// 用户可以取消
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(P.mOnCancelListener);
        dialog.setOnDismissListener(P.mOnDismissListener);
        if (P.mOnKeyListener != null) {
            dialog.setOnKeyListener(P.mOnKeyListener);
        }
        return dialog;
    }


    /**
     * Binds the stored params onto the inflated layout. Each text part is shown only when its text
     * is non-empty and is set to GONE otherwise, so an unset or empty string removes that row
     * entirely. Every click handler runs its listener first and then dismisses the dialog if it is
     * still showing, so the listener sees the dialog open and a null listener still closes it.
     */
    private void apply(final AlertDialog dialog, View contentView) {

        TextView contentText = contentView.findViewById(R.id.tips);
        if (!TextUtils.isEmpty(P.mMessage)) {
            contentText.setText(P.mMessage);
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }

        TextView mOtherMessage = contentView.findViewById(R.id.mOtherMessage);
        if (!TextUtils.isEmpty(P.mOtherMessage)) {
            mOtherMessage.setVisibility(View.VISIBLE);
            mOtherMessage.setText(P.mOtherMessage);
            mOtherMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (P.mOtherMessageButtonListener != null && dialog != null) {
                        P.mOtherMessageButtonListener.onClick(v);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            mOtherMessage.setVisibility(View.GONE);
        }

        TextView titleText = contentView.findViewById(R.id.title);
        View viewline = contentView.findViewById(R.id.line_title);

        if (!TextUtils.isEmpty(P.mTitle)) {
            // The title is drawn with fake bold through its Paint rather than with a bold
            // typeface.
            titleText.getPaint().setFakeBoldText(true);
            titleText.setText(P.mTitle);
            titleText.setVisibility(View.VISIBLE);
            if (P.mShowTitleSeparateLine) viewline.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
            viewline.setVisibility(View.GONE);
        }

        // Records which buttons were hidden so the divider between them can be decided after both
        // are bound.
        boolean isPositiveEmpty = false, isNegativeEmpty = false;
        TextView positiveText = contentView.findViewById(R.id.delete_customer_confirm);
        if (!TextUtils.isEmpty(P.mPositiveButtonText)) {
            positiveText.setVisibility(View.VISIBLE);
            positiveText.setText(P.mPositiveButtonText);
            positiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (P.mPositiveButtonListener != null && dialog != null) {
                        P.mPositiveButtonListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            positiveText.setVisibility(View.GONE);
            isPositiveEmpty = true;
        }

        TextView negativeText = contentView.findViewById(R.id.delete_customer_cancle);
        if (!TextUtils.isEmpty(P.mNegativeButtonText)) {
            negativeText.setText(P.mNegativeButtonText);
            negativeText.setVisibility(View.VISIBLE);
            negativeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (P.mNegativeButtonListener != null && dialog != null) {
                        P.mNegativeButtonListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            negativeText.setVisibility(View.GONE);
            isNegativeEmpty = true;
        }

        View line = contentView.findViewById(R.id.uikit_middle_line);
        // The middle divider appears only when both buttons show; for example, with only a
        // positive text set, isNegativeEmpty is true and the line is hidden.
        if (isNegativeEmpty || isPositiveEmpty) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 点击button自动会dismiss，这里调用show()
     *
     * @return instance
     */
    public AlertDialog show() {
        AlertDialog dialog = create();
        try {
            // AlertDialog installs its own layout the first time it is shown, so the custom view
            // is set after show() to replace it; setting it earlier would be overwritten.
            dialog.show();
            View view = LayoutInflater.from(P.mContext).inflate(R.layout.uikit_dialog_custom_alert,
                    null);
            dialog.setContentView(view);
            apply(dialog, view);
        } catch (Throwable throwable) {
            Log.w("StackTrace", throwable);
        }

        return dialog;
    }

    /**
     * Plain value holder for the builder: mCancelable starts false, mShowTitleSeparateLine starts
     * true, and every other field starts null until its setter runs.
     */
    class AlertParams {
        public Context mContext;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public boolean mCancelable;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnDismissListener mOnDismissListener;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public boolean mShowTitleSeparateLine = true;
        public CharSequence mOtherMessage;
        public View.OnClickListener mOtherMessageButtonListener;

    }
}
