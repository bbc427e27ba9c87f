/*
 * Runs the launch screen, which first makes sure the user has accepted the privacy and user rules
 * and then hands off to the Flutter main page. onCreate only shows SplashNormalFragment; the real
 * flow starts when the window gains focus and calls showPrivateDialog. Without stored consent it
 * shows a non-cancelable dialog whose agree button saves consent and calls startNextActivity,
 * while refusing leads to a second dialog that either reopens the first or kills the process. With
 * stored consent, startNextActivity runs after one second. The shared handler carries these
 * delayed steps and is cleared in onDestroy.
 */
package cn.ixtanix.ticketbusiness.launcher.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.app.DamaiBaseActivity;
import cn.ixtanix.ticketbusiness.common.app.RuleActivity;
import cn.ixtanix.ticketbusiness.common.mtop.Apn;
import cn.ixtanix.ticketbusiness.common.user.ManageUTHelper;
import cn.ixtanix.ticketbusiness.commonbusiness.update.UpdateUtil;
import cn.ixtanix.ticketbusiness.flutter.FlutterRouter;
import cn.ixtanix.ticketbusiness.flutter.helper.SharedPreferencesPluginHelper;
import cn.ixtanix.ticketbusiness.launcher.LauncherApplication;
import cn.ixtanix.ticketbusiness.launcher.splash.fragment.SplashNormalFragment;
import cn.ixtanix.ticketbusiness.launcher.utils.SpUtils;
import cn.ixtanix.ticketbusiness.uikit.view.CommonDialog;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.HashMap;

public class SplashMainActivity extends DamaiBaseActivity {

