/*
 * Drives a check screen with two panels, an idle panel and a result panel for one ticket check.
 * showCheckResult switches to the result panel and fills it through a ViewHolder that is created
 * on first use. It then posts a SoundShakeEvent on the default EventBus and schedules a return to
 * the idle panel. showNoPerforms and showNoNet reuse the same holder to write a message into the
 * status field. Clicks are handed to the base class, and toQueryIdcardActivity opens the
 * certificate query screen.
 */
package cn.ixtanix.ticketbusiness.check.view;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.activity.C1ProQueryActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseView;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;
import cn.ixtanix.ticketbusiness.check.event.SoundShakeEvent;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;

import org.greenrobot.eventbus.EventBus;

public class QuickCheckC1ProView extends CheckBaseView implements View.OnClickListener {

    TextView tv_version;
    View ll_result_view;
    View rl_reset_view;
    LayoutInflater mInflater;
    /**
     * super runs first so that mView and mBaseActivity are set before initView looks up views, and
     * initView then leaves the screen on the idle panel.
     */
    public QuickCheckC1ProView(CheckBaseActivity baseActivity, View view) {
        super(baseActivity, view);
        mInflater=LayoutInflater.from(baseActivity);
        initView();
    }

    public void initView() {
        tv_version=(TextView)mView.findViewById(R.id.tv_version);
        rl_reset_view=mView.findViewById(R.id.rl_reset_view);
        ll_result_view=mView.findViewById(R.id.ll_result_view);
        refreshVersion();
        resetView();
    }

    public void refreshVersion(){
    }

    /**
     * Stays null until showNoPerforms, showNoNet or showCheckResult first runs; each of them
     * creates it when missing, so the ViewHolder lookups happen only once.
     */
    ViewHolder resultViewHolder;

    @Override
    public void onClick(View view) {
        postViewClickEvent(view);
    }

    /**
     * Shows the idle panel and hides the result panel; runnble calls this when the delayed reset
     * fires.
     */
    public void resetView() {
        rl_reset_view.setVisibility(View.VISIBLE);
        ll_result_view.setVisibility(View.GONE);
        refreshVersion();
    }

    /**
     * Leaves panel visibility as it is, so the message lands in the result panel whichever panel
     * is showing; resetText first clears the fields left by the last ticket.
     */
    public void showNoPerforms() {
        if (resultViewHolder == null) {
            resultViewHolder = new ViewHolder(mView);
        }
        resultViewHolder.resetText();
        resultViewHolder.setResult("请添加场次信息");
        ToastUitls.showCenterToast(mBaseActivity, "请添加场次信息");
    }

    public void showNoNet() {
        ToastUitls.showCenterToast(mBaseActivity, "网络连接失败，请稍后重试");
        if (resultViewHolder == null) {
            resultViewHolder = new ViewHolder(mView);
        }
        resultViewHolder.resetText();
        resultViewHolder.setResult("网络连接失败，请稍后重试");
    }

