/*
 * Drives the quick ticket-check screen of a CheckBaseView: it wires the flashlight and screen-lock
 * toggles, swaps result panels into two LinearLayout slots, and forwards taps through
 * postViewClickEvent. The owning screen first calls initShowAuto or initShowHand to pick
 * continuous or manual checking. It then calls showCheckResult, showNoNet or showNoPerforms as
 * results arrive; each inflates a fresh layout into the top or bottom slot depending on the stored
 * continuous-mode setting. Result panels are filled through the inner ViewHolder, and most
 * outcomes also post a SoundShakeEvent on the default EventBus. The lock flag is shared state that
 * silences every other click routed to onClick while it is set.
 */
package cn.ixtanix.ticketbusiness.check.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.activity.C1ProQueryActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseView;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;
import cn.ixtanix.ticketbusiness.check.event.SoundShakeEvent;
import cn.ixtanix.ticketbusiness.check.util.DevicesCheckUtil;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.check.widget.iconfont.CKIconFontTextView;

import org.greenrobot.eventbus.EventBus;

public class QuickCheckView extends CheckBaseView implements View.OnClickListener {

    private static final String TAG = "QuickCheckView";
    View rl_shanguangdeng,rl_suoping;

    boolean isLight = false;
    /**
     * Toggled only by the lock row in onClick; while true, onClick forwards no other click,
     * including the flash row, manual-check, add and handle buttons.
     */
    boolean isLock = false;
    CKIconFontTextView itv_shanguangdeng,itv_suoping;
    TextView tv_shanguangdeng, tv_suoping, tv_scan_tips;

    /**
     * The two slots that the show and initShow methods clear and refill; which one a panel lands
     * in depends on the continuous-mode setting.
     */
    LinearLayout ll_top_addview,ll_bot_addview;

    /**
     * Assigned only by initShowHand, so it stays null until manual mode has been set up.
     */
    Button btn_check_hand;
    /**
     * Holds the views of the most recent showCheckResult panel and is replaced on each call.
     */
    ViewHolder resultViewHolder;
    LayoutInflater mInflater;

    public QuickCheckView(CheckBaseActivity baseActivity, View mView){
        super(baseActivity, mView);
        // The inflater is kept so the later show methods can inflate layouts; mView and
        // mBaseActivity are inherited from CheckBaseView and are already set by the super call.
        this.mInflater = LayoutInflater.from(baseActivity);
        initView();
    }

    public void initView(){

        rl_shanguangdeng = mView.findViewById(R.id.rl_shanguangdeng);
        itv_shanguangdeng = (CKIconFontTextView)mView.findViewById(R.id.itv_shanguangdeng);
        tv_shanguangdeng = (TextView)mView.findViewById(R.id.tv_shanguangdeng);
        tv_scan_tips = (TextView)mView.findViewById(R.id.tv_scan_tips);

        rl_suoping = mView.findViewById(R.id.rl_suoping);
        itv_suoping = (CKIconFontTextView)mView.findViewById(R.id.itv_suoping);
        tv_suoping = (TextView)mView.findViewById(R.id.tv_suoping);

        // Both toggle rows route clicks to onClick; the lock row is handled locally while the
        // flash row is forwarded.
        rl_shanguangdeng.setOnClickListener(this);
        rl_suoping.setOnClickListener(this);

        ll_top_addview = (LinearLayout)mView.findViewById(R.id.ll_top_addview);
        ll_bot_addview = (LinearLayout)mView.findViewById(R.id.ll_bot_addview);

        //c1
        if(DevicesCheckUtil.isC1Check() || DevicesCheckUtil.isIdata70()){
            // On C1 and Idata70 devices the flash row is removed at once; setLight keeps it hidden
            // there too.
            rl_shanguangdeng.setVisibility(View.GONE);
        }

    }