    /**
     * Created with the activity, so its delayed runnables run on the main thread; it is set to
     * null in onDestroy.
     */
    Handler handler = new Handler();
    public static final String TAG = "SplashMainActivity";
    /**
     * Chooses the branch of fullScreen(Activity): true hides the status bar, false shows it.
     */
    boolean fullScreen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏原来顶部的导航
        hideBaseLayout();
        addFragment();

    }

    /**
     * True only when the device model string equals one of the two listed names; the product value
     * is read but never compared.
     */
    public boolean getDevicesTypeC1Pro() {
        String name = Build.getMODEL();
        String devices_type = Build.getPRODUCT();
        Log.i(TAG, "name->" + name);
        if (name.equals("TPS708") || name.equals("C1_TB_RK3399")) {
            Log.i(TAG, "name--isC1Pro-->" + name);
            return true;
        }
        return false;
    }

    public void showStatusBar() {
        // Sends two system-style broadcasts before the window flags are changed, so devices that
        // listen for these actions also restore their bars.
        sendBroadcast(new Intent("com.android.internal.policy.impl.showNavigationBar"));
        sendBroadcast(new Intent("com.android.systemui.statusbar.phone.statusopen"));
        // Forcing false makes the next call take the branch that clears the full-screen flags and
        // broadcasts status 1.
        fullScreen = false;
        fullScreen(this);
    }

    public void fullScreen(Activity mActivity) {
        // Both branches change the same two window flags in opposite directions and send the
        // STATUSBAR broadcast, with status 0 when hiding and 1 when showing.
        if (fullScreen) {
            Intent intent = new Intent();
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mActivity.getWindow().setAttributes(lp);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            intent.setAction("android.intent.action.STATUSBAR");
            intent.putExtra("status", 0);
            mActivity.sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mActivity.getWindow().setAttributes(lp);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            intent.setAction("android.intent.action.STATUSBAR");
            intent.putExtra("status", 1);
            mActivity.sendBroadcast(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    public void initView() {

    }

    /**
     * Places the splash fragment in the layout container; commitAllowingStateLoss commits even if
     * the state has already been saved, instead of throwing.
     */
    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.splash_fragment_container, SplashNormalFragment.newInstance());
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }




    /**
     * Sets up the update helper, network environment and tracking key just before leaving the
     * splash, and restores the status bar only on the matched device models.
     */
    private void initEvn() {
        UpdateUtil.init(LauncherApplication.mApp);
        Apn.init();
        setDamaiUTKeyBuilder(ManageUTHelper.getInstance().createUTKeyBuilder("test_splashMainActivity"));
        if (getDevicesTypeC1Pro()) {
            showStatusBar();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs again on every focus gain, not only the first, so the consent check repeats, for
        // example when the user comes back from a rules page.
        if (hasFocus) {
            showPrivateDialog();
        }
    }

    private void startNextActivity() {

        // Environment setup happens here, after consent, rather than in onCreate.
        initEvn();
        Bundle bundle = new Bundle();
        String loginSsid = SharedPreferencesPluginHelper.getInstance().getDamaiSsid();
        // TextUtils.isEmpty is true for null or "", so a missing stored session opens the login
        // route and any stored value opens the home route.
        String url = "damai_ticketbusiness://flutter_main?un_flutter=true&flutter_path=" + (TextUtils.isEmpty(loginSsid) ? "hrd://login" : "hrd://fhome");

        FlutterRouter.getInstance().openWithUrl(SplashMainActivity.this, url, bundle, 0);

        // The splash finishes 100 ms after the route is opened; overridePendingTransition(0, 0)
        // removes the exit animation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
                Log.e("SplashActivity", "finish");
            }
        }, 100);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending callback stops a queued startNextActivity or finish from running
        // after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    @Override
    public void dealHeaderClick(int type) {

    }

    @Override
    protected String setTitle() {
        return null;
    }

    /**
     * The user_tips text must contain at least one 《…》 pair, because a missing 《 gives a start
     * index of -1 for setSpan. For "请阅读《A》和《B》", 《 sits at 3 and the first 》 at 5, so the privacy
     * link covers [3, 6) with its closing bracket included. The second 《 is found from index 4 at
     * 7, and the last 》 at 9, so the user link covers [7, 10). With only one pair, userStart is -1
     * and only the privacy link is added.
     */
    private void showPrivateDialog() {
        String userTips = getResources().getString(R.string.user_tips);
        boolean agreePrivated = SpUtils.getAgreePrivate(this);
        if (!agreePrivated) {
            TextView tv_content = new TextView(this);
            String privateRuleTag = "《";
            String userRuleTag = "》";
            int privateStart = userTips.indexOf(privateRuleTag);
            int privateEnd = userTips.indexOf(userRuleTag) + 1;
            int userStart = userTips.indexOf(privateRuleTag, privateStart + 1);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(userTips);
            ClickableSpan clickableSpanPrivateRule = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    buildRuleIntentAndStart(true);
                }
            };
            // setText runs again after each span is added, so the TextView always holds the
            // builder's latest spans.
            spannableStringBuilder.setSpan(clickableSpanPrivateRule, privateStart, privateEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content.setText(spannableStringBuilder);
            //设置颜色
            ForegroundColorSpan colorSpanPrivateRule = new ForegroundColorSpan(getResources().getColor(R.color.blue));
            spannableStringBuilder.setSpan(colorSpanPrivateRule, privateStart, privateEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //可以响应点击事件
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            tv_content.setText(spannableStringBuilder);

            if (userStart != -1) {
                ClickableSpan clickableSpanUserRule = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        buildRuleIntentAndStart(false);
                    }
                };
                spannableStringBuilder.setSpan(clickableSpanUserRule, userStart, userTips.lastIndexOf(userRuleTag) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_content.setText(spannableStringBuilder);
                ForegroundColorSpan colorSpanUserRule = new ForegroundColorSpan(getResources().getColor(R.color.blue));
                spannableStringBuilder.setSpan(colorSpanUserRule, userStart, userTips.lastIndexOf(userRuleTag) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                tv_content.setText(spannableStringBuilder);
            }

            CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
            builder.setTitle("温馨提示");
            builder.setView(tv_content);

            builder.setPositiveButton("同意", new CommonDialog.OnClickListener() {
                @Override
                public void onClick() {
                    // Third-party SDKs start only after consent, and the flag is saved before
                    // moving on so later launches skip the dialog.
                    LauncherApplication.initThirdSDK();
                    SpUtils.setAgreePrivate(SplashMainActivity.this, true);
                    startNextActivity();
                }
            });
            // Not cancelable, so the dialog can only be closed with one of its two buttons.
            builder.setCancelable(false);

            builder.setNegativeButton("不同意", new CommonDialog.OnClickListener() {
                @Override
                public void onClick() {
                    showNextPrivateDialogWhenCancel();
                }
            });

            CommonDialog mCommonDialog = builder.create();
            mCommonDialog.show();
        } else {
            // Users who have already agreed see the splash for one second before the hand-off.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startNextActivity();
                }
            }, 1000L);
        }
    }

    /**
     * Opens RuleActivity with a serializable HashMap under "params" holding a privateRule flag
     * ("true" or "false") and the page url to show.
     */
    private void buildRuleIntentAndStart(boolean isPrivate) {
        Intent intent = new Intent(SplashMainActivity.this, RuleActivity.class);
        Bundle bundle = new Bundle();
        HashMap<String, String> map = new HashMap<>();
        if (isPrivate) {
            map.put("privateRule", "true");
            map.put("url", "https://rules.example/app/aquaman/Aquaman-Entrance/mkprivacy.html");
        } else {
            map.put("privateRule", "false");
            map.put("url", "https://rules.example/app/aquaman/Aquaman-Entrance/mkuser.html");
        }
        bundle.putSerializable("params", map);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shown after a refusal: the first button calls showPrivateDialog again to reopen the consent
     * dialog, and the second ends the app by killing its own process.
     */
    private void showNextPrivateDialogWhenCancel() {
        final CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
        CommonDialog commonDialog = builder
                .setTitle("温馨提示")
                .setMessage("若您不同意，很遗憾我们将无法为您提供服务")
                .setPositiveButton("查看协议", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        showPrivateDialog();
                    }
                })
                .setCancelable(false)
                .setNegativeButton("退出应用", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).create();
        commonDialog.show();
    }
}
