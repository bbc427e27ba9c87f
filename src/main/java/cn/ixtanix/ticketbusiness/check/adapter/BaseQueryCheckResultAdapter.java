/*
 * Shared base for list adapters that show ticket-check results. The constructor stores the
 * TicketResultBean list and builds a success/failure summary once. The inner ViewHolder caches one
 * row's views and fills them from a single bean. The click helpers post ViewClickEvents on the
 * default EventBus for subscriber activities to handle. Subclasses must supply getView, which
 * BaseAdapter leaves abstract, and read mInflater and mEntityList directly.
 */
package cn.ixtanix.ticketbusiness.check.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.widget.iconfont.CKIconFontTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseQueryCheckResultAdapter extends BaseAdapter {
    private Context mContext = null;
    public List<TicketResultBean> mEntityList = null;
    public LayoutInflater mInflater;

    /**
     * entityList must be non-null because its size is read here; the null check in getCount only
     * covers mEntityList being cleared later.
     */
    public BaseQueryCheckResultAdapter(Context context, List<TicketResultBean> entityList) {
        this.mContext = context;
        this.mEntityList = entityList;
        mInflater = LayoutInflater.from(context);

        // resultType "0" counts as a success, and any other value, including null, counts as a
        // failure. For example, types "0", "0", "2" give num 2 and numFail 1.
        int num = 0;
        int numFail = 0;
        for (int i = 0; i < entityList.size(); i++) {
            //0  正确
            if ("0".equals(entityList.get(i).resultType)) {
                num++;
            } else {
                numFail++;
            }
        }
        // Computed once, so later changes to mEntityList do not update the summary.
        showMsg = "成功验票" + num + "张，失败" + numFail + "张";

    }

    public int getCount() {
        // A null list shows as empty instead of throwing.
        return mEntityList == null ? 0 : mEntityList.size();
    }

    /**
     * Returns the position itself rather than the bean, so callers index mEntityList on their own.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The "" initializer runs before the constructor body, so the constructor's summary is the
     * value that stays.
     */
    String showMsg = "";

    public void postViewClickEvent(View v) {
        postViewClickEvent(v, null);
    }

    /**
     * The event carries the clicked view's id as mButton. Handlers such as handleViewClickEvent
     * compare it against R.id constants to pick a branch.
     */
    public void postViewClickEvent(View v, Object message) {
        ViewClickEvent event = new ViewClickEvent();
        event.mButton = v.getId();
        event.mMessage = message;
        EventBus.getDefault().post(event);
    }

    /**
     * Looks each view up once per inflated row so recycled rows skip findViewById. It is an inner
     * class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {

        TextView tv_shownums;
        View rl_back;

        TextView tv_status;
        TextView tv_changed_tips;
        View ll_time_view;
        TextView tv_show_time1;
        TextView tv_show_time2;

        TextView tv_text_pricename;
        TextView tv_show_pricename;

        TextView tv_text_price;
        TextView tv_show_price;
        TextView tv_show_result_time;

        TextView tv_text_seat;
        TextView tv_show_seat;

        TextView tv_text_ticketid;
        TextView tv_show_ticketid;

        TextView tv_text_name;
        TextView tv_show_name;

        TextView tv_text_perform;
        TextView tv_show_perform;

        TextView tv_text_des;
        TextView tv_show_des;

        Button btn_handle;

        CKIconFontTextView itv_item_choose;

        View rl_top_view;
        View iv_close;

        View ll_moredes_view;
        View tv_result_line;
        View itv_success_bg;
        View ll_show_more;

        /**
         * setResult dereferences many of these fields, so the row layout must contain their ids.
         */
        public ViewHolder(View convertView) {

            tv_shownums = (TextView) convertView.findViewById(R.id.tv_shownums);

            rl_back = convertView.findViewById(R.id.rl_back);
            itv_success_bg = convertView.findViewById(R.id.itv_success_bg);

            itv_item_choose =
                (CKIconFontTextView) convertView.findViewById(R.id.itv_item_choose);

            tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            tv_changed_tips = (TextView) convertView.findViewById(R.id.tv_changed_tips);

            ll_time_view = convertView.findViewById(R.id.ll_time_view);

            tv_show_time1 = (TextView) convertView.findViewById(R.id.tv_show_time1);
            tv_show_time2 = (TextView) convertView.findViewById(R.id.tv_show_time2);

            tv_text_pricename = (TextView) convertView.findViewById(R.id.tv_text_pricename);
            tv_show_pricename = (TextView) convertView.findViewById(R.id.tv_show_pricename);

            tv_text_price = (TextView) convertView.findViewById(R.id.tv_text_price);
            tv_show_price = (TextView) convertView.findViewById(R.id.tv_show_price);

            tv_text_seat = (TextView) convertView.findViewById(R.id.tv_text_seat);
            tv_show_seat = (TextView) convertView.findViewById(R.id.tv_show_seat);

            tv_text_ticketid = (TextView) convertView.findViewById(R.id.tv_text_ticketid);
            tv_show_ticketid = (TextView) convertView.findViewById(R.id.tv_show_ticketid);

            tv_text_name = (TextView) convertView.findViewById(R.id.tv_text_name);
            tv_show_name = (TextView) convertView.findViewById(R.id.tv_show_name);

            tv_text_perform = (TextView) convertView.findViewById(R.id.tv_text_perform);
            tv_show_perform = (TextView) convertView.findViewById(R.id.tv_show_perform);

            tv_text_des = (TextView) convertView.findViewById(R.id.tv_text_des);
            tv_show_des = (TextView) convertView.findViewById(R.id.tv_show_des);

            btn_handle = (Button) convertView.findViewById(R.id.btn_handle);
            tv_result_line = convertView.findViewById(R.id.tv_result_line);
            ll_moredes_view = convertView.findViewById(R.id.ll_moredes_view);

            ll_show_more = convertView.findViewById(R.id.ll_show_more);

            rl_top_view = convertView.findViewById(R.id.rl_top_view);
            iv_close = convertView.findViewById(R.id.iv_close);
            tv_show_result_time = (TextView) convertView.findViewById(R.id.tv_show_result_time);
        }

        public void setResult(TicketResultBean result) {
            tv_status.setText(result.resultMsg);

            //0  正确
            if ("0".equals(result.resultType)) {
                rl_back.setBackgroundResource(R.drawable.check_green_rect);
                itv_success_bg.setVisibility(View.VISIBLE);
            } else {
                rl_back.setBackgroundResource(R.drawable.check_red_rect);
                itv_success_bg.setVisibility(View.GONE);
            }

            // Empty values are written as "" rather than skipped because the holder is reused, and
            // a recycled row would otherwise keep the previous ticket's text.
            if (!TextUtils.isEmpty(result.validateTimeMsg)) {
                tv_show_time1.setText(result.validateTimeMsg);
            } else {
                tv_show_time1.setText("");
            }
            if (!TextUtils.isEmpty(result.secondTimeMsg)) {
                tv_show_time2.setText(result.secondTimeMsg);
            } else {
                tv_show_time2.setText("");
            }
            // Empty fields are replaced with "" in the bean itself, so displaying a row also
            // changes the bean.
            if (TextUtils.isEmpty(result.itemName)) {
                result.itemName = "";
            }
            tv_show_pricename.setText(result.itemName);
            if (TextUtils.isEmpty(result.itemPrice)) {
                result.itemPrice = "";
            }
            tv_show_price.setText(result.itemPrice);
            if (TextUtils.isEmpty(result.seatInfo)) {
                result.seatInfo = "";
            }
            tv_show_seat.setText(result.seatInfo);
            if (TextUtils.isEmpty(result.ticketNO)) {
                result.ticketNO = "";
            }
            tv_show_ticketid.setText(result.ticketNO);
            if (TextUtils.isEmpty(result.projectName)) {
                result.projectName = "";
            }

            // The project line always adds the id, so name "A" with id "7" shows "A" then "(ID:7)"
            // on the next line.
            tv_show_name.setText(result.projectName + "\n(ID:" + result.projectId + ")");
            String perform = "";
            perform = result.performName + "\n(ID:" + result.performId + ")";
            // The performance line is blanked if either its name or its id is empty.
            if (TextUtils.isEmpty(result.performName) || TextUtils.isEmpty(result.performId)) {
                perform = "";
            }
            tv_show_perform.setText(perform);
            // The extra-description block appears only when a multi-entry message exists. It is
            // set GONE otherwise so reused rows don't keep it.
            if (!TextUtils.isEmpty(result.multiEntryMsg)) {
                ll_moredes_view.setVisibility(View.VISIBLE);
                tv_show_des.setText(result.multiEntryMsg);
            } else {
                ll_moredes_view.setVisibility(View.GONE);
            }
        }
    }
}
