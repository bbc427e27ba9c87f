/*
 * Base for check-page fragments: it keeps the host as a CheckBaseActivity and stays on the default
 * EventBus only from onStart to onStop.
 */
package cn.ixtanix.ticketbusiness.check.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 检票页面 Fragment 基类：页面可见时接收事件
 */
public class CheckBaseFragment extends Fragment {

    public CheckBaseActivity mBaseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the host activity is not a CheckBaseActivity.
        mBaseActivity = (CheckBaseActivity) context;
    }

    public CheckBaseActivity getBaseActivity() {
        return mBaseActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus refuses to register a class with no @Subscribe method, so each subclass needs
        // one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * 设备读到的身份证号、二维码，由子类处理
     */
    public void receiverQueryData(String type, String data) {
    }
}