    @Override
    public void onClick(View v) {

        // Lock toggle: flips isLock, colors the row blue with the blue outline when locked and
        // white with the gray outline when unlocked, then reports the click through the
        // single-argument postViewClickEvent.
        if (v.getId() == R.id.rl_suoping){
            isLock = !isLock;
            if (isLock){
                itv_suoping.setTextColor(0xff6665ff);
                tv_suoping.setTextColor(0xff6665ff);
                rl_suoping.setBackgroundResource(R.drawable.check_blue_circle_line5dp);
            }else{
                itv_suoping.setTextColor(0xffffffff);
                tv_suoping.setTextColor(0xffffffff);
                rl_suoping.setBackgroundResource(R.drawable.check_gray_circle_line5);
            }
            postViewClickEvent(v);
        }

        // Every other view registered with this listener is forwarded with its tag, but only while
        // unlocked; the id check keeps the lock row from being posted a second time. For
        // btn_handle the tag is the TicketResultBean set in showCheckResult.
        if (!isLock && v.getId()!= R.id.rl_suoping)
            postViewClickEvent(v, v.getTag());
    }

    /**
     * Only restyles the flash row to match the given state; it does not change isLight or switch
     * any light. On C1 and Idata70 devices it hides the row instead.
     */
    public void setLight(boolean on){
        if (!DevicesCheckUtil.isC1Check() && !DevicesCheckUtil.isIdata70()){
            if (on){
                itv_shanguangdeng.setTextColor(0xff6665ff);
                tv_shanguangdeng.setTextColor(0xff6665ff);
                rl_shanguangdeng.setBackgroundResource(R.drawable.check_blue_circle_line5dp);
            }else {
                itv_shanguangdeng.setTextColor(0xffffffff);
                tv_shanguangdeng.setTextColor(0xffffffff);
                rl_shanguangdeng.setBackgroundResource(R.drawable.check_gray_circle_line5);
            }
        }else{
            rl_shanguangdeng.setVisibility(View.GONE);
        }
    }

    /**
     * On C1 and Idata70 devices the lock row stays hidden whatever isShow is.
     */
    public void setShowLock(boolean isShow){
        if (!DevicesCheckUtil.isC1Check() && !DevicesCheckUtil.isIdata70()){
            if (isShow){
                rl_suoping.setVisibility(View.VISIBLE);
            }else{
                rl_suoping.setVisibility(View.GONE);
            }
        }else{
            rl_suoping.setVisibility(View.GONE);
        }
    }

    //设置手动验票按钮状态
    public void setHandCheckBack(boolean isCheck){
        // Must run after initShowHand, which assigns btn_check_hand. True gives a green, disabled
        // button labelled as scanning so a second tap cannot start another check; false restores
        // the blue, enabled button labelled to continue checking.
        if (isCheck){
            btn_check_hand.setBackgroundResource(R.drawable.check_green_check_circle);
            btn_check_hand.setText("扫描中");
            btn_check_hand.setEnabled(false);
        }else{
            btn_check_hand.setBackgroundResource(R.drawable.check_blue_check_circle);
            btn_check_hand.setText("继续验票");
            btn_check_hand.setEnabled(true);

        }
    }

    /************************** 初始化展示连续验票/手动验票定位viewgroup addview **********************/

    //初始化展示连续验票控件
    public void initShowAuto(){
        // Continuous mode: both slots are emptied so no manual button or old result remains, and
        // the scan hint is shown.
        ll_top_addview.removeAllViews();
        ll_bot_addview.removeAllViews();
        tv_scan_tips.setVisibility(View.VISIBLE);
    }

    //初始化展示手动连续验票控件
    public void initShowHand(){
        ll_top_addview.removeAllViews();
        ll_bot_addview.removeAllViews();
        // The manual-check layout goes into the bottom slot; showCheckResult outside continuous
        // mode clears only the top slot, so this button stays while results come and go.
        View mainview = mInflater.inflate(R.layout.check_hand_check, null);
        ll_bot_addview.addView(mainview);
        btn_check_hand = (Button)mainview.findViewById(R.id.btn_check_hand);
        btn_check_hand.setOnClickListener(this);
        tv_scan_tips.setVisibility(View.GONE);
    }


    /************************** 无有效场次显示View **********************/

