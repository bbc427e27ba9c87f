/*
 * Bottom dialog that lets the user pick the daily, prepare or online environment. Each constructor
 * inflates the menu layout and wires its four items to one click listener. Picking an environment
 * reports its EnvType string through OnEnvChangeListener and then closes the dialog, while the
 * cancel item only closes it.
 */
package cn.ixtanix.ticketbusiness.popcorn.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;

public class EnvSettingMenuDialog extends Dialog {
    private Context context;

    public EnvSettingMenuDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // initView can use mOnMenuItemClickListener here because instance field initializers run
        // right after the superclass constructor, before the rest of this body.
        initView();
    }

    public EnvSettingMenuDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    protected EnvSettingMenuDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    /**
     * Runs when the dialog is first shown, after initView has set the content; it anchors the
     * window to the bottom edge and stretches it to full screen width, with the height fitted to
     * the menu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);//底部
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度填满
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void initView() {
        View view = getLayoutInflater().inflate(R.layout.popcorn_bottom_menu, null);
        TextView tvDaily = view.findViewById(R.id.popcorn_env_setting_daily);
        TextView tvPrepare = view.findViewById(R.id.popcorn_env_setting_prepare);
        TextView tvOnline = view.findViewById(R.id.popcorn_env_setting_online);
        TextView tvCancel = view.findViewById(R.id.popcorn_env_setting_cancel);
        tvDaily.setOnClickListener(mOnMenuItemClickListener);
        tvPrepare.setOnClickListener(mOnMenuItemClickListener);
        tvOnline.setOnClickListener(mOnMenuItemClickListener);
        tvCancel.setOnClickListener(mOnMenuItemClickListener);
        setContentView(view);
    }

    private void showTipDialog(final String env) {

    }

    /**
     * Maps the clicked view id to an EnvType value: daily gives "2", prepare "1", online "0". The
     * cancel item skips the callback, and every click, cancel included, dismisses the dialog.
     */
    private View.OnClickListener mOnMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            String env = "0";
            if (R.id.popcorn_env_setting_cancel == viewId) {

            } else {
                if (R.id.popcorn_env_setting_daily == viewId) {
                    env = EnvType.ENV_TYPE_DAILY;
                } else if (R.id.popcorn_env_setting_prepare == viewId) {
                    env = EnvType.ENV_TYPE_PREPARE;
                } else if (R.id.popcorn_env_setting_online == viewId) {
                    env = EnvType.ENV_TYPE_ONLINE;
                }
                // The listener is read at click time, so it may be set any time before the user
                // taps; with none set, the choice is dropped.
                if (listener != null) {
                    listener.onEnvChange(env);
                }
            }
            EnvSettingMenuDialog.this.dismiss();
        }
    };


    public interface OnEnvChangeListener {
        void onEnvChange(String env);
    }


    private OnEnvChangeListener listener;


    public void setOnEnvChangeListener(OnEnvChangeListener listener) {
        this.listener = listener;
    }

    /**
     * String codes passed to onEnvChange, one for each environment item in the menu.
     */
    public static class EnvType {
        public static String ENV_TYPE_ONLINE = "0";
        public static String ENV_TYPE_PREPARE = "1";
        public static String ENV_TYPE_DAILY = "2";
    }
}
