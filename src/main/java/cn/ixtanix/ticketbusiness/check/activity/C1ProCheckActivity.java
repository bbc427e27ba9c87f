/*
 * Runs a ticket-checking screen that shows either a quick-check or a query-check fragment in
 * R.id.container, chosen by curFlag and the two tab buttons. Hardware scan and ID-card reads from
 * the control built in initDevices are debounced, then passed through receiverQueryData to
 * whichever fragment is showing. Bus events (clicks, check counts, rule and perform refreshes,
 * check results) arrive on the @Subscribe methods; a check result picks a clip from the SoundPool
 * built in initMedia and drives the LED. Startup is staged on one Handler: bar hiding at 200 ms,
 * the IoT client at one second and hardware two seconds after initView, and onDestroy releases all
 * three.
 */
package cn.ixtanix.ticketbusiness.check.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.ixtanix.iotservice.normal.IotNormalClient;
import cn.ixtanix.iotservice.normal.callback.IotCallBack;
import cn.ixtanix.mev.middleware.BaseDevicesControl;
import cn.ixtanix.mev.middleware.DevicesOperateControl;
import cn.ixtanix.mev.middleware.callback.OnIDcardBackListener;
import cn.ixtanix.mev.middleware.callback.OnLedBackListener;
import cn.ixtanix.mev.middleware.callback.OnScanBackListener;
import cn.ixtanix.mev.middleware.model.IDcardInfoMiddleware;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseFragment;
import cn.ixtanix.ticketbusiness.check.bean.CheckRuleBean;
import cn.ixtanix.ticketbusiness.check.bean.PerformListResult;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultListBean;
import cn.ixtanix.ticketbusiness.check.config.DevMode;
import cn.ixtanix.ticketbusiness.check.event.SoundShakeEvent;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.fragment.BaseQuickCheckC1ProFragment;
import cn.ixtanix.ticketbusiness.check.fragment.QueryCheckFragment;
import cn.ixtanix.ticketbusiness.check.fragment.QuickCheckC1ProFragment;
import cn.ixtanix.ticketbusiness.check.present.CheckActivityPresent;
import cn.ixtanix.ticketbusiness.check.util.AppUtils;
import cn.ixtanix.ticketbusiness.check.util.DevicesCheckUtil;
import cn.ixtanix.ticketbusiness.check.util.DevicesUtils;
import cn.ixtanix.ticketbusiness.check.util.FragmentCheckUtils;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.check.view.CheckActivityView;
import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.face.util.PermissionsHelper;

import com.blankj.utilcode.util.FragmentUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the permission callbacks so PermissionsHelper can report grant and deny results for
 * the storage and camera requests this activity makes.
 */
public class C1ProCheckActivity extends CheckBaseActivity implements PermissionsHelper.PermissionCallbacks {
    public static final String TAG = "C1ProCheckActivity";
    //快速验票页面标志
    public static final String FLAG_QUICK = "QUICK_CHECK";
    //查询验票页面标志
    public static final String FLAG_QUERY = "QUERY_CHECK";
    /**
     * Decides which fragment initFragment installs and which fragment gets scans and refresh
     * events; it is only ever assigned one of the two constants, which the == comparisons
     * throughout rely on.
     */
    public String curFlag = FLAG_QUICK;
    // 控制快速验票页面是否被锁屏
    boolean mIsLock = false;
    boolean isScreen = true;
    /**
     * Both flags are re-read from shared preferences at the start of every onSoundEvent, so these
     * initial values are only defaults.
     */
    boolean isCheckVoice = true;
    boolean isCheckShake = true;
    View rl_back;
    TextView tv_quick_check, tv_query_check;
    TextView tv_devid;
    /**
     * Created and attached in initView; onResume, the click handlers and showCheckNum all call
     * into it.
     */
    CheckActivityPresent mPresent;