    /**
     * 显示无场次
     */
    public void showNoPerforms(){
        ll_top_addview.removeAllViews();
        ll_bot_addview.removeAllViews();

        View mView = mInflater.inflate(R.layout.check_result_noperforms, null);
        ll_bot_addview.addView(mView);

        Button btn_add = (Button)mView.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        // The add button is shown only if the permit string contains "app_validate_setting" as a
        // substring; otherwise it is hidden.
        String permits = SharedPreferenceUtils.getUserPermit(mBaseActivity);

        if (permits.contains("app_validate_setting")){
            btn_add.setVisibility(View.VISIBLE);
        }else{
            btn_add.setVisibility(View.GONE);
        }
    }

    /************************** 网络异常显示View **********************/

    public void showNoNet(){
        View mView = mInflater.inflate(R.layout.check_result_nonet, null);

        // An empty setting counts as continuous mode. Continuous: the panel replaces everything in
        // both slots and sits in the bottom one. Otherwise it gets a white background and replaces
        // only the top slot, leaving the bottom slot, such as the manual-check button, in place.
        String lianxu = SharedPreferenceUtils.getLianxu(mBaseActivity);
        if (TextUtils.isEmpty(lianxu) || "lianxu".equals(lianxu)){
            ll_top_addview.removeAllViews();
            ll_bot_addview.removeAllViews();
            ll_bot_addview.addView(mView);
        }else{
            mView.findViewById(R.id.rl_back).setBackgroundColor(Color.WHITE);
            ll_top_addview.removeAllViews();
            ll_top_addview.addView(mView);
        }
    }

    /************************** 显示验票结果信息View **********************/

