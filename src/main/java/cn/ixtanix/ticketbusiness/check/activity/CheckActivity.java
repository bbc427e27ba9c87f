/*
 * Hosts the ticket-checking screen. It loads a quick-check or query-check fragment based on
 * curFlag and the device type, then forwards ID card numbers, QR data and key presses from a
 * device controller to that fragment. EventBus subscriber methods update the check count, rules,
 * performance list and sound or vibration feedback. initView needs a "params" extra; without it
 * the activity finishes, and on a C1Pro device it hands the params to C1ProCheckActivity and
 * finishes. The static mDeviceControl is set up only when isPDA holds; it is opened in onResume,
 * closed in onPause and destroyed in onDestroy. While mIsLock is set, tab, back and navigation
 * clicks are ignored.
 */
package cn.ixtanix.ticketbusiness.check.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtanix.mev.middleware.idata70.idcard.DeviceControlFactory;
import cn.ixtanix.ticket.middleware.control.device.IDeviceControl;
import cn.ixtanix.ticket.middleware.control.listener.CommonIDCard;
import cn.ixtanix.ticket.middleware.control.listener.IOpenModuleListener;
import cn.ixtanix.ticket.middleware.control.listener.OnIDCardReadListener;
import cn.ixtanix.ticket.middleware.control.listener.OnQrCodeReadListener;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseFragment;
import cn.ixtanix.ticketbusiness.check.bean.CheckRuleBean;
import cn.ixtanix.ticketbusiness.check.bean.PerformListResult;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultListBean;
import cn.ixtanix.ticketbusiness.check.event.SoundShakeEvent;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.fragment.BaseQuickCheckFragment;
import cn.ixtanix.ticketbusiness.check.fragment.QueryCheckFragment;
import cn.ixtanix.ticketbusiness.check.fragment.QuickCheckC1Fragment;
import cn.ixtanix.ticketbusiness.check.fragment.QuickCheckC1ProFragment;
import cn.ixtanix.ticketbusiness.check.fragment.QuickCheckFragment;
import cn.ixtanix.ticketbusiness.check.fragment.QuickCheckIdataFragment;
import cn.ixtanix.ticketbusiness.check.present.CheckActivityPresent;
import cn.ixtanix.ticketbusiness.check.util.DevicesCheckUtil;
import cn.ixtanix.ticketbusiness.check.util.FragmentCheckUtils;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.check.view.CheckActivityView;
import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;
import cn.ixtanix.ticketbusiness.face.util.PermissionsHelper;

import com.blankj.utilcode.util.FragmentUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 检票类
 */
public class CheckActivity extends CheckBaseActivity implements PermissionsHelper.PermissionCallbacks {

