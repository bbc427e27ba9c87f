/*
 * Debug settings screen for choosing a backend environment and toggling the MTOP downgrade flag;
 * both are saved to SharedPreferences and announced as taking effect after a restart. The
 * environment code ("0", "1", "2") is kept under "env" in the private "env_setting" preferences
 * and shown through getEnvName. Tapping the environment row opens EnvSettingMenuDialog, whose
 * callback saves a changed choice. The restart button clears the stored Flutter login session id,
 * relaunches the app's launch intent and kills the current process.
 */
package cn.ixtanix.ticketbusiness.popcorn.env;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.DamaiShareperfence;
import cn.ixtanix.ticketbusiness.common.app.DamaiBaseActivity;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;
import cn.ixtanix.ticketbusiness.popcorn.view.EnvSettingMenuDialog;
import cn.ixtanix.ticketbusiness.uikit.iconfont.DMIconFontTextView;
import cn.ixtanix.ticketbusiness.uikit.view.switchbutton.SwitchButton;

/**
 * 环境切换页面
 */
public class EnvSettingActivity extends DamaiBaseActivity {
    /**
     * Preferences file holding the selected environment code under the key "env".
     */
    private final String CACHE_NAME = "env_setting";

    private FrameLayout mEnvLayout;
    private TextView mEnvName;
    private DMIconFontTextView mBack;
    private TextView mReStart;
    private SwitchButton mMtopSetting;

    private EnvSettingMenuDialog mEnvSettingMenuDialog;

    /**
     * Flutter's preferences file and its session key; restart writes an empty value here so the
     * stored session id is not carried into the relaunched app.
     */
    private static final String SHARED_PREFERENCES_NAME = "FlutterSharedPreferences";
    private static final String DAMAI_SSID = "flutter.sp_login_ssid";

    @Override
    public int getLayoutId() {
        return R.layout.activity_env_setting;
    }

    @Override
    protected String setTitle() {
        return "环境设置";
    }

    @Override
    public void initView() {
        hideBaseLayout();
        mEnvLayout = (FrameLayout) findViewById(R.id.env_setting_layout);
        mEnvName = (TextView) findViewById(R.id.env_setting_name);
        mMtopSetting = (SwitchButton) findViewById(R.id.mtop_setting_switch);
        mBack = (DMIconFontTextView) findViewById(R.id.title_back_button);
        mReStart = (TextView) findViewById(R.id.title_right_button);
        mEnvLayout.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mReStart.setOnClickListener(this);
        mEnvName.setText(getEnvName(getEnvMode()));
        // The saved state is restored without firing events before the listener is attached, so
        // opening the screen neither re-saves the flag nor shows the toggle toast.
        mMtopSetting.setCheckedNoEvent(DamaiShareperfence.getMtopProtocolCheck());
        mMtopSetting.setOnCheckedChangeListener(mMtopSettingListener);
    }

    @Override
    public void dealHeaderClick(int btn) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.env_setting_layout) {
            showEnvMenuDialog();
        } else if (id == R.id.title_right_button) {
            // The session is cleared first because the process is killed a few steps later.
            clearDamaiSsid();
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Killing the process right after startActivity makes the relaunched app start in a
            // fresh process, which is what the "takes effect after restart" toasts rely on.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (id == R.id.title_back_button) {
            finish();
        }
    }

    private void showEnvMenuDialog() {
        // The dialog is built once and reused; the change listener is attached again after every
        // show.
        if (mEnvSettingMenuDialog == null) {
            mEnvSettingMenuDialog = new EnvSettingMenuDialog(this, R.style.EnvActionSheetDialogStyle);
        }
        mEnvSettingMenuDialog.show();
        mEnvSettingMenuDialog.setOnEnvChangeListener(new EnvSettingMenuDialog.OnEnvChangeListener() {
            @Override
            public void onEnvChange(String env) {
                // Picking the environment already stored only shows a toast; e.g. with "1" stored
                // and "1" picked, nothing is written and the label is unchanged.
                if (env.equals(getEnvMode())) {
                    ToastUitls.showCenterToast(mContext, String.format("%1$s%2$s%3$s", "当前处于", getEnvName(env), ", 无需切换~"));
                } else {
                    setEnvMode(env);
                    ToastUitls.showCenterToast(mContext, String.format("%1$s%2$s%3$s", "已切换至", getEnvName(env), ", App重启后生效~"));
                    if (mEnvName != null) {
                        mEnvName.setText(getEnvName(env));
                    }
                }
            }
        });

    }

    public SharedPreferences getPopcornSharedPrefs(Context context) {
        return context.getSharedPreferences(CACHE_NAME, MODE_PRIVATE);
    }

    public void setEnvMode(String mode) {
        SharedPreferences sharedPreferences = getPopcornSharedPrefs(mContext);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("env", mode);
            editor.commit();
        }
    }

    public String getEnvMode() {
        SharedPreferences sharedPreferences = getPopcornSharedPrefs(mContext);
        // A missing preferences object or a missing key both fall back to "0", the online
        // environment.
        return sharedPreferences == null ? "0" : sharedPreferences.getString("env", "0");
    }


    /**
     * Codes other than "0", "1" and "2", including null, also get the online label; e.g. "3"
     * yields the same name as "0".
     */
    public static String getEnvName(String env) {
        String name = "线上环境";
        if ("0".equals(env)) {
            name = "线上环境";
        } else if ("1".equals(env)) {
            name = "预发环境";
        } else if ("2".equals(env)) {
            name = "日常环境";
        }
        return name;
    }

    public void clearDamaiSsid() {
        SharedPreferences sp = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        // Writes an empty string rather than removing the key; commit blocks until the write
        // finishes, which matters because the process is killed right after.
        sp.edit().putString(DAMAI_SSID, "").commit();
    }

    /**
     * Saves the MTOP downgrade flag immediately on every user toggle, then tells the user it
     * applies after a restart.
     */
    private CompoundButton.OnCheckedChangeListener mMtopSettingListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            DamaiShareperfence.setMtopProtocolCheck(isChecked);
            ToastUitls.showCenterToast(mContext, String.format("%1$s%2$s", isChecked ? "已开启MTOP降级" : "已关闭MTOP降级", ", App重启后生效~"));
        }
    };
}