    /**
     * result must not be null. A resultType of exactly "0" counts as success; any other value,
     * null included, takes the failure branch.
     */
    public void showCheckResult(TicketResultBean result) {
        rl_reset_view.setVisibility(View.GONE);
        ll_result_view.setVisibility(View.VISIBLE);
        if (resultViewHolder == null) {
            resultViewHolder = new ViewHolder(mView);
        }
        if("0".equals(result.resultType)){
            resultViewHolder.setResult(result);
            SoundShakeEvent event = new SoundShakeEvent();
            event.isSuccess = true;
            EventBus.getDefault().post(event);
        }else {
            resultViewHolder.setResult(result);
            SoundShakeEvent event = new SoundShakeEvent();
            event.isSuccess = false;
            event.message=result.resultMsg;
            EventBus.getDefault().post(event);
        }
        // Return to the idle screen five seconds after the last result
        handler.removeCallbacks(runnble);
        // Removing the pending reset first keeps at most one reset queued, so each new result
        // restarts the five-second wait; results at 0 s and 3 s give a reset at 8 s, not at 5 s.
        handler.postDelayed(runnble, 5000);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so runnble
     * and its view changes run on that thread.
     */
    Handler handler = new Handler();
    Runnable runnble = new Runnable() {
        @Override
        public void run() {
            resetView();
        }
    };

    class ViewHolder {

        /**
         * findViewById returns null for an id missing from mView's layout, and a later setText on
         * that field would then throw.
         */
        public ViewHolder(View mView) {
            iv_result_icon = ((ImageView) mView.findViewById(R.id.iv_result_icon));
            tv_result_time = ((TextView) mView.findViewById(R.id.tv_result_time));
            ll_result_bg = mView.findViewById(R.id.ll_result_bg);
            tv_text_value_projectid = ((TextView) mView.findViewById(R.id.tv_text_value_projectid));
            tv_text_value_performid = ((TextView) mView.findViewById(R.id.tv_text_value_performid));
            tv_status = ((TextView) mView.findViewById(R.id.tv_status));
            tv_show_pricename = ((TextView) mView.findViewById(R.id.tv_show_pricename));
            tv_show_price = ((TextView) mView.findViewById(R.id.tv_show_price));
            tv_show_seat = ((TextView) mView.findViewById(R.id.tv_show_seat));
            tv_show_ticketid = ((TextView) mView.findViewById(R.id.tv_show_ticketid));
            tv_show_name = ((TextView) mView.findViewById(R.id.tv_show_name));
            tv_show_perform = ((TextView) mView.findViewById(R.id.tv_show_perform));
            tv_show_des = ((TextView) mView.findViewById(R.id.tv_show_des));
        }

        ImageView iv_result_icon;
        TextView tv_result_time;
        View ll_result_bg;
        TextView tv_show_name;
        TextView tv_show_perform;
        TextView tv_show_seat;
        TextView tv_show_pricename;
        TextView tv_show_ticketid;
        TextView tv_show_des;
        TextView tv_text_value_projectid;
        TextView tv_text_value_performid;
        TextView tv_status;
        TextView tv_show_price;


        /**
         * Puts every field back to the placeholder and the error icon and background, so a message
         * written later never appears beside stale ticket data.
         */
        public void resetText() {
            tv_status.setText("-  -");
            tv_result_time.setText("-  -");
            tv_show_seat.setText("-  -");
            tv_show_pricename.setText("-  -");
            tv_show_price.setText("-  -");
            tv_show_ticketid.setText("-  -");
            tv_show_name.setText("-  -");
            tv_show_perform.setText("-  -");
            tv_show_des.setText("-  -");
            tv_text_value_projectid.setText("-  -");
            tv_text_value_performid.setText("-  -");
            iv_result_icon.setBackgroundResource(R.drawable.check_c1pro_error_icon);
            ll_result_bg.setBackgroundResource(R.drawable.check_c1pro_error_bg);
        }

        public void setResult(String result) {
            tv_status.setText(result);
        }

        /**
         * For seat, item name, price, ticket number and project name, the placeholder is written
         * back into the bean itself, so the caller's object changes too.
         */
        public void setResult(TicketResultBean result) {
            if (!TextUtils.isEmpty(result.resultMsg)) {
                tv_status.setText(result.resultMsg);
            } else {
                tv_status.setText("-  -");
            }
            // validateTimeMsg wins over secondTimeMsg; the second is shown only when the first is
            // null or empty.
            if (!TextUtils.isEmpty(result.validateTimeMsg)) {
                tv_result_time.setText(result.validateTimeMsg);
            } else if (!TextUtils.isEmpty(result.secondTimeMsg)) {
                tv_result_time.setText(result.secondTimeMsg);
            } else {
                tv_result_time.setText("-  -");
            }
            if (TextUtils.isEmpty(result.seatInfo)) result.seatInfo = "-  -";
            tv_show_seat.setText(result.seatInfo);
            if (TextUtils.isEmpty(result.itemName)) result.itemName = "-  -";
            tv_show_pricename.setText(result.itemName);
            if (TextUtils.isEmpty(result.itemPrice)) result.itemPrice = "-  -";
            tv_show_price.setText(result.itemPrice);
            if (TextUtils.isEmpty(result.ticketNO)) result.ticketNO = "-  -";
            tv_show_ticketid.setText(result.ticketNO);
            if (TextUtils.isEmpty(result.projectName)) result.projectName = "-  -";
            tv_show_name.setText(result.projectName);


            // Both name and id are needed; if either one is empty, both fields show the
            // placeholder rather than half the pair.
            if (!TextUtils.isEmpty(result.performName) && !TextUtils.isEmpty(result.performId)) {
                tv_text_value_performid.setText(result.performId);
                tv_show_perform.setText(result.performName);
            } else {
                tv_show_perform.setText("-  -");
                tv_text_value_performid.setText("-  -");
            }

            if (!TextUtils.isEmpty(result.multiEntryMsg)) {
                tv_show_des.setText(result.multiEntryMsg);
            } else {
                tv_show_des.setText("-  -");
            }
            if (!TextUtils.isEmpty(result.projectId)) {
                tv_text_value_projectid.setText(result.projectId);
            } else {
                tv_text_value_projectid.setText("-  -");
            }
            // The same "0" rule as showCheckResult picks the icon and background, which keeps the
            // colours in step with the sound event.
            if ("0".equals(result.resultType)) {
                iv_result_icon.setBackgroundResource(R.drawable.check_c1pro_success_icon);
                ll_result_bg.setBackgroundResource(R.drawable.check_c1pro_success_bg);
            } else{
                iv_result_icon.setBackgroundResource(R.drawable.check_c1pro_error_icon);
                ll_result_bg.setBackgroundResource(R.drawable.check_c1pro_error_bg);
            }
        }

    }

    /**
     * Both values are placed in the Intent as given, null included, under the keys certType and
     * certCode.
     */
    public void toQueryIdcardActivity(String certType, String certCode) {
        Intent intent=new Intent(mBaseActivity,C1ProQueryActivity.class);
        intent.putExtra("certType",certType);
        intent.putExtra("certCode",certCode);
        mBaseActivity.startActivity(intent);
    }
}
