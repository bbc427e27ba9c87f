/*
 * Base for check-screen views. It holds the root view and its activity, and turns clicks into
 * ViewClickEvents posted on the default EventBus. Each event is addressed to the activity through
 * its getPath(). It can also open a Flutter order-check page with a ticket result serialized as
 * JSON.
 */
package cn.ixtanix.ticketbusiness.check.base;

import android.os.Bundle;
import android.view.View;

import cn.ixtanix.ticketbusiness.check.bean.TicketResultListBean;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.flutter.FlutterRouter;

import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class CheckBaseView implements CheckInBaseView {

    public View mView;
    public CheckBaseActivity mBaseActivity;

    public CheckBaseView(CheckBaseActivity baseActivity,View view){
        mView = view;
        mBaseActivity = baseActivity;
    }

    @Override
    public void bindView() {

    }

    @Override
    public void unbind() {
        // After unbind, postViewClickEvent and toSkillOrderCheckPage throw NullPointerException
        // because mBaseActivity is null.
        mBaseActivity = null;
        mView = null;
    }

    /**
     * 发送点击事件
     */
    public void postViewClickEvent(View view){
        postViewClickEvent(view,null);
    }

    public void postViewClickEvent(View view,Object object){
        ViewClickEvent event = new ViewClickEvent();
        // The event carries only the view id, not the View, plus an optional payload; it may be
        // null.
        event.mButton = view.getId();
        event.mMessage = object;
        event.mReceiver = mBaseActivity.getPath();
        EventBus.getDefault().post(event);
    }

    public CheckBaseActivity getBaseActivity() {
        return mBaseActivity;
    }


    public void toSkillOrderCheckPage(TicketResultListBean ticketResultInfo) {
        Bundle bundle = new Bundle();
        try {
            // A serialization failure is ignored, and the page still opens without the
            // ticketResultInfo entry.
            bundle.putString("ticketResultInfo", JSONObject.toJSONString(ticketResultInfo));
        } catch (Exception e) {
        }

        String url = "damai_ticketbusiness://flutter_main?un_flutter=true&flutter_path=hrd://script_kill_order_check_page";

        // A request code of -1 is passed to the router.
        FlutterRouter.getInstance().openWithUrl(mBaseActivity, url, bundle, -1);
    }
}