    public void showCheckResult(TicketResultBean bean){
        // The flutter setting decides which fields pick the outcome: when it is non-empty and not
        // "true", an empty resultType falls back to ticketStatus; otherwise only resultType is
        // consulted.
        String flutter = SharedPreferenceUtils.getFlutterAuto(mBaseActivity);
        View mView = mInflater.inflate(R.layout.check_result_ticket, null);

        resultViewHolder = new ViewHolder(mView);
        String lianxu = SharedPreferenceUtils.getLianxu(mBaseActivity);
        // Continuous layout: both slots are cleared, rounded circle drawables are used, and the
        // panel is added to the bottom slot at the end.
        if (TextUtils.isEmpty(lianxu) || "lianxu".equals(lianxu)){
            ll_top_addview.removeAllViews();
            ll_bot_addview.removeAllViews();

            if (!TextUtils.isEmpty(flutter) && !"true".equals(flutter)){
                // No resultType: the ticket status decides the look, and ticketStatusDesc replaces
                // resultMsg before setResult shows it.
                if (TextUtils.isEmpty(bean.resultType)){

                    // Statuses "1" and "2" get a neutral white panel with labels at alpha 0x90
                    // against 0xff for values, the extra description hidden, and a visible handle
                    // button whose tag is the bean, so a tap forwards that bean; no
                    // SoundShakeEvent is posted here.
                    if ("1".equals(bean.ticketStatus) || "2".equals(bean.ticketStatus)){
                        resultViewHolder.setBackGroundDrawable(R.drawable.check_white_circle);
                        resultViewHolder.setTextColorName(0x90333333);
                        resultViewHolder.setTextColorDes(0xff333333);

                        resultViewHolder. ll_moredes_view.setVisibility(View.GONE);
                        resultViewHolder.btn_handle.setVisibility(View.VISIBLE);
                        resultViewHolder.btn_handle.setTag(bean);
                        resultViewHolder.btn_handle.setOnClickListener(this);
                        bean.resultMsg = bean.ticketStatusDesc;
                        resultViewHolder.setResult(bean);

                    }else{
                        // Any other status, for example "3" or null, is shown red and posts a
                        // failure sound event.
                        resultViewHolder.setBackGroundDrawable(R.drawable.check_red_circle);
                        bean.resultMsg = bean.ticketStatusDesc;
                        resultViewHolder.setResult(bean);

                        SoundShakeEvent soundShakeEvent = new SoundShakeEvent();
                        soundShakeEvent.isSuccess = false;
                        EventBus.getDefault().post(soundShakeEvent);

                    }
                }else{
                    // resultType "0" is the only success: green panel, success icon shown, success
                    // event posted; any other non-empty value is shown as a failure.
                    if ("0".equals(bean.resultType)){
                        resultViewHolder.setBackGroundDrawable(R.drawable.check_green_circle);
                        resultViewHolder.itv_success_bg.setVisibility(View.VISIBLE);
                        resultViewHolder.setResult(bean);

                        SoundShakeEvent soundShakeEvent = new SoundShakeEvent();
                        soundShakeEvent.isSuccess = true;
                        EventBus.getDefault().post(soundShakeEvent);

                    }else {
                        resultViewHolder.setResult(bean);
                        resultViewHolder.setBackGroundDrawable(R.drawable.check_red_circle);

                        SoundShakeEvent soundShakeEvent = new SoundShakeEvent();
                        soundShakeEvent.isSuccess = false;
                        EventBus.getDefault().post(soundShakeEvent);
                    }
                }
            }else{
                // With flutter empty or "true", an empty or null resultType also lands in the
                // failure branch, since "0".equals(...) is false for it.
                if ("0".equals(bean.resultType)){
                    resultViewHolder.setBackGroundDrawable(R.drawable.check_green_circle);
                    resultViewHolder.itv_success_bg.setVisibility(View.VISIBLE);
                    resultViewHolder.setResult(bean);

                    SoundShakeEvent soundShakeEvent = new SoundShakeEvent();
                    soundShakeEvent.isSuccess = true;
                    EventBus.getDefault().post(soundShakeEvent);
                }else {
                    resultViewHolder.setResult(bean);
                    resultViewHolder.setBackGroundDrawable(R.drawable.check_red_circle);

                    SoundShakeEvent soundShakeEvent = new SoundShakeEvent();
                    soundShakeEvent.isSuccess = false;
                    EventBus.getDefault().post(soundShakeEvent);
                }

            }

            Log.i(TAG, "addview");
            ll_bot_addview.addView(mView);

        }else{
            // Other mode: only the top slot is cleared so the bottom slot keeps the manual-check
            // button; rectangular drawables are used, and the status "1"/"2" case uses a flat
            // light-gray color instead of a drawable.
            ll_top_addview.removeAllViews();

            if (!TextUtils.isEmpty(flutter) && !"true".equals(flutter)){
                if (TextUtils.isEmpty(bean.resultType)){

                    if ("1".equals(bean.ticketStatus) || "2".equals(bean.ticketStatus)){
                        resultViewHolder.setBackGround(0xfff6f5f6);
                        resultViewHolder.setTextColorName(0x90333333);
                        resultViewHolder.setTextColorDes(0xff333333);

                        resultViewHolder. ll_moredes_view.setVisibility(View.GONE);
                        resultViewHolder.btn_handle.setVisibility(View.VISIBLE);
                        resultViewHolder.btn_handle.setTag(bean);
                        resultViewHolder.btn_handle.setOnClickListener(this);
                        bean.resultMsg = bean.ticketStatusDesc;
                        resultViewHolder.setResult(bean);

                    }else{
                        resultViewHolder.setBackGroundDrawable(R.drawable.check_red_rect);
                        bean.resultMsg = bean.ticketStatusDesc;
                        resultViewHolder.setResult(bean);

                        SoundShakeEvent soundShakeEvent = new SoundShakeEvent();
                        soundShakeEvent.isSuccess = false;
                        EventBus.getDefault().post(soundShakeEvent);

                    }
                }else{
                    if ("0".equals(bean.resultType)){
                        resultViewHolder.setBackGroundDrawable(R.drawable.check_green_rect);
                        resultViewHolder.itv_success_bg.setVisibility(View.VISIBLE);
                        resultViewHolder.setResult(bean);

                        SoundShakeEvent soundShakeEvent = new SoundShakeEvent();
                        soundShakeEvent.isSuccess = true;
                        EventBus.getDefault().post(soundShakeEvent);

                    }else {
                        resultViewHolder.setResult(bean);
                        resultViewHolder.setBackGroundDrawable(R.drawable.check_red_rect);

                        SoundShakeEvent soundShakeEvent = new SoundShakeEvent();
                        soundShakeEvent.isSuccess = false;
                        EventBus.getDefault().post(soundShakeEvent);
                    }
                }
            }else{
                if ("0".equals(bean.resultType)){
                    resultViewHolder.setBackGroundDrawable(R.drawable.check_green_rect);
                    resultViewHolder.itv_success_bg.setVisibility(View.VISIBLE);
                    resultViewHolder.setResult(bean);

                    SoundShakeEvent soundShakeEvent = new SoundShakeEvent();
                    soundShakeEvent.isSuccess = true;
                    EventBus.getDefault().post(soundShakeEvent);
                }else {
                    resultViewHolder.setResult(bean);
                    resultViewHolder.setBackGroundDrawable(R.drawable.check_red_rect);

                    SoundShakeEvent soundShakeEvent = new SoundShakeEvent();
                    soundShakeEvent.isSuccess = false;
                    EventBus.getDefault().post(soundShakeEvent);
                }

            }

            // Added to the top slot; the bottom slot is not touched.
            ll_top_addview.addView(mView);
        }


    }