    public static final String TAG = "CheckActivity";
    public View foot_choose_view;
    private ImageView mIdCard;
    /**
     * Set in initView: true only on an idata70 device whose camera preference is off. It gates
     * device creation and every device lifecycle call below.
     */
    private Boolean isPDA; //是否是pda
    public CheckActivityPresent mPresent;
    public static final String FLAG_QUICK = "QUICK_CHECK";
    public static final String FLAG_QUERY = "QUERY_CHECK";
    /**
     * Holds the current mode, shared by fragment selection, ID card routing and the refresh
     * handlers. This class only ever assigns it FLAG_QUICK or FLAG_QUERY.
     */
    public String curFlag = FLAG_QUICK;
    /**
     * Static, so it outlives this instance. initView clears it, and onResume clears it again after
     * using it to trigger one re-request of the performance list.
     */
    public static boolean isLogin = false;
    /**
     * Static device controller shared by the lifecycle methods and dispatchKeyEvent. onDestroy
     * nulls it so that a later instance starts fresh.
     */
    public static IDeviceControl mDeviceControl;
    /**
     * Together with lastId, this drives the two-second duplicate filter in handleIdCard. Both
     * start empty, so the first card read always passes.
     */
    private long lastIDcardTime = 0;
    private String lastId = "";
    private Vibrator mVibrator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.check_activity_check;
    }

    @Override
    public void initView() {
        mContext = this;
        foot_choose_view = findViewById(R.id.foot_choose_view);
        mIdCard = (ImageView) findViewById(R.id.main_id_card);
        CheckActivityView mView = new CheckActivityView(this, foot_choose_view);
        mPresent = new CheckActivityPresent(this);
        mPresent.onAttach(mView); //初始化数据
        // Computed before the params check, so it is set even on the paths that finish right away.
        isPDA = DevicesCheckUtil.isIdata70() && !SharedPreferenceUtils.getIdataCamera(mContext);
        initTitleView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("params")) {
            HashMap<String, Object> map = (HashMap<String, Object>) bundle.getSerializable("params");
            // The "quick" value must be a Boolean or the cast fails. Only an explicit false
            // switches modes; a missing key keeps quick mode. The disabled tab marks the active
            // mode.
            if (map.get("quick") != null) {
                boolean quick = (Boolean) map.get("quick");
                if (!quick) {
                    curFlag = FLAG_QUERY;
                    tv_quick_check.setEnabled(true);
                    tv_query_check.setEnabled(false);
                }
            }
            // On C1Pro the same params map is forwarded to the dedicated activity. Fragment, sound
            // and device setup are all skipped because this activity finishes at once.
            if (DevicesCheckUtil.isC1ProCheck()) {//如果是C1pro
                Intent intent = new Intent(this, C1ProCheckActivity.class);
                HashMap<String, String> map1 = (HashMap<String, String>) bundle.getSerializable("params");
                intent.putExtra("params", map1);
                this.startActivity(intent);
                Log.i(TAG, "222_finish()");
                this.finish();
            } else {
                //判断进去哪个fragment
                initFragment();
                initMedia();  //初始化声音
                // Starts each new screen without a pending performance-list refresh.
                isLogin = false;
                if (isPDA) {  //如果是pda，初始化设备
                    Log.i(TAG, "isPDA----------");
                    initDevices();
                }
            }
        } else {
            Log.i(TAG, "111_finish()");
            this.finish();
        }
    }


    /**
     * 设备控制 idata70
     */
    private void initDevices() {
        Log.i(TAG, "initDevices----------");
        // The factory returns null on unsupported hardware. In that case no listeners are
        // attached, and the user sees a toast saying the model is not yet supported.
        mDeviceControl = DeviceControlFactory.createDeviceControl(this);
        if (mDeviceControl != null) {
            mDeviceControl.setOpenIDCardModuleListener(new IOpenModuleListener() {
                @Override
                public void openSuccess() {
                    Log.i(TAG, "open idcard module success");
                }

                @Override
                public void openFailed(String errMsg) {
                    Log.i(TAG, "open idcard module fail");
                }
            });


            // Every ending callback (success, timeout, failure) clears the reading indicator. Only
            // success passes the card on, through the duplicate filter.
            mDeviceControl.setIDCardReadListener(new OnIDCardReadListener() {
                @Override
                public void onStartRead() {
                    Log.i(TAG, "身份证号码 IDCARD onStartRead");
                    showReadingIdCard(true);
                }

                @Override
                public void onReadSuccess(@NonNull CommonIDCard bean) {
                    Log.i(TAG, "身份证号码 IDCARD" + bean.getNumber());
                    showReadingIdCard(false);
                    handleIdCard(bean);
                }

                @Override
                public void onReadOverTime() {
                    Log.i(TAG, "身份证号码 onReadOverTime");
                    showReadingIdCard(false);
                }

                @Override
                public void onReadFailed(String errorMsg) {
                    Log.i(TAG, "read idcard fail" + errorMsg);
                    showReadingIdCard(false);
                }
            });

            // Scanned QR text always goes to QuickCheckIdataFragment, whatever the current mode.
            // Only the success callback does anything.
            mDeviceControl.setQrCodeReadListener(new OnQrCodeReadListener() {
                @Override
                public void onStartRead() {
                }

                @Override
                public void onReadSuccess(@NonNull String data) {
                    QuickCheckIdataFragment fragment = FragmentCheckUtils.getQuickCheckIdataFragment(getSupportFragmentManager());
                    fragment.decodeCode(data);
                }

                @Override
                public void onReadOverTime() {
                }

                @Override
                public void onReadFailed(String errorMsg) {
                }
            });
            // Called after all listeners are attached, so reads that start during creation already
            // have handlers.
            mDeviceControl.onCreate(this);
        } else {
            ToastUitls.showShort("还未适配，请使用指定机型");
        }
    }

    private void showReadingIdCard(boolean isReading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * Ignores the same card number if it is read again within 2000 ms; a different number passes
     * at once. Example: card A at t=0 is handled; A at t=1500 is dropped; B at t=1600 is handled;
     * A at t=2100 is handled, because it now differs from lastId.
     */
    private void handleIdCard(CommonIDCard idCard) {
        long now = System.currentTimeMillis();
        // 同一身份证2秒内不重复处理
        if (idCard != null && ((now - lastIDcardTime) > 2000 || !lastId.equals(idCard.getNumber()))) {
            lastIDcardTime = now;
            lastId = idCard.getNumber();
            receiverQueryData("query_idcard", lastId); //由前台fragment接收身份证数据
        }
    }

    /**
     * Routes a query by mode: quick mode goes to QuickCheckIdataFragment, query mode to the query
     * fragment. handleIdCard uses the type "query_idcard".
     */
    private void receiverQueryData(String query_type, String content) {
        CheckBaseFragment fragment;
        if (curFlag == FLAG_QUICK) {
            fragment = FragmentCheckUtils.getQuickCheckIdataFragment(getSupportFragmentManager());
        } else {
            fragment = FragmentCheckUtils.getQueryFragment(getSupportFragmentManager());
        }
        fragment.receiverQueryData(query_type, content);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 根据当前模式和机型加载对应的检票页面
     */
    public void initFragment() {
        // Quick-mode checks run in order: C1, then C1Pro, then idata70 without camera, and any
        // other device gets the camera-based fragment. Exceptions are swallowed, so on failure the
        // container keeps its previous fragment.
        try {
            if (curFlag == FLAG_QUICK) {
                if (DevicesCheckUtil.isC1Check()) {//c1机型
                    FragmentUtils.replace(getSupportFragmentManager(), QuickCheckC1Fragment.newInstance(), R.id.container, false);
                } else if (DevicesCheckUtil.isC1ProCheck()) {//C1pro
                    FragmentUtils.replace(getSupportFragmentManager(), QuickCheckC1ProFragment.newInstance(), R.id.container, false);
                } else if (DevicesCheckUtil.isIdata70() && !SharedPreferenceUtils.getIdataCamera(mContext)) {
                    FragmentUtils.replace(getSupportFragmentManager(), QuickCheckIdataFragment.newInstance(), R.id.container, false);
                } else {
                    FragmentUtils.replace(getSupportFragmentManager(), QuickCheckFragment.newInstance(), R.id.container, false);
                }
            } else {
                FragmentUtils.replace(getSupportFragmentManager(), QueryCheckFragment.newInstance(), R.id.container, false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        try {
            // The device resume and ID card module open pair with onPause, so the reader is active
            // only while the screen is in the foreground. Any other exception finishes the
            // activity.
            super.onResume();
            if (mDeviceControl != null && isPDA) {
                try {
                    Log.d(TAG, "onResume----openIDCardModule---------");
                    mDeviceControl.onResume();
                    mDeviceControl.openIDCardModule();
                } catch (Exception e) {
                }
            }
            // Re-read on every resume, so a change to the keep-screen-on preference takes effect
            // on return.
            isScreen = SharedPreferenceUtils.getScreenHighLight(mContext);
            if (isScreen) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // Restores the last check count and the opened performance count saved in preferences.
            mPresent.showCheckNum(SharedPreferenceUtils.getValidateNum(mContext));
            mPresent.setPerformNum(SharedPreferenceUtils.getOpenPerformNum(mContext));
            if (isLogin) {
                Log.i(TAG, "gotoLoginPage--onResume");
                isLogin = false;
                mPresent.requestPerformLisData(); //再次请求场次列表
            }
        } catch (Exception e) {
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_LOGIN_CODE closes this screen. Codes 100 and 101 come from the performance and
        // rule pages opened in handleViewClickEvent. A result code of 100 in quick mode rebuilds
        // the quick fragment's views.
        if (requestCode == REQUEST_LOGIN_CODE) {
            Log.i(TAG, "333_finish()");
            this.finish();
        } else if (requestCode == 100 ||
                requestCode == 101) {
            if (resultCode == 100 && curFlag.equals(FLAG_QUICK)) { //快速验票时刷新数据
                BaseQuickCheckFragment baseQuickCheckFragment = FragmentCheckUtils.getQuickBaseFragment(getSupportFragmentManager());
                baseQuickCheckFragment.mPresenter.initViews();
            }
        }
    }

    @Override
    public String getPath() {
        return this.getLocalClassName();
    }

    @Override
    @Subscribe
    public void handleViewClickEvent(ViewClickEvent event) {
        // The lock button toggles even while locked, since it is the only way to unlock. All other
        // buttons are handled only while unlocked.
        if (event.mButton == R.id.rl_suoping) {
            mIsLock = !mIsLock;
            SlsLogInfo.pageBtnEvent(this.getClass().getSimpleName(), "锁屏", null);
        }
        if (!mIsLock) {
            if (event.mButton == R.id.rl_choose_perform) {        // 开启选择场次页面
                SlsLogInfo.pageBtnEvent(this.getClass().getSimpleName(), "选择场次", null);
                // Opens the performance chooser for result code 100, which onActivityResult
                // handles.
                DMNav.from(this).withExtras(null).setTransition(R.anim.check_dialog_enter_anim, 0)
                        .forResult(100)
                        .toUri("damai_ticketbusiness://choose_perform");
            } else if (event.mButton == R.id.rl_check_rule) {        //设置检票规则页面
                SlsLogInfo.pageBtnEvent(this.getClass().getSimpleName(), "规则设置", null);
                DMNav.from(this).withExtras(null).setTransition(R.anim.check_dialog_enter_anim, 0)
                        .forResult(101)
                        .toUri("damai_ticketbusiness://rule_set");
            } else if (event.mButton == -1) {
                mPresent.showView((Boolean) event.mMessage);
            }
        }
    }

    /**
     * 更新已检票数量
     */
    @Subscribe
    public void showCheckNum(TicketResultListBean ticketResultListBean) {
        // The count is saved only when it is non-empty, so onResume can restore the last real
        // value.
        mPresent.showCheckNum(ticketResultListBean.validateCount);
        if (ticketResultListBean != null && !TextUtils.isEmpty(ticketResultListBean.validateCount))
            SharedPreferenceUtils.setValidateNum(mContext, ticketResultListBean.validateCount);
    }

    /**
     * 刷新检票规则
     */
    @Subscribe
    public void refreshCheckRul(CheckRuleBean checkRuleBean) {
        // In quick mode the fragment is resumed and its views rebuilt to apply the new rules. In
        // query mode the input box is reopened instead.
        if (curFlag == FLAG_QUICK) {
            BaseQuickCheckFragment baseQuickCheckFragment = FragmentCheckUtils.getQuickBaseFragment(getSupportFragmentManager());
            baseQuickCheckFragment.onResume();
            baseQuickCheckFragment.mPresenter.initViews();
        } else {
            QueryCheckFragment queryCheckFragment = FragmentCheckUtils.getQueryFragment(getSupportFragmentManager());
            queryCheckFragment.openInput();         //打开输入框
        }
    }

    /**
     * 请求场次数据成功回调
     */
    @Subscribe
    public void refreshPerforms(PerformListResult performListResult) {
        // Query mode does not show performances, so it ignores this event.
        if (curFlag.equals(FLAG_QUICK)) { //只有快速检票需要刷新场次
            BaseQuickCheckFragment baseQuickCheckFragment = FragmentCheckUtils.getQuickBaseFragment(getSupportFragmentManager());
            baseQuickCheckFragment.mPresenter.initViews();
        }
    }

    //返回
    View rl_back;
    /**
     * Title tabs whose enabled state marks the inactive mode: the tab for the current mode is
     * disabled.
     */
    TextView tv_quick_check, tv_query_check;

    public void initTitleView() {
        rl_back = findViewById(R.id.rl_back);
        tv_quick_check = (TextView) findViewById(R.id.tv_quick_check);
        tv_query_check = (TextView) findViewById(R.id.tv_query_check);
        // All three title views share this activity's onClick.
        rl_back.setOnClickListener(this);
        tv_quick_check.setOnClickListener(this);
        tv_query_check.setOnClickListener(this);
    }

    /**
     * Toggled by the lock button event; it blocks onClick and most event buttons while true.
     */
    boolean mIsLock = false; //锁屏

    @Override
    public void onClick(View v) {
        // The base handler runs first, even while the screen is locked.
        super.onClick(v);
        if (!mIsLock) {
            if (v.getId() == R.id.tv_quick_check) {

                // Switching to quick mode reloads the fragment, swaps the tab states, shows the
                // quick views, hides any keyboard left from query input and shows the camera tips.
                curFlag = FLAG_QUICK;
                initFragment();
                tv_quick_check.setEnabled(false);
                tv_query_check.setEnabled(true);
                mPresent.showView(true);
                SlsLogInfo.pageBtnEvent(this.getClass().getSimpleName(), "快速验票", null);
                hide_keyboard_from(mContext, v);        //把键盘收起来
                showCameraTips();
            } else if (v.getId() == R.id.tv_query_check) {

                // Query mode reloads the fragment and swaps the tabs. It makes no showView call.
                curFlag = FLAG_QUERY;
                initFragment();
                tv_quick_check.setEnabled(true);
                tv_query_check.setEnabled(false);
                SlsLogInfo.pageBtnEvent(this.getClass().getSimpleName(), "查询验票", null);
            } else if (v.getId() == R.id.rl_back) {
                Log.i(TAG, "444_finish()");
                finish();
                SlsLogInfo.pageBtnEvent(this.getClass().getSimpleName(), "返回按钮", null);
            }
        }
    }

    /**
     * 隐藏虚拟键盘
     *
     * @param context
     * @param v
     */
    public void hide_keyboard_from(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // Only quick mode uses the camera. Any failure in onStart finishes the activity.
            if (curFlag.equals(FLAG_QUICK)) { //只有快速需要相机
                showCameraTips();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "555_finish()");
            this.finish();
        }
    }

    private void checkPermissionAndInit() {
        // Below API 23 permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= 23) {
            // 需要请求的权限
            String[] locationAndContacts = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Requests write access to external storage.
            PermissionsHelper.requestPermissions(this, this, locationAndContacts);
        }
    }

    private void checkCameraPermissionAndInit() {
        if (Build.VERSION.SDK_INT >= 23) {
            // 需要请求的权限
            String[] locationAndContacts = {Manifest.permission.CAMERA};
            // Requests the camera permission.
            PermissionsHelper.requestPermissions(this, this, locationAndContacts);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionsHelper gets the raw result and then calls back onPermissionsGranted or
        // onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将结果转发给PermissionsHelper
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // When exactly one permission is granted in quick mode, the fragment's onResume is run
        // again.
        if (perms != null && perms.size() == 1 && curFlag.equals(FLAG_QUICK)) {
            BaseQuickCheckFragment baseQuickCheckFragment = FragmentCheckUtils.getQuickBaseFragment(getSupportFragmentManager());
            baseQuickCheckFragment.onResume();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The label is built from this fixed list, not from perms. Storage gives "存储空间", then
        // camera is appended, so the message is always "存储空间相机". The contains check stops a
        // repeated label.
        String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String cameraPermission = Manifest.permission.CAMERA;
        String[] permissions = {storagePermission, cameraPermission};
        String allPermission = "";
        for (String perm : permissions) {
            String permString = null;
            if (perm.equals(storagePermission) || perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permString = "存储空间";
            } else if (perm.equals(cameraPermission)) {
                permString = "相机";
            }
            if (!TextUtils.isEmpty(permString)) {
                if (TextUtils.isEmpty(allPermission)) {
                    allPermission = permString;
                } else {
                    if (!allPermission.contains(permString)) {
                        allPermission += permString;
                    }
                }
            }
        }
        DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        PermissionsHelper.showDeniedMessage(allPermission, true, mOnClickListener);
    }

    protected SoundPool soundPool = null;

    /**
     * 音效编号与加载后的音效id映射
     */
    protected HashMap<Integer, Integer> soundPoolMap;

    /**
     * 初始化音效
     */
    public void initMedia() {

        // The pool plays up to 4 sounds at once on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<Integer, Integer>();
        // Key 1 is the success sound and key 2 the wrong sound. The values are the sound ids
        // returned by load, which SoundPlayThread looks up.
        soundPoolMap.put(1, soundPool.load(this, R.raw.check_success, 1));
        soundPoolMap.put(2, soundPool.load(this, R.raw.check_wrong, 2));
    }

    /**
     * 播放声音
     *
     * @param sound
     * @param number
     */
    public void playSound(int sound, int number) {
        // Plays on a new thread each call. number is the loop count passed to SoundPool.play,
        // where 0 plays once.
        SoundPlayThread spt = new SoundPlayThread(this.getApplicationContext(), sound, number);
        spt.start();
    }

    /**
     * Re-read from preferences in every onResume.
     */
    boolean isScreen = true;    //是否保持屏幕常亮
    boolean isCheckVoice = true;    //是否有语音
    boolean isCheckShake = true;    //是否震动

    @Subscribe
    public void onSoundEvent(SoundShakeEvent soundEvent) {
        // The voice and shake preferences are re-read on each event, so settings changes apply to
        // the next check without a restart.
        isCheckVoice = SharedPreferenceUtils.getCheckTicketVoice(mContext);                  //是否有语音
        isCheckShake = SharedPreferenceUtils.getCheckTicketShake(mContext);                  //震动
        if (isCheckVoice) {
            if (soundEvent.isSuccess) {
                playSound(1, 0);
            } else {
                playSound(2, 0);
            }
        }
        // C1 and C1Pro show a right or wrong mark in the quick fragment instead of vibrating.
        // Other devices vibrate if shake is enabled. Sound is decided separately, above.
        if (DevicesCheckUtil.isC1Check() || DevicesCheckUtil.isC1ProCheck()) {
            BaseQuickCheckFragment baseQuickCheckFragment = FragmentCheckUtils.getQuickBaseFragment(getSupportFragmentManager());
            if (soundEvent.isSuccess) {
                if (baseQuickCheckFragment != null)
                baseQuickCheckFragment.showRight();
            } else {
                if (baseQuickCheckFragment != null)
                baseQuickCheckFragment.showError();
            }
        } else if (isCheckShake) {
            vibrator();
        }

    }

    public void releaseMedia() {
        if (soundPool != null) {
            // Nulling the pool lets a repeated call skip the release.
            soundPool.release(); //释放音频
            soundPool = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMedia();
        // The static controller is destroyed and nulled only on the PDA path that created it.
        if (mDeviceControl != null && isPDA) {
            try {
                mDeviceControl.onDestroy();
                mDeviceControl = null;
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * An inner class, so run uses this activity's soundPool and soundPoolMap from initMedia.
     */
    public class SoundPlayThread extends Thread { //线程类

        Context ct;
        int sid, lflag;

        public SoundPlayThread(Context ct, int sid, int lflag) {
            this.ct = ct;
            this.sid = sid;
            this.lflag = lflag;
        }

        @Override
        public void run() {

            AudioManager am = (AudioManager) ct.getSystemService(Context.AUDIO_SERVICE);

            float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);

            float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // Playback follows the current music volume as a fraction of the maximum. Example:
            // volume 9 of 15 gives 0.6 on both channels. sid must be 1 or 2, the keys loaded in
            // initMedia.
            float volumnRatio = volumnCurrent / audioMaxVolumn;
            // 第一个参数为load返回的音效id。
            //第二个和第三个参数分别为左右声道的音量。
            //第四个参数为优先级。
            //第五个参数为是否循环播放，0为不循环，-1为永远循环。
            //第六个参数为播放比率，从0.5到2，通常为1。
            soundPool.play(soundPoolMap.get(sid), volumnRatio, volumnRatio,
                    1, lflag, 1);
        }

    }

    @Override
    public void getCameraPermission() {
        // Forwards the camera permission request.
        checkCameraPermissionAndInit();
    }

    @Override
    public void getStoragePermission() {
        // Forwards the storage permission request.
        checkPermissionAndInit();
    }


    /**
     * 震动
     */
    public void vibrator() {
        mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 100 ms, then vibrates for 500 ms; -1 means it does not repeat.
        mVibrator.vibrate(new long[]{100, 500}, -1);//-1为不重复
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (DevicesCheckUtil.isIdata70() && !SharedPreferenceUtils.getIdataCamera(mContext)) {
        }
        return super.onKeyDown(keyCode, event);
    }

    //按键分发给设备控制
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Normal dispatch runs first, so onKeyDown and onKeyUp still fire. The controller then
        // sees every key, and returning true marks every event as consumed.
        super.dispatchKeyEvent(event);
        if (mDeviceControl != null) {
            mDeviceControl.dispatchKeyEvent(event.getKeyCode(), event);
        }
        return true;
    }

    //IDA70 按键
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On idata70 without camera, key releases go to QuickCheckIdataFragment before the normal
        // handling.
        if (DevicesCheckUtil.isIdata70() && !SharedPreferenceUtils.getIdataCamera(mContext)) {
            QuickCheckIdataFragment quickCheckIdataFragment = FragmentCheckUtils.getQuickCheckIdataFragment(getSupportFragmentManager());
            quickCheckIdataFragment.OnKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume: the ID card module is closed when the screen leaves the foreground.
        // Errors are only logged.
        if (isPDA && mDeviceControl != null) {
            try {
                Log.d(TAG, "onPause-------------");
                mDeviceControl.onPause();
                mDeviceControl.closeIDCardModule();
            } catch (Exception e) {
                Log.e(TAG, "onPause:------- " + e.toString());
                e.printStackTrace();
            }
        }
    }
}