    View foot_choose_view;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // The IoT client is created one second after onCreate by initIotService and is taken
        // offline in onDestroy.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                initIotService();
            }
        }, 1000);

        // Hides the bars after 200 ms; closeTime is static, so if any instance hid them less than
        // a second ago the call is skipped, e.g. a recreate 600 ms after the last hide does
        // nothing.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                if (nowTime - closeTime > 1000) {
                    closeStatusBar();
                    closeTime = nowTime;
                }
            }
        }, 200);

        Log.i(TAG, "key-->oncreate");
        // Dumps the launch extras to the log; onNewIntent below does the same for later intents.
        printLog(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "key-->onNewIntent");
        // A new intent is only logged: curFlag, the tabs and the fragment stay as they were.
        printLog(intent);
    }


    /**
     * Logs each extra key with its value; returns quietly when the intent is null or carries no
     * extras.
     */
    public void printLog(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bun = intent.getExtras();
        if (bun == null) {
            return;
        }
        Set<String> sets = bun.keySet();
        if (sets.size() > 0) {
            for (String string : sets) {
                Log.i(TAG, "key-->" + string + "value-->" + bun.get(string));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.check_activity_check;
    }


    @Override
    public void initView() {
        foot_choose_view = findViewById(R.id.foot_choose_view);
        // The footer view is wrapped in a view object and the presenter is attached to it before
        // anything else uses mPresent.
        CheckActivityView mView = new CheckActivityView(this,foot_choose_view);
        mPresent = new CheckActivityPresent(this);
        mPresent.onAttach(mView);
        try {
            initTitleView();
            Bundle bundle = getIntent().getExtras();
            // The launch must carry a "params" map; without it the activity finishes and returns
            // before fragments, sounds and hardware are set up. A "quick" entry equal to the
            // string "false" switches to query mode; the disabled tab marks the page in use.
            if (bundle != null && bundle.containsKey("params")) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> param = (HashMap<String, Object>) bundle.getSerializable("params");
                // String.valueOf turns a missing key into the text "null", which does not match
                // "false", so the screen stays in quick mode.
                String quick = String.valueOf(param.get("quick"));
                if (!TextUtils.isEmpty(quick) && "false".equals(quick)){
                    curFlag = FLAG_QUERY;
                    tv_quick_check.setEnabled(true);
                    tv_query_check.setEnabled(false);
                }
            }else {
                Log.i(TAG,"111_finish()");
                finish();
                return;
            }
        } catch (Exception e) {
            // A failure while reading params is only logged; setup goes on with whatever curFlag
            // holds at that point.
            e.printStackTrace();
        }
        initFragment();
        initMedia();
        // Static flag cleared here; onResume only reloads the perform list when something sets it
        // back to true in the meantime.
        isLogin = false;

        // Hardware opens two seconds later, unless a control already exists or the activity is
        // finishing by then.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mControl != null) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                initDevices();
            }
        }, 2000);
    }

    /**
     * Each call builds a new fragment instance for the current curFlag and replaces whatever is in
     * R.id.container; any exception during the replace is swallowed.
     */
    public void initFragment() {
        try {
            if (curFlag == FLAG_QUICK) {
                FragmentUtils.replace(getSupportFragmentManager(), QuickCheckC1ProFragment.newInstance(), R.id.container, false);
            } else {
                FragmentUtils.replace(getSupportFragmentManager(), QueryCheckFragment.newInstance(), R.id.container, false);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            Log.i(TAG, "onResume");

            // Check and perform counts are restored from preferences on every resume, so they
            // survive the activity being recreated.
            mPresent.showCheckNum(SharedPreferenceUtils.getValidateNum(this));
            mPresent.setPerformNum(SharedPreferenceUtils.getOpenPerformNum(this));
            if (isLogin) {
                Log.i("aa", "gotoLoginPage--onResume");
                isLogin = false;
                // Runs only when the static isLogin flag was set while this activity was paused.
                mPresent.requestPerformLisData();
            }
        }catch (Exception e){
            // Any failure during resume, including one in super.onResume, closes the screen.
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the login request always closes this screen, whatever its result code.
        if (requestCode == REQUEST_LOGIN_CODE) {
            Log.i(TAG,"222_finish()");
            finish();
        } else if (requestCode == 100 || requestCode == 101) {
            if (resultCode == 100) {
                //如果是快速验票更新
                if (curFlag == FLAG_QUICK) {
                    BaseQuickCheckC1ProFragment fragment = (BaseQuickCheckC1ProFragment) FragmentCheckUtils.getQuickBaseC1ProFragment(getSupportFragmentManager());
                    fragment.mPresenter.initViews();
                }
            }
        }
    }



    /**
     * 获取阿里sls 打点路径
     */
    @Override
    public String getPath() {
        // The local class name serves as the logging path for this page.
        return this.getLocalClassName();
    }

    /**
     * Static, so these two values are shared by every instance of the activity and outlive it.
     */
    public static boolean isLogin = false;
    public static long closeTime = 0;

    /**
     * The lock toggle is handled before the lock check, so the lock button still works while
     * locked and can unlock; every other button is ignored while mIsLock is true.
     */
    @Override
    @Subscribe
    public void handleViewClickEvent(ViewClickEvent mEvent) {
        //锁屏
        if (mEvent.mButton == R.id.rl_suoping) {
            // 切换锁屏状态
            mIsLock = !mIsLock;
            SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "锁屏", null);
        }

        //如果没有被锁屏则正常处理点击
        if (!mIsLock) {
            if (mEvent.mButton == R.id.rl_choose_perform) {// 选择场次

                SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "选择场次", null);
                // Opens the perform chooser with request code 100; its result lands in
                // onActivityResult.
                DMNav.from(this).withExtras(null).
                        setTransition(R.anim.check_dialog_enter_anim, 0).forResult(100).toUri("damai_ticketbusiness://choose_perform");
            } else if (mEvent.mButton == R.id.rl_check_rule) {//验票规则
                SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "规则设置", null);
                DMNav.from(this).withExtras(null).
                        setTransition(R.anim.check_dialog_enter_anim, 0).forResult(101).toUri("damai_ticketbusiness://rule_set");
            } else if (mEvent.mButton == -1) {
                // Button id -1 is not a real view: the event's message carries the Boolean passed
                // to showView.
                mPresent.showView((Boolean) mEvent.mMessage);
            }
        }
    }

    @Subscribe
    public void showCheckNum(TicketResultListBean bean){
        mPresent.showCheckNum(bean.validateCount);
        if (bean!=null && !TextUtils.isEmpty(bean.validateCount))
            SharedPreferenceUtils.setValidateNum(this,bean.validateCount);
    }
    @Subscribe
    public void refreshCheckRul(CheckRuleBean bean){
        if (curFlag == FLAG_QUICK) {
            BaseQuickCheckC1ProFragment fragment = (BaseQuickCheckC1ProFragment) FragmentCheckUtils.getQuickBaseC1ProFragment(getSupportFragmentManager());
            fragment.onResume();
            fragment.mPresenter.initViews();
        }else{// query
            QueryCheckFragment fragment = FragmentCheckUtils.getQueryFragment(getSupportFragmentManager());
            fragment.openInput();
        }
    }
    @Subscribe
    public void refreshPerforms(PerformListResult bean){
        if (curFlag == FLAG_QUICK) {
            BaseQuickCheckC1ProFragment fragment = (BaseQuickCheckC1ProFragment) FragmentCheckUtils.getQuickBaseC1ProFragment(getSupportFragmentManager());
            fragment.mPresenter.initViews();
        }
    }
    /**
     * Registers this activity as click listener for the back view and both tabs; the device id
     * label is optional and filled only when the layout contains it.
     */
    public void initTitleView() {
        rl_back = findViewById(R.id.rl_back);
        tv_quick_check = (TextView) findViewById(R.id.tv_quick_check);
        tv_query_check = (TextView) findViewById(R.id.tv_query_check);

        rl_back.setOnClickListener(this);
        tv_quick_check.setOnClickListener(this);
        tv_query_check.setOnClickListener(this);

        tv_devid = (TextView) findViewById(R.id.tv_devid);
        if (tv_devid != null) {
            tv_devid.setText(DevicesUtils.getDeviceShortID(this));
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; after that the lock blocks tab switching and
        // back.
        super.onClick(view);
        if (!mIsLock) {
            if (view.getId() == R.id.tv_quick_check) {//点击快速验票
                // Switching tabs rebuilds the fragment through initFragment and flips which tab is
                // disabled, so the disabled one always marks the page in use.
                curFlag = FLAG_QUICK;
                initFragment();
                tv_quick_check.setEnabled(false);
                tv_query_check.setEnabled(true);
                mPresent.showView(true);
                SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "快速验票", null);
                // Hides the soft keyboard using the clicked tab's window token.
                hide_keyboard_from(C1ProCheckActivity.this, view);
            } else if (view.getId() == R.id.tv_query_check) {//点击手动验票
                curFlag = FLAG_QUERY;
                initFragment();
                tv_quick_check.setEnabled(true);
                tv_query_check.setEnabled(false);
                SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "查询验票", null);
            } else if (view.getId() == R.id.rl_back) {//点击返回
                // The bars are shown again before finishing, undoing closeStatusBar.
                showStatusBar();
                Log.i(TAG,"333_finish()");
                finish();
                SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "返回按钮", null);
            }
        }

    }

    /**
     * HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
     */
    public void hide_keyboard_from(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        try {
            super.onStart();
            // Camera tips are only shown when the quick page is the one in use; a failure in
            // onStart finishes the activity.
            if (curFlag == FLAG_QUICK) {
                showCameraTips();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,"444_finish()");
            finish();
        }

    }

    /**
     * m 及以上申请文件权限
     */
    private void checkPermissionAndInit() {
        // Runtime permission requests exist only from API 23; below that nothing is requested,
        // since permissions are granted at install.
        if (Build.VERSION.SDK_INT >= 23) {
            //读写设备文件
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionsHelper.requestPermissions(this, this, permissions);
        }
    }

    /**
     * m 及以上申请相机权限
     */
    private void checkCameraPermissionAndInit() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {Manifest.permission.CAMERA};
            PermissionsHelper.requestPermissions(this, this, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionsHelper, which calls back into onPermissionsGranted or
        // onPermissionsDenied.
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Acts only when the granted list has exactly two entries, and then only on the quick
        // page, by calling the fragment's onResume again.
        if (perms != null && perms.size() == 2) {
            if (curFlag == FLAG_QUICK) {
                BaseQuickCheckC1ProFragment fragment = (BaseQuickCheckC1ProFragment) FragmentCheckUtils.getQuickBaseC1ProFragment(getSupportFragmentManager());
                fragment.onResume();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The message is built from this fixed pair, not from the perms argument; labels are
        // joined with no separator, and the contains check keeps a label from being added twice.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        String permissionStr = "", message = "";
        for (String p : permissions) {
            // Reset on every pass so a permission with no label adds nothing to the message.
            permissionStr = null;
            if (p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || p.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionStr = "存储空间";
            } else if (p.equals(Manifest.permission.CAMERA)) {
                permissionStr = "相机";
            }

            if (!TextUtils.isEmpty(permissionStr)) {
                if (TextUtils.isEmpty(message)) {
                    message = permissionStr;
                } else if (!message.contains(permissionStr)) {
                    message += permissionStr;
                }
            }

        }


        // The listener does nothing itself; the dialog just shows the message.
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        };

        PermissionsHelper.showDeniedMessage(message, true, buttonListener);
    }

    /**
     * 初始化音频
     */
    protected SoundPool soundPool;
    protected HashMap<Integer, Integer> soundPoolMap;

    public void initMedia() {
        // At most four clips can play at once. Keys are the codes onSoundEvent passes to
        // playSound; keys 1 and 2 are loaded, but playSound remaps those codes to 31 and 12.
        soundPool = new SoundPool(4,
                AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap();
        soundPoolMap.put(1, soundPool.load(this, R.raw.check_success, 1));
        soundPoolMap.put(2, soundPool.load(this, R.raw.check_wrong, 2));
        soundPoolMap.put(12, soundPool.load(this, R.raw.check_wrong_c1, 12));

        soundPoolMap.put(21, soundPool.load(this, R.raw.check_fail_checked, 21));
        soundPoolMap.put(22, soundPool.load(this, R.raw.check_fail_double_not, 22));
        soundPoolMap.put(23, soundPool.load(this, R.raw.check_fail_errorticket, 23));
        soundPoolMap.put(24, soundPool.load(this, R.raw.check_fail_frozen, 24));
        soundPoolMap.put(25, soundPool.load(this, R.raw.check_fail_hasin, 25));
        soundPoolMap.put(26, soundPool.load(this, R.raw.check_fail_hasout, 26));
        soundPoolMap.put(27, soundPool.load(this, R.raw.check_fail_moreticket, 27));
        soundPoolMap.put(28, soundPool.load(this, R.raw.check_fail_nofloor, 28));
        soundPoolMap.put(29, soundPool.load(this, R.raw.check_fail_noticket, 29));
        soundPoolMap.put(30, soundPool.load(this, R.raw.check_fail_timesout, 30));

        soundPoolMap.put(31, soundPool.load(this, R.raw.check_result_success, 31));
        soundPoolMap.put(32, soundPool.load(this, R.raw.check_fail_inouterror, 32));
    }

    /**
     * 播放音频
     */
    public void playSound(int sound, int number) {
        // Code 1 (success) plays clip 31 and code 2 (generic failure) plays clip 12. number is the
        // SoundPool loop count, so 0 plays once; every call starts a fresh thread.
        if (sound == 1) {
            sound = 31;
        }
        if (sound == 2) {
            sound = 12;
        }

        SoundPlayThread spt = new SoundPlayThread(getApplicationContext(), sound, number);
        spt.start();
    }

    /**
     * 新开线程播放声音
     */
    public class SoundPlayThread extends Thread {
        Context ct;
        int sid;
        int lflag;

        public SoundPlayThread(Context ct, int sid, int lflag) {
            this.ct = ct;
            this.sid = sid;
            this.lflag = lflag;
        }

        public void run() {
            AudioManager am = (AudioManager) ct.getSystemService(Context.AUDIO_SERVICE);
            // 返回媒体音量最大值
            float auMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 返回当前音量
            float auCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Float division keeps the ratio fractional, e.g. volume 6 of a maximum of 15 gives
            // 0.4 on both channels; integer division would give 0.
            float volumnRatio = auCurrentVolumn / auMaxVolumn;
            // Arguments after the volumes are priority 1, the loop count from lflag and normal
            // playback rate 1.0.
            soundPool.play(soundPoolMap.get(sid), volumnRatio,
                    volumnRatio,
                    1,
                    lflag,
                    1.0f);
        }
    }

    @Subscribe
    public void onSoundEvent(SoundShakeEvent mEvent) {

        // Settings are re-read for every event, so changes made on the settings page apply to the
        // next check at once.
        isCheckVoice = SharedPreferenceUtils.getCheckTicketVoice(this);
        isCheckShake = SharedPreferenceUtils.getCheckTicketShake(this);

        if (isCheckVoice) {
            if (mEvent.isSuccess) {
                playSound(1, 0);
            } else {
                if (TextUtils.isEmpty(mEvent.message)) {
                    playSound(2, 0);
                } else {
                    // Messages are matched by substring in this order and the first match wins, so
                    // a message holding two phrases plays the clip for the earlier one; anything
                    // unmatched falls back to the generic failure clip.
                    if (mEvent.message.contains("已验票")) {
                        playSound(21, 0);
                    } else if (mEvent.message.contains("单双号不匹配")) {
                        playSound(22, 0);
                    } else if (mEvent.message.contains("异常票")) {
                        playSound(23, 0);
                    } else if (mEvent.message.contains("票单已冻结")) {
                        playSound(24, 0);
                    } else if (mEvent.message.contains("已入场")) {
                        playSound(25, 0);
                    } else if (mEvent.message.contains("已出场")) {
                        playSound(26, 0);
                    } else if (mEvent.message.contains("身份证下存在多张票")) {
                        playSound(27, 0);
                    } else if (mEvent.message.contains("楼层不匹配")) {
                        playSound(28, 0);
                    } else if (mEvent.message.contains("无此票")) {
                        playSound(29, 0);
                    } else if (mEvent.message.contains("超过最大入场次数")) {
                        playSound(30, 0);
                    } else if (mEvent.message.contains("出入场模式不匹配")) {
                        playSound(32, 0);
                    } else {
                        playSound(2, 0);
                    }
                }


            }

        }

        //检票成功
        if (mEvent.isSuccess) {
            if(mControl!=null && mControl.getLedcardControl()!=null)
            {
                mControl.getLedcardControl().showRight();
            }
        } else {
            if(mControl!=null && mControl.getLedcardControl()!=null)
            {
                mControl.getLedcardControl().showErroe();
            }
        }

    }

    /**
     * The null guard and reset make repeated calls harmless.
     */
    public void releaseMedia() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMedia();
        // The IoT client is marked offline before its connection is closed, and the hardware
        // control is destroyed and cleared last.
        if (mIotClient!=null) {
            mIotClient.devOffline();
            mIotClient.closeAndExit();
        }
        if(mControl!=null)
        {
            mControl.onDestory();
            mControl = null;
        }

    }

    @Override
    public void getCameraPermission() {
        // Both getters are overrides that forward to the private request helpers above.
        checkCameraPermissionAndInit();
    }

    @Override
    public void getStoragePermission() {
        checkPermissionAndInit();
    }

    private Vibrator mVibrator;
    /**
     * Pattern {100, 500} with repeat -1 waits 100 ms, vibrates for 500 ms and does not repeat.
     */
    public  void vibrator(){
        mVibrator = (Vibrator)getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate( new long[]{100,500}, -1);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On one scanner model, when its camera preference is off, key presses go to that fragment
        // for scanning; super still runs, so normal key handling continues.
        if (DevicesCheckUtil.isIdata70()) {
            if (!SharedPreferenceUtils.getIdataCamera(this)) {
                FragmentCheckUtils.getQuickCheckIdataFragment(getSupportFragmentManager()).OnKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * idata M70扫码特殊处理
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same routing as onKeyDown for key releases on that model.
        if (DevicesCheckUtil.isIdata70()) {
            if (!SharedPreferenceUtils.getIdataCamera(this)) {
                FragmentCheckUtils.getQuickCheckIdataFragment(getSupportFragmentManager()).OnKeyUp(keyCode, event);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    /**
     * Chooses the branch in fullScreen(); showStatusBar and closeStatusBar set it just before
     * calling it.
     */
    boolean fullScreen;
    public void showStatusBar() {//显示状态栏和导航栏
        // Sends two broadcasts whose action names ask to show the navigation and status bars; what
        // happens depends on the receivers outside this app.
        this.sendBroadcast(new Intent("com.android.internal.policy.impl.showNavigationBar"));
        this.sendBroadcast(new Intent("com.android.systemui.statusbar.phone.statusopen"));
        fullScreen = false;
        fullScreen(C1ProCheckActivity.this);
    }

    public void closeStatusBar() {//隐藏状态栏和导航栏
        // Same as showStatusBar but with the hide actions, and it sets fullScreen to true.
        this.sendBroadcast(new Intent("com.android.internal.policy.impl.hideNavigationBar"));
        this.sendBroadcast(new Intent("com.android.systemui.statusbar.phone.statusclose"));
        fullScreen = true;
        fullScreen(C1ProCheckActivity.this);
    }

    /**
     * Full-screen mode sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS and broadcasts STATUSBAR
     * with status 0; otherwise it clears both flags and sends status 1.
     */
    public void fullScreen(Activity mActivity) {
        if (fullScreen) {
            Intent intent = new Intent();
            WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mActivity.getWindow().setAttributes(params);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            intent.setAction("android.intent.action.STATUSBAR");
            intent.putExtra("status", 0);
            mActivity.sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mActivity.getWindow().setAttributes(params);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            intent.setAction("android.intent.action.STATUSBAR");
            intent.putExtra("status", 1);
            mActivity.sendBroadcast(intent);
        }
    }


    /**
     * 服务器配置
     **/
    IotNormalClient mIotClient;

    /**
     * Sets up the shared client in this order: context, settings, callback, connection. Settings
     * use the C1Pro device mode, the short device id and the app version with "V" in front, e.g.
     * version 2.3.1 gives "V2.3.1". The callback ignores incoming messages and connection results.
     */
    public void initIotService() {
        mIotClient = IotNormalClient.getInstanse();
        // 初始化上下文
        mIotClient.initContext(this);
        String devId = DevicesUtils.getDeviceShortID(this);
        String model = "V" + AppUtils.getVersionName(this);
        DevMode mode = DevMode.DEV_C1PRO;
        mIotClient.initSettings(mode.devType, mode.devSubType, mode.devModeName, devId, model);
        mIotClient.setIotCallBack(new IotCallBack() {
            @Override
            public void onReceiver(String where, String topic, String message) {

            }

            @Override
            public void onConnectMqttResult(String where, boolean isSuccess, String message) {

            }
        });
        mIotClient.createAliyunConnection(false);
    }

    /**=========================================硬件调用方法代码块=========================================**/

    public BaseDevicesControl mControl;

    /**
     * Debounce state shared by the scan and ID-card callbacks: openTime marks when hardware was
     * opened, and the last* fields hold the last accepted code and its time.
     */
    long openTime = 0;
    long lastQrTime = 0;
    long lastIDcardTime = 0;
    String lastQr = "";
    String lastId = "";
    /**
     * Created during construction on the main thread, so every delayed runnable above runs on the
     * main thread.
     */
    Handler handle = new Handler();
    public void initDevices() {
        openTime = System.currentTimeMillis();
        Log.i(TAG, "openTime-->" + openTime);
        // The factory may return null; then no listeners are set, and the LED calls in
        // onSoundEvent are skipped.
        mControl = DevicesOperateControl.createControl(C1ProCheckActivity.this);
        if (mControl!=null) {
            mControl.setScanListener(new OnScanBackListener() {
                @Override
                public void onScanBack(String msg) {
                    Log.i("aa", "result-->" + msg);
                    // Trimmed so trailing whitespace or line breaks from the scanner do not defeat
                    // the duplicate check.
                    final String code = msg.trim();
                    long nowTime = System.currentTimeMillis();
                    // 初始化时间与当前时间小于1s则不扫描
                    if (nowTime - openTime > 1000) {
                        // 与上次扫描时间小于2s && 上次扫描的code与当前code相同，则不操作
                        if (nowTime - lastQrTime > 2000 || !code.equals(lastQr)) {
                            lastQrTime = nowTime;
                            lastQr = code;
                            receiverQueryData("query_qr",code);
                        }
                    }
                }

                @Override
                public void initBack(long l, boolean isSuccess) {
                    Log.i("aa", "二维码模块连接" + isSuccess + "连接时长" + l);
                }
            });
            mControl.setLedListener(new OnLedBackListener() {
                @Override
                public void onShowBack(String s) {

                }

                @Override
                public void initBack(long l, boolean isSuccess) {
                    Log.i("aa", "LED模块连接" + isSuccess + "连接时长" + l);
                }
            });
            mControl.setIDcardListener(new OnIDcardBackListener() {
                @Override
                public void onIDcardBack(long l, IDcardInfoMiddleware idcard) {
                    Log.i("aa", "身份证号码：" + idcard.getIdCardNumber());
                    long now = System.currentTimeMillis();
                    if (idcard != null) {
                        // ID cards use the same two-second per-number rule as scans but have no
                        // startup window.
                        if (now - lastIDcardTime > 2000 || !lastId.equals(idcard.getIdCardNumber())) {
                            lastIDcardTime = now;
                            String code = idcard.getIdCardNumber();
                            lastId = code;
                            receiverQueryData("query_idcard",code);
                        }
                    }
                }

                @Override
                public void onIDcardInit(long l, boolean isSuccess) {
                    Log.i("aa", "身份证模块连接" + isSuccess + "连接时长" + l);
                }

                @Override
                public void idcardInfo(String s) {

                }
            });
        }

    }

    /**
     * The tag tells the fragment where the code came from ("query_qr" or "query_idcard"); the
     * target follows the current curFlag, so a scan made after a tab switch goes to the new page.
     */
    public void receiverQueryData(String tag,String code) {
        CheckBaseFragment fragment;
        if (curFlag == FLAG_QUICK) {
            fragment = (BaseQuickCheckC1ProFragment) FragmentCheckUtils.getQuickBaseC1ProFragment(getSupportFragmentManager());
        } else {
            fragment = FragmentCheckUtils.getQueryFragment(getSupportFragmentManager());
        }
        fragment.receiverQueryData(tag,code);
    }
}