    /**
     * Looks up each field of one inflated result layout once so showCheckResult can style and fill
     * it; a new holder is built for each inflated panel.
     */
    class ViewHolder{

        View itv_success_bg, rl_back;
        TextView tv_status;
        TextView tv_changed_tips;
        View ll_time_view;
        TextView tv_show_time1, tv_show_time2;
        TextView tv_text_pricename, tv_show_pricename;
        TextView tv_text_price, tv_show_price;
        TextView tv_text_seat, tv_show_seat;
        TextView tv_text_ticketid, tv_show_ticketid;
        TextView tv_text_name, tv_show_name;
        TextView tv_text_perform, tv_show_perform;
        TextView tv_text_des, tv_show_des;

        View tv_result_line;
        View ll_moredes_view;
        Button btn_handle;
        View ll_show_more;

        public ViewHolder(View mView){
            rl_back = mView.findViewById(R.id.rl_back);
            itv_success_bg = mView.findViewById(R.id.itv_success_bg);
            tv_status = (TextView) mView.findViewById(R.id.tv_status);
            tv_changed_tips = (TextView) mView.findViewById(R.id.tv_changed_tips);
            ll_time_view = mView.findViewById(R.id.ll_time_view);
            
            tv_show_time1 = (TextView) mView.findViewById(R.id.tv_show_time1);
            tv_show_time2 = (TextView) mView.findViewById(R.id.tv_show_time2);
            tv_text_pricename = (TextView) mView.findViewById(R.id.tv_text_pricename);
            tv_show_pricename = (TextView) mView.findViewById(R.id.tv_show_pricename);

            tv_text_price = (TextView) mView.findViewById(R.id.tv_text_price);
            tv_show_price = (TextView) mView.findViewById(R.id.tv_show_price);
            tv_text_seat = (TextView) mView.findViewById(R.id.tv_text_seat);
            tv_show_seat = (TextView) mView.findViewById(R.id.tv_show_seat);
            tv_text_ticketid = (TextView) mView.findViewById(R.id.tv_text_ticketid);
            tv_show_ticketid = (TextView) mView.findViewById(R.id.tv_show_ticketid);
            tv_text_name = (TextView) mView.findViewById(R.id.tv_text_name);
            tv_show_name = (TextView) mView.findViewById(R.id.tv_show_name);
            tv_text_perform = (TextView) mView.findViewById(R.id.tv_text_perform);
            tv_show_perform = (TextView) mView.findViewById(R.id.tv_show_perform);
            tv_text_des = (TextView) mView.findViewById(R.id.tv_text_des);
            tv_show_des = (TextView) mView.findViewById(R.id.tv_show_des);
            btn_handle = (Button) mView.findViewById(R.id.btn_handle);
            tv_result_line = mView.findViewById(R.id.tv_result_line);
            ll_moredes_view = mView.findViewById(R.id.ll_moredes_view);
            ll_show_more = mView.findViewById(R.id.ll_show_more);
        }

        /**
         * Colors the label views only; the value views are colored by setTextColorDes.
         */
        public void setTextColorName(int color){
            tv_text_pricename.setTextColor(color);
            tv_text_price.setTextColor(color);
            tv_text_seat.setTextColor(color);
            tv_text_ticketid.setTextColor(color);
            tv_text_name.setTextColor(color);
            tv_text_perform.setTextColor(color);
            tv_text_des.setTextColor(color);
        }

