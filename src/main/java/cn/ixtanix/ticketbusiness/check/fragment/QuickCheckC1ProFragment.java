/*
 * C1Pro single-scan page: on top of the base page it arms canReceiverResult on resume and on every
 * ScanStartEvent, and each call to receiverQueryData consumes one arming. QR data goes to the
 * presenter as a scan result and ID card data to its ID card processing.
 */
package cn.ixtanix.ticketbusiness.check.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ixtanix.ticketbusiness.check.event.ScanStartEvent;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.common.sls.SlsUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * C1Pro单刷验票
 */

public class QuickCheckC1ProFragment extends BaseQuickCheckC1ProFragment {

    public String TAG = getClass().getName();

    public static QuickCheckC1ProFragment newInstance() {
        QuickCheckC1ProFragment fragment = new QuickCheckC1ProFragment();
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
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Always arms on resume; the base onPause disarms.
        canReceiverResult = true;

    }

    @Override
    @Subscribe
    public void handleViewClickEvent(ViewClickEvent event) {
        super.handleViewClickEvent(event);
    }

    @Override
    @Subscribe
    public void reScanEvent(ScanStartEvent event) {
            // Arms regardless of scanOpen, unlike the C1 page.
            canReceiverResult = true;
    }

    @Override
    public void initView() {
        super.initView();


    }


    @Override
    public void receiverQueryData(String type, String data) {

        super.receiverQueryData(type, data);
        // One-shot gate: the flag is cleared before dispatch, so a type other than the two cases
        // still uses up the arming without any action.
        if (canReceiverResult) {
            canReceiverResult = false;
            switch (type) {
                case "query_qr":
                    mPresenter.onScanResult(data);
                    break;
                case "query_idcard":
                    mPresenter.processIdcard(data);
                    break;

            }

        }
    }
}
