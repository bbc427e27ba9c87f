/*
 * Backs a list of ticket query results in which the user can tick tickets for a batch action and
 * ask for a reprint of single tickets. Concrete subclasses decide through checkCanCheck which
 * ticket statuses may be ticked, and they supply getView. The inner ViewHolder.setResult fills a
 * row and wires its tick area and reprint button to one shared MyOnClickListener, using the row
 * position as the view tag. Ticking flips the bean's isChoose flag in the shared list, then
 * refreshes the rows, the selected-count label and the choose-all icon that the screen registered.
 * Selections are read back as counts or as a pipe-joined voucher id string, and reprint
 * submissions reach the screen through OnItemClickListener.
 */
package cn.ixtanix.ticketbusiness.check.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.check.widget.CheckResetDialog;
import cn.ixtanix.ticketbusiness.check.widget.iconfont.CKIconFontTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Abstract because getView from BaseAdapter is not implemented here and checkCanCheck is left to
 * subclasses.
 */
public abstract class BaseQueryShowAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is held by reference, not copied, so isChoose flags changed here are also seen by
     * whoever passed the list in.
     */
    public List<TicketResultBean> mEntityList;
    public LayoutInflater mInflater;
    /**
     * Number of tickets whose status passes checkCanCheck, counted once in the constructor;
     * isChooseAll compares the current selection count against this fixed number.
     */
    int totalCount;

    /**
     * One listener instance serves every row; it finds its row through the Integer position stored
     * in the clicked view's tag.
     */
    MyOnClickListener mListener;

    public BaseQueryShowAdapter(Context context, List<TicketResultBean> mEntities) {
        this.mContext = null;
        this.mEntityList = null;
        this.totalCount = 0;
        this.mContext = context;
        this.mEntityList = mEntities;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mListener = new MyOnClickListener();
        // The abstract checkCanCheck runs from this constructor, before any subclass field
        // initialisers, so an override that read its own fields would see their default values
        // here.
        for (int i = 0; i < this.mEntityList.size(); i++) {
            if (checkCanCheck(this.mEntityList.get(i).ticketStatus)) {
                this.totalCount++;
            }
        }
    }

    /**
     * Decides from a ticket status whether a row may be ticked; it drives totalCount,
     * setChooseAll, and whether setResult shows the tick icon and attaches the click listener.
     */
    public abstract boolean checkCanCheck(String ticketStatus);

    public int getCount() {
        return this.mEntityList == null ? 0 : this.mEntityList.size();
    }

    /**
     * Returns the position itself rather than the bean, so callers read beans from mEntityList
     * directly.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public OnItemClickListener getmClickListener() {
        return this.mClickListener;
    }

    public void setmClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * Receives reprint submissions; while it is null, submitting the dialog does nothing further.
     */
    public OnItemClickListener mClickListener;

    public interface OnItemClickListener {
        void onClick(View view, TicketResultBean ticketResultBean, int i);
    }

    class MyOnClickListener implements View.OnClickListener {
        MyOnClickListener() {
        }

        public void onClick(View v) {
            // Tick-area click: flips the row's isChoose, then redraws the rows, the count label
            // and the choose-all icon in that order; the label and the icon both recount the list,
            // so they see the new flag.
            if (v.getId() == R.id.rl_back) {
                int p = ((Integer) v.getTag()).intValue();
                BaseQueryShowAdapter.this.mEntityList.get(p).isChoose = BaseQueryShowAdapter.this.mEntityList.get(p).isChoose ^ true;
                BaseQueryShowAdapter.this.notifyDataSetChanged();
                BaseQueryShowAdapter.this.setShowNumText();
                BaseQueryShowAdapter.this.refreshChooseAll();
            } else if (v.getId() == R.id.tv_reset_exchange) {
                final int position = ((Integer) v.getTag()).intValue();
                String id = BaseQueryShowAdapter.this.mEntityList.get(position).ticketNO;
                String tips = BaseQueryShowAdapter.this.mEntityList.get(position).tip;
                // Opens a reprint-request dialog showing the ticket number and tip; only its
                // submit callback forwards the tapped view, the bean and the position to
                // mClickListener.
                CheckResetDialog checkResetDialog = new CheckResetDialog(BaseQueryShowAdapter.this.mContext, "申请重打", id, tips, new CheckResetDialog.OnSubmitListener() {
                    public void onSubmit() {
                        if (BaseQueryShowAdapter.this.mClickListener != null) {
                            BaseQueryShowAdapter.this.mClickListener.onClick(v, BaseQueryShowAdapter.this.mEntityList.get(position), position);
                        }
                    }
                });
                // Nothing happens on cancel; the list and selection stay unchanged until the
                // submit callback runs.
                checkResetDialog.show();
            }
        }
    }

    /**
     * Optional views registered by the screen; refreshChooseAll and setShowNumText skip them while
     * they are null.
     */
    CKIconFontTextView itv_choose_all;
    TextView tv_shownum;

    public void setChooseAllView(CKIconFontTextView textView) {
        this.itv_choose_all = textView;
    }

    /**
     * Shows the ticked or the unticked icon-font glyph, each with its own colour, on the
     * choose-all view according to isChooseAll.
     */
    public void refreshChooseAll() {
        if (this.itv_choose_all != null) {
            if (isChooseAll()) {
                this.itv_choose_all.setText(this.mContext.getResources().getString(R.string.iconfont_gouxuan));
                this.itv_choose_all.setTextColor(-13712995);
                return;
            }
            this.itv_choose_all.setText(this.mContext.getResources().getString(R.string.iconfont_weigouxuan));
            this.itv_choose_all.setTextColor(-4473925);
        }
    }

    public boolean isChooseAll() {
        // The totalCount > 0 check stops an empty or wholly unselectable list from counting as all
        // chosen through 0 == 0. Example: three checkable tickets all ticked give 3 == 3 and true;
        // with none checkable, totalCount is 0 and the result is false.
        return getChooseNum() == this.totalCount && this.totalCount > 0;
    }

    public void setChooseAll(boolean chooseAll) {
        // Only rows that pass checkCanCheck are changed, so tickets of other statuses keep
        // whatever isChoose they had.
        for (int i = 0; i < this.mEntityList.size(); i++) {
            if (checkCanCheck(this.mEntityList.get(i).ticketStatus)) {
                this.mEntityList.get(i).isChoose = chooseAll;
            }
        }
        notifyDataSetChanged();
        refreshChooseAll();
        setShowNumText();
    }

    public void setShowView(TextView tView) {
        this.tv_shownum = tView;
    }

    public void setShowNumText() {
        if (this.tv_shownum != null) {
            // The label is enabled only while at least one ticket is ticked, and its text carries
            // the count, e.g. two ticked tickets give "(已选2张)".
            if (getChooseNum() == 0) {
                this.tv_shownum.setEnabled(false);
            } else {
                this.tv_shownum.setEnabled(true);
            }
            this.tv_shownum.setText("(已选" + getChooseNum() + "张)");
        }
    }

    /**
     * Counts every bean with isChoose set, whatever its status, in a full pass over the list on
     * each call.
     */
    public int getChooseNum() {
        int choosenum = 0;
        for (int i = 0; i < this.mEntityList.size(); i++) {
            if (this.mEntityList.get(i).isChoose) {
                choosenum++;
            }
        }
        return choosenum;
    }

    /**
     * Appends the voucherId of each ticked ticket followed by "|", e.g. tickets A and C ticked
     * give "A|C|"; a null list or an empty selection gives "".
     */
    public String getChooseIds() {
        String string = "";
        if (this.mEntityList == null) {
            return string;
        }
        for (int i = 0; i < this.mEntityList.size(); i++) {
            if (this.mEntityList.get(i).isChoose) {
                string = new StringBuilder(String.valueOf(string)).append(this.mEntityList.get(i).voucherId).append("|").toString();
            }
        }
        return string;
    }

    /**
     * Counts ticked tickets whose status is "2", the same status for which setResult offers the
     * reprint button.
     */
    public int getChooseChangeNumber() {
        int choosenum = 0;
        for (int i = 0; i < this.mEntityList.size(); i++) {
            if (this.mEntityList.get(i).isChoose && "2".equals(this.mEntityList.get(i).ticketStatus)) {
                choosenum++;
            }
        }
        return choosenum;
    }

    public void postViewClickEvent(View view) {
        postViewClickEvent(view, null);
    }

    /**
     * Posts a ViewClickEvent with the view's id and an optional payload on the default EventBus,
     * so subscribers tell buttons apart by id rather than by view reference.
     */
    public void postViewClickEvent(View view, Object obj) {
        ViewClickEvent event = new ViewClickEvent();
        event.mButton = view.getId();
        event.mMessage = obj;
        EventBus.getDefault().post(event);
    }

    /**
     * Caches the views of one result row; each is looked up once by id in the constructor, so
     * rebinding a recycled row needs no further findViewById calls.
     */
    class ViewHolder {
        View iv_close;
        View ll_moredes_view;
        View ll_show_more;
        View ll_time_view;
        CKIconFontTextView itv_item_choose;
        View rl_back;
        View rl_top_view;
        View tv_bot_bg;
        TextView tv_changed_tips;
        TextView tv_reset_exchange;
        View tv_result_line;
        TextView tv_show_des;
        TextView tv_show_name;
        TextView tv_show_perform;
        TextView tv_show_pricename;
        TextView tv_show_price;
        TextView tv_show_result_time;
        TextView tv_show_seat;
        TextView tv_show_ticketid;
        TextView tv_show_time1;
        TextView tv_show_time2;
        TextView tv_show_tips;
        TextView tv_text_des;
        TextView tv_text_name;
        TextView tv_text_perform;
        TextView tv_text_pricename;
        TextView tv_text_price;
        TextView tv_text_seat;
        TextView tv_text_ticketid;
        TextView tv_shownums;
        TextView tv_status;

        public ViewHolder(View mView) {
            this.tv_shownums = (TextView) mView.findViewById(R.id.tv_shownums);

            this.rl_back = mView.findViewById(R.id.rl_back);
            this.itv_item_choose = (CKIconFontTextView) mView.findViewById(R.id.itv_item_choose);
            this.tv_status = (TextView) mView.findViewById(R.id.tv_status);
            this.tv_changed_tips = (TextView) mView.findViewById(R.id.tv_changed_tips);

            this.ll_time_view = mView.findViewById(R.id.ll_time_view);
            this.tv_show_time1 = (TextView) mView.findViewById(R.id.tv_show_time1);
            this.tv_show_time2 = (TextView) mView.findViewById(R.id.tv_show_time2);

            this.tv_text_pricename = (TextView) mView.findViewById(R.id.tv_text_pricename);
            this.tv_show_pricename = (TextView) mView.findViewById(R.id.tv_show_pricename);
            this.tv_text_price = (TextView) mView.findViewById(R.id.tv_text_price);
            this.tv_show_price = (TextView) mView.findViewById(R.id.tv_show_price);
            this.tv_text_seat = (TextView) mView.findViewById(R.id.tv_text_seat);
            this.tv_show_seat = (TextView) mView.findViewById(R.id.tv_show_seat);
            this.tv_text_ticketid = (TextView) mView.findViewById(R.id.tv_text_ticketid);
            this.tv_show_ticketid = (TextView) mView.findViewById(R.id.tv_show_ticketid);

            this.tv_text_name = (TextView) mView.findViewById(R.id.tv_text_name);
            this.tv_show_name = (TextView) mView.findViewById(R.id.tv_show_name);
            this.tv_text_perform = (TextView) mView.findViewById(R.id.tv_text_perform);
            this.tv_show_perform = (TextView) mView.findViewById(R.id.tv_show_perform);
            this.tv_text_des = (TextView) mView.findViewById(R.id.tv_text_des);
            this.tv_show_des = (TextView) mView.findViewById(R.id.tv_show_des);

            this.tv_result_line = mView.findViewById(R.id.tv_result_line);
            this.ll_moredes_view = mView.findViewById(R.id.ll_moredes_view);
            this.ll_show_more = mView.findViewById(R.id.ll_show_more);
            this.tv_show_tips = (TextView) mView.findViewById(R.id.tv_show_tips);
            this.tv_reset_exchange = (TextView) mView.findViewById(R.id.tv_reset_exchange);

            this.rl_top_view = mView.findViewById(R.id.rl_top_view);
            this.iv_close = mView.findViewById(R.id.iv_close);
            this.tv_show_result_time = (TextView) mView.findViewById(R.id.tv_show_result_time);
            this.tv_bot_bg = mView.findViewById(R.id.tv_bot_bg);
        }

        /**
         * Binds one ticket bean into the row; the position is stored as a tag on the clickable
         * views so the shared listener can find the bean again.
         */
        public void setResult(final TicketResultBean mEntity, final int position) {
            this.tv_status.setText(mEntity.resultMsg);
            // Status "1" gets one text colour and every other status gets another.
            if (mEntity.ticketStatus.equals("1")) {
                this.tv_status.setTextColor(-13712995);
            } else {
                this.tv_status.setTextColor(-564381);
            }
            // Null or empty times and tips are shown as empty text, which also clears text left
            // behind by a recycled row.
            if (TextUtils.isEmpty(mEntity.validateTimeMsg)) {
                this.tv_show_time1.setText("");
            } else {
                this.tv_show_time1.setText(mEntity.validateTimeMsg);
            }
            if (TextUtils.isEmpty(mEntity.secondTimeMsg)) {
                this.tv_show_time2.setText("");
            } else {
                this.tv_show_time2.setText(mEntity.secondTimeMsg);
            }
            if (TextUtils.isEmpty(mEntity.tip)) {
                this.tv_show_tips.setText("");
            } else {
                this.tv_show_tips.setText(mEntity.tip);
            }
            // Reprint is offered only for status "2" when the user holds the reprint permission
            if (!"2".equals(mEntity.ticketStatus) || !SharedPreferenceUtils.getUserPermit(mContext).contains("pc_reprint")) {
                this.tv_reset_exchange.setVisibility(View.GONE);
            } else {
                this.tv_reset_exchange.setVisibility(View.VISIBLE);
                // Tag and listener are set only on the visible path; the hidden button keeps any
                // old tag but cannot be tapped while GONE.
                this.tv_reset_exchange.setTag(Integer.valueOf(position));
                this.tv_reset_exchange.setOnClickListener(mListener);
            }

            // Null or empty display fields are replaced with "" in the bean itself, so later reads
            // of these fields see "" instead of null.
            if (TextUtils.isEmpty(mEntity.itemName)) {
                mEntity.itemName = "";
            }
            this.tv_show_pricename.setText(mEntity.itemName);
            if (TextUtils.isEmpty(mEntity.itemPrice)) {
                mEntity.itemPrice = "";
            }
            this.tv_show_price.setText(mEntity.itemPrice);
            if (TextUtils.isEmpty(mEntity.seatInfo)) {
                mEntity.seatInfo = "";
            }
            this.tv_show_seat.setText(mEntity.seatInfo);
            if (TextUtils.isEmpty(mEntity.ticketNO)) {
                mEntity.ticketNO = "";
            }
            this.tv_show_ticketid.setText(mEntity.ticketNO);

            if (TextUtils.isEmpty(mEntity.projectName)) {
                mEntity.projectName = "";
            }
            // Puts the project name and its id on two lines, e.g. name X and id 7 give
            // "X\n(ID:7)".
            this.tv_show_name.setText(mEntity.projectName + "\n(ID:" + mEntity.projectId + ")");
            String performMsg = mEntity.performName + "\n(ID:" + mEntity.performId + ")";
            // The perform line is blanked when either the name or the id is empty, so a
            // half-filled line is never shown.
            if (TextUtils.isEmpty(mEntity.performName) || TextUtils.isEmpty(mEntity.performId)) {
                performMsg = "";
            }
            this.tv_show_perform.setText(performMsg);
            if (TextUtils.isEmpty(mEntity.multiEntryMsg)) {
                this.ll_moredes_view.setVisibility(View.GONE);
            } else {
                this.ll_moredes_view.setVisibility(View.VISIBLE);
                this.tv_show_des.setText(mEntity.multiEntryMsg);
            }

            if (checkCanCheck(mEntity.ticketStatus)) {
                this.itv_item_choose.setVisibility(View.VISIBLE);
                this.rl_back.setTag(Integer.valueOf(position));
                this.rl_back.setOnClickListener(BaseQueryShowAdapter.this.mListener);
            } else {
                // INVISIBLE keeps the icon's space in the layout; clearing the listener stops a
                // recycled row from toggling a ticket whose status is not checkable.
                this.itv_item_choose.setVisibility(View.INVISIBLE);
                this.rl_back.setOnClickListener(null);
            }
            // The glyph follows isChoose even while the icon is hidden, using the same glyph and
            // colour pairs as refreshChooseAll.
            if (mEntity.isChoose) {
                this.itv_item_choose.setText(mContext.getResources().getString(R.string.iconfont_gouxuan));
                this.itv_item_choose.setTextColor(-13712995);
                return;
            }
            this.itv_item_choose.setText(mContext.getResources().getString(R.string.iconfont_weigouxuan));
            this.itv_item_choose.setTextColor(-4473925);
        }
    }

}