        /**
         * Colors the value views plus the status, changed-tips and both time lines.
         */
        public void setTextColorDes(int color){
            tv_status.setTextColor(color);
            tv_changed_tips.setTextColor(color);
            tv_show_time1.setTextColor(color);
            tv_show_time2.setTextColor(color);
            tv_show_pricename.setTextColor(color);
            tv_show_price.setTextColor(color);
            tv_show_seat.setTextColor(color);
            tv_show_ticketid.setTextColor(color);
            tv_show_name.setTextColor(color);
            tv_show_perform.setTextColor(color);
            tv_show_des.setTextColor(color);
        }

        public void setBackGround(int color){
            rl_back.setBackgroundColor(color);
        }

        /**
         * Takes a drawable resource id, unlike setBackGround, which takes an ARGB color.
         */
        public void setBackGroundDrawable(int drawable){
            rl_back.setBackgroundResource(drawable);
        }


        /**
         * Shows bean.resultMsg on the status line; when resultType is empty, showCheckResult sets
         * resultMsg to ticketStatusDesc first.
         */
        public void setResult(TicketResultBean bean){
            tv_status.setText(bean.resultMsg);

            // Null or empty time messages are shown as blank text.
            if (!TextUtils.isEmpty(bean.validateTimeMsg)){
                tv_show_time1.setText(bean.validateTimeMsg);
            }else{
                tv_show_time1.setText("");
            }

            if (!TextUtils.isEmpty(bean.secondTimeMsg)){
                tv_show_time2.setText(bean.secondTimeMsg);
            }else{
                tv_show_time2.setText("");
            }


            //购票人做展开收起控制
            if (TextUtils.isEmpty(bean.voucherId)){
                // The expandable buyer section is shown only when voucherId is present.
                ll_show_more.setVisibility(View.GONE);
            }else{
                ll_show_more.setVisibility(View.VISIBLE);
            }

            // Empty item, price, seat, ticket and project fields are set to "" in the bean itself,
            // so this call changes the caller's bean.
            if (TextUtils.isEmpty(bean.itemName)){
                bean.itemName = "";
            }
            tv_show_pricename.setText(bean.itemName);

            if (TextUtils.isEmpty(bean.itemPrice)){
                bean.itemPrice = "";
            }
            tv_show_price.setText(bean.itemPrice);

            if (TextUtils.isEmpty(bean.seatInfo)){
                bean.seatInfo = "";
            }
            tv_show_seat.setText(bean.seatInfo);

            if (TextUtils.isEmpty(bean.ticketNO)){
                bean.ticketNO = "";
            }
            tv_show_ticketid.setText(bean.ticketNO);

            if (TextUtils.isEmpty(bean.projectName)){
                bean.projectName = "";
            }
            // The id goes on a second line, e.g. projectName "Show" and projectId "12" give
            // "Show\n(ID:12)".
            tv_show_name.setText(bean.projectName + "\n(ID:" + bean.projectId + ")");

            // Built first and dropped when either name or id is empty: "Evening" with "7" gives
            // "Evening\n(ID:7)", but a missing id gives "".
            String performName = bean.performName + "\n(ID:" + bean.performId + ")";
            if (TextUtils.isEmpty(bean.performName) || TextUtils.isEmpty(bean.performId))
                performName = "";
            tv_show_perform.setText(performName);

            // The multi-entry section needs both a resultType and a message, so it stays hidden in
            // the ticketStatus path, where resultType is empty.
            if (!TextUtils.isEmpty(bean.resultType) && !TextUtils.isEmpty(bean.multiEntryMsg)){
                ll_moredes_view.setVisibility(View.VISIBLE);
                tv_show_des.setText(bean.multiEntryMsg);
            }else{
                ll_moredes_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens C1ProQueryActivity with the certificate type and number as the "certType" and
     * "certCode" extras.
     */
    public void toQueryIdcardActivity(String idcardType, String idcardNo){
        Intent intent = new Intent(mBaseActivity, C1ProQueryActivity.class);
        intent.putExtra("certType", idcardType);
        intent.putExtra("certCode", idcardNo);
        mBaseActivity.startActivity(intent);
    }

}
