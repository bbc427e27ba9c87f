/*
 * Runs a quick-check screen that takes scan results and ID card query results from a device
 * controller and hands each one to the presenter. The shared flag canReceiverResult acts as a
 * one-shot gate: key presses, onResume, the buttons and ScanStartEvent open it, and each accepted
 * result closes it. When mControl is set, the lifecycle callbacks forward resume, pause and
 * destroy to it. In continuous mode, onResume schedules startRunnable to start the scanner after
 * one second. isShow is cleared in onPause so that a delayed start does not fire while the screen
 * is paused.
 */
package cn.ixtanix.ticketbusiness.check.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ixtanix.mev.middleware.BaseDevicesControl;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;
import cn.ixtanix.ticketbusiness.check.event.ScanStartEvent;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.common.sls.SlsUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class QuickCheckIdataFragment extends BaseQuickCheckFragment {
    public String TAG = "QuickCheckIdataFragment";

    BaseDevicesControl mControl;
    RelativeLayout rl_normal;

    View tv_c1_tips;

    /**
     * Posts the delayed device init and the scan-start runnables; the no-argument constructor
     * binds it to the looper of the thread that builds the fragment.
     */
    Handler handle = new Handler();

    /**
     * True between onResume and onPause; startRunnable checks it when it runs, not when it is
     * posted.
     */
    boolean isShow = true;

    public static QuickCheckIdataFragment newInstance() {
        QuickCheckIdataFragment fragment = new QuickCheckIdataFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SlsUtil.log("1019","page_quick_check_idata","onviewcreate");

        // Device setup is pushed back 1000 ms from view creation, so mControl stays null until
        // initDevices assigns it.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                initDevices();
            }
        }, 1000);
    }

    public void initDevices() {
    }

    @Override
    public void receiverQueryData(String type, String result) {
        super.receiverQueryData(type, result);
        // The gate is closed before dispatch, so a second result that arrives before the gate is
        // reopened is dropped. Only type "query_idcard" is forwarded; any other type closes the
        // gate and does nothing else.
        if (canReceiverResult) {
            canReceiverResult = false;

            if ("query_idcard".equals(type)) {
                mPresenter.processIdcard(result);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mControl != null) {
            mControl.onDestory();
        }
    }

    public void OnKeyDown(int keyCode, KeyEvent event) {
        if (mControl != null) {
            // The gate opens before the key is forwarded, so the scan that the key triggers is
            // accepted.
            canReceiverResult = true;
            mControl.onKeyDown(keyCode, event);
        }
    }

    public void OnKeyUp(int keyCode, KeyEvent event) {

    }

    @Override
    public void onResume() {
        super.onResume();

        isShow = true;
        if (mControl != null) {
            mControl.onResume();
        }


        canReceiverResult = true;

        // An empty value or "lianxu" counts as continuous mode. CheckActivityPresent stores
        // "lianxu" when the rule's validateModel is "0" and "danci" otherwise. Any other value
        // hides the tip and does not start the scanner.
        String strLx = SharedPreferenceUtils.getLianxu(mBaseActivity);
        if (TextUtils.isEmpty(strLx) || "lianxu".equals(strLx)) {
            //连续验票：延时打开扫码
            canReceiverResult = true;
            tv_c1_tips.setVisibility(View.VISIBLE);

            // The scanner starts 1000 ms later through startRunnable; pausing within that second
            // stops it via isShow.
            handle.postDelayed(startRunnable, 1000);
        } else {
            tv_c1_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the scanner only if the controller and its scan control exist and the screen is still
     * shown. onResume posts it with a 1 s delay and reScanEvent with a 2 s delay.
     */
    Runnable startRunnable= new Runnable() {
        @Override
        public void run() {
            if (mControl != null && mControl.getScanControl() != null) {
                if(isShow){
                    mControl.getScanControl().scanStart();
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        isShow = false;
        if (mControl != null) {
            mControl.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @Subscribe
    public void handleViewClickEvent(ViewClickEvent event) {
        super.handleViewClickEvent(event);
        // While mIsLock is true, both buttons are ignored.
        if (!mIsLock) {
            if (event.mButton == R.id.btn_handle) {
                //手动
                TicketResultBean bean = (TicketResultBean) event.mMessage;
                mPresenter.requestQueryData(bean.certCode, bean.voucherId);
                HashMap<String, String> maps = new HashMap<>();
                maps.put("certCode", bean.certCode);
                maps.put("voucherId", bean.voucherId);
                SlsLogInfo.pageBtnEvent(this.getClass().getSimpleName(), "手动验票", maps);
            }

            if (event.mButton == R.id.btn_check_hand) {
                //单次
                mPresenter.initViews();
                // Single mode resets the views, opens the gate and starts the scanner at once,
                // with no delay.
                canReceiverResult = true;
                mPresenter.startScanByHand();
                if (mControl != null && mControl.getScanControl() != null) {
                    mControl.getScanControl().scanStart();
                }
                SlsLogInfo.pageBtnEvent(this.getClass().getSimpleName(), "单次验票按钮", null);

            }
        }
    }

    @Override
    @Subscribe
    public void reScanEvent(ScanStartEvent event) {

        // Only events with scanOpen true act. The gate opens right away, but the scanner starts
        // 2000 ms later.
        if (event.scanOpen) {
            canReceiverResult = true;
            //打开扫码
            handle.postDelayed(startRunnable, 2000);

        }

    }

    @Override
    public void initView() {
        super.initView();
        rl_normal = rootView.findViewById(R.id.rl_normal);

        // The normal layout is hidden and emptied, which leaves the tip view as the visible
        // content.
        rl_normal.setVisibility(View.GONE);
        rl_normal.removeAllViews();

        tv_c1_tips = rootView.findViewById(R.id.tv_c1_tips);
        tv_c1_tips.setVisibility(View.VISIBLE);
    }


    /**
     * Uses the same one-shot gate as receiverQueryData: a scan result reaches the presenter only
     * while the gate is open, and it stays closed until something reopens it.
     */
    public void decodeCode(String data) {
        Log.i(TAG, "canReceiverResult-->" + canReceiverResult);
        if (canReceiverResult) {
            canReceiverResult = false;
            //交给presenter处理扫码结果
            mPresenter.onScanResult(data);
        }
    }
}
