/*
 * C1 device check page built on the phone quick-check base: it hides the normal layout, shows the
 * C1 tip, and one second after view creation connects scanner and LED modules through
 * DevicesOperateControl. Each scanned string is trimmed and passed to the presenter only while
 * canReceiverResult is armed, and the flag is cleared at once so one arming yields one result.
 * Arming comes from onResume in continuous mode, the single-check button and ScanStartEvent;
 * showRight and showError light the LED and schedule stopError two seconds later.
 */
package cn.ixtanix.ticketbusiness.check.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ixtanix.mev.middleware.BaseDevicesControl;
import cn.ixtanix.mev.middleware.DevicesOperateControl;
import cn.ixtanix.mev.middleware.callback.OnLedBackListener;
import cn.ixtanix.mev.middleware.callback.OnScanBackListener;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;
import cn.ixtanix.ticketbusiness.check.event.ScanStartEvent;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.common.sls.SlsUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

/**
 * C1验票页面
 */

public class QuickCheckC1Fragment extends BaseQuickCheckFragment {

    public String TAG = getClass().getName();

    /**
     * Creates the fragment with an empty argument Bundle attached.
     */
    public static QuickCheckC1Fragment newInstance() {
        QuickCheckC1Fragment fragment = new QuickCheckC1Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    RelativeLayout rl_normal;
    View tv_c1_tips;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SlsUtil.log("1019","page_quick_check_c1","onviewcreate");
        // Device setup is posted one second after view creation rather than run at once; handle is
        // a field initialized at construction, so it exists here.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                initDevices();
            }
        },1000);
    }

    BaseDevicesControl mControl;
    /**
     * If createControl returns null no listeners are set, and the LED methods below do nothing
     * because they check mControl first.
     */
    public void initDevices(){
        mControl = DevicesOperateControl.createControl(mBaseActivity);
        if(mControl!=null)
        {
            mControl.setScanListener(new OnScanBackListener() {
                @Override
                public void onScanBack(String result) {
                    Log.i("aa","result-->"+result);
                    // Whitespace around the scanned text is trimmed before the gate in decodeCode.
                    String code = result.trim();
                    decodeCode(code);
                }

                @Override
                public void initBack(long time, boolean isPlugin) {
                    Log.i("aa","二维码模块连接"+isPlugin+"连接时长"+time);
                }
            });

            mControl.setLedListener(new OnLedBackListener() {
                @Override
                public void onShowBack(String message) {

                }

                @Override
                public void initBack(long time, boolean isPlugin) {
                    Log.i("aa","LED模块连接"+isPlugin+"连接时长"+time);
                }
            });

        }
    }

    @Override
    public void onDestroyView() {
        // super first detaches the presenter; the device control is then released if it was
        // created.
        super.onDestroyView();
        if(mControl!=null){
            mControl.onDestory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the base mode check so the C1 tip is shown in continuous mode (empty or
        // "lianxu") and hidden otherwise; tv_c1_tips was found in initView during onViewCreated,
        // so it is set by now.
        String lianxu = SharedPreferenceUtils.getLianxu(mBaseActivity);
        if(TextUtils.isEmpty(lianxu) || "lianxu".equals(lianxu)){
            canReceiverResult = true;
            tv_c1_tips.setVisibility(View.VISIBLE);
        }else{
            canReceiverResult = false;
            tv_c1_tips.setVisibility(View.GONE);
        }

    }

    @Override
    @Subscribe
    public void handleViewClickEvent(ViewClickEvent event) {
        // super runs first, so a lock click has already flipped mIsLock and the add button has
        // already been handled before the checks below.
        super.handleViewClickEvent(event);
        if (!mIsLock) {
            if (event.mButton == R.id.btn_handle) {
                // The manual check button must carry a TicketResultBean; its certCode and
                // voucherId go to the presenter and to the log.
                TicketResultBean bean = (TicketResultBean) event.mMessage;
                mPresenter.requestQueryData(bean.certCode,bean.voucherId);

                HashMap<String, String> maps = new HashMap<>();
                maps.put("certCode",bean.certCode);
                maps.put("voucherId",bean.voucherId);
                SlsLogInfo.pageBtnEvent(getClass().getSimpleName(),"手动验票",maps);
            }
            if (event.mButton == R.id.btn_check_hand) {
                // Single-check button: views are reset, the gate is armed for exactly one result,
                // and the presenter starts a scan.
                mPresenter.initViews();
                canReceiverResult = true;
                mPresenter.startScanByHand();
                SlsLogInfo.pageBtnEvent(getClass().getSimpleName(),"单次验票按钮",null);
            }
        }
    }

    @Override
    @Subscribe
    public void reScanEvent(ScanStartEvent event) {
        // Re-arms the gate and schedules stopRunnable two seconds later; events with scanOpen
        // false are ignored.
        if (event.scanOpen) {
            //C1专用
            canReceiverResult = true;
            handle.postDelayed(stopRunnable,2000);
        }
    }

    @Override
    public void initView() {
        super.initView();
        rl_normal = (RelativeLayout)rootView.findViewById(R.id.rl_normal);
        // The normal layout is hidden and emptied; this page shows the C1 tip in its place.
        rl_normal.setVisibility(View.GONE);
        rl_normal.removeAllViews();

        tv_c1_tips = rootView.findViewById(R.id.tv_c1_tips);
        tv_c1_tips.setVisibility(View.VISIBLE);


    }



    /**
     * One-shot gate: with the flag armed, the first code clears it and goes to the presenter, and
     * later codes are dropped until something re-arms it. For example, two quick scans after
     * arming deliver only the first.
     */
    public void decodeCode(String code){
        Log.i("aa","canReceiverResult-->"+canReceiverResult);
        if(canReceiverResult){
            canReceiverResult = false;
            mPresenter.onScanResult(code);
        }

    }

    /**
     * Handler() binds to the looper of the thread constructing the fragment; it runs both the
     * delayed device setup and stopRunnable.
     */
    Handler handle = new Handler();
    /**
     * Turns off the LED error display; guarded because the control or its LED card may be absent.
     */
    Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mControl != null && mControl.getLedcardControl() != null) {
                mControl.getLedcardControl().stopError();
            }
        }
    };

    @Override
    public void showRight() {
        // Shows the success LED and posts stopRunnable after 2000 ms; nothing happens without an
        // LED card.
        if (mControl != null && mControl.getLedcardControl() != null) {
            mControl.getLedcardControl().showRight();
            handle.postDelayed(stopRunnable,2000);
        }
    }

    @Override
    public void showError() {
        // Shows the error LED with the same two-second stop; skipped without an LED card.
        if (mControl != null && mControl.getLedcardControl() != null) {
            mControl.getLedcardControl().showErroe();
            handle.postDelayed(stopRunnable,2000);

        }
    }
}
