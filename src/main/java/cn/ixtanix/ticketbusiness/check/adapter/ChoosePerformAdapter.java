/*
 * Lists performances, each with an on/off switch, and keeps at least one of them switched on. Rows
 * are drawn from mEntityList, while counts and the id string come from a separate totalList set
 * through setTotalList, which must be set before setShowNumText or getChooseNum run. A tap on a
 * row flips the bean's enable flag between "1" and "0" and reverts it with a toast if nothing
 * would stay enabled. Otherwise it redraws the rows, updates the summary label and notifies the
 * optional OnItemClickListener.
 */
package cn.ixtanix.ticketbusiness.check.adapter;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.bean.PerformBean;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;

import java.util.List;

public class ChoosePerformAdapter extends BaseAdapter {

    private Context mContext;
    private List<PerformBean> mEntityList;
    public LayoutInflater mInflater;
    /**
     * Counting and id joining read this list, not the displayed one, so a toggle changes them only
     * when the tapped bean is also held here.
     */
    List<PerformBean> totalList;

    MyOnClickListener mListener;

    public ChoosePerformAdapter(Context context, List<PerformBean> mEntities) {
        this.mContext = null;
        this.mEntityList = null;
        this.mContext = context;
        this.mEntityList = mEntities;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mListener = new MyOnClickListener();
    }

    public void setTotalList(List<PerformBean> entities) {
        this.totalList = entities;
    }

    public int getCount() {
        return this.mEntityList == null ? 0 : this.mEntityList.size();
    }

    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Reuses the holder kept in convertView's tag when a row is recycled; every bound view is set
     * on both branches of each condition, so no value from the previous row survives.
     */
    @RequiresApi(api = 17)
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.check_choose_item, null);
            mHolder.rl_back = convertView.findViewById(R.id.rl_back);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            mHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            mHolder.tv_performname = (TextView) convertView.findViewById(R.id.tv_performname);
            mHolder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
            mHolder.iv_jinri = (ImageView) convertView.findViewById(R.id.iv_jinri);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        PerformBean entity = this.mEntityList.get(position);
        // The position tag is rewritten on every bind because recycled rows move to new positions.
        mHolder.rl_back.setTag(Integer.valueOf(position));
        mHolder.rl_back.setOnClickListener(this.mListener);
        // Any enable value other than "1", including null, shows the closed icon.
        if ("1".equals(entity.enable)) {
            mHolder.iv_choose.setBackgroundResource(R.drawable.check_icon_open);
        } else {
            mHolder.iv_choose.setBackgroundResource(R.drawable.check_icon_close);
        }
        if ("1".equals(entity.todayFlag)) {
            mHolder.iv_jinri.setVisibility(View.VISIBLE);
        } else {
            mHolder.iv_jinri.setVisibility(View.GONE);
        }
        mHolder.tv_name.setText(entity.projectName);
        mHolder.tv_time.setText(entity.performName);
        // City and venue are joined with no separator.
        mHolder.tv_address.setText(entity.cityName + entity.venueName);
        mHolder.tv_performname.setText("场次ID  " + entity.performId);
        return convertView;
    }

    class MyOnClickListener implements View.OnClickListener {
        MyOnClickListener() {
        }

        public void onClick(View v) {
            if (v.getId() == R.id.rl_back) {
                    int p = ((Integer) v.getTag()).intValue();
                    // Any value other than "1" counts as off and is switched to "1".
                    if ("1".equals(ChoosePerformAdapter.this.mEntityList.get(p).enable)) {
                        ChoosePerformAdapter.this.mEntityList.get(p).enable = "0";
                    } else {
                        ChoosePerformAdapter.this.mEntityList.get(p).enable = "1";
                    }
                    // At least one perform must stay enabled; undo the toggle otherwise
                    if (ChoosePerformAdapter.this.getChooseNum() == 0) {
                        // Restores "1" and returns before notifyDataSetChanged, so the row never
                        // redraws as off. Example: tapping the only enabled perform sets it to
                        // "0", the count becomes 0, it goes back to "1", the toast shows and the
                        // listener is not called.
                        ChoosePerformAdapter.this.mEntityList.get(p).enable = "1";
                        ToastUitls.showShort("请至少开启一个场次");
                        return;
                    }
                    ChoosePerformAdapter.this.notifyDataSetChanged();
                    ChoosePerformAdapter.this.setShowNumText();
                    if (ChoosePerformAdapter.this.mClickListener != null) {
                        ChoosePerformAdapter.this.mClickListener.onClick(v);
                        return;
                    }
                    return;
            }
        }
    }

    class ViewHolder {
        ImageView iv_choose;
        ImageView iv_jinri;
        View rl_back;
        TextView tv_address;
        TextView tv_name;
        TextView tv_performname;
        TextView tv_time;

        ViewHolder() {
        }
    }

    /**
     * Optional summary label; setShowNumText does nothing while it is null.
     */
    TextView tv_shownum;

    public void setShowView(TextView tView) {
        this.tv_shownum = tView;
    }

    public void setShowNumText() {
        if (this.tv_shownum != null) {
            // For example, 5 performs in totalList with 3 enabled give "共添加5场，已开启3场".
            this.tv_shownum.setText("共添加" + this.totalList.size() + "场，已开启" + getChooseNum() + "场");
        }
    }

    public int getChooseNum() {
        int choosenum = 0;
        // Counts the beans in totalList whose enable equals "1", in a full pass on each call.
        for (int i = 0; i < this.totalList.size(); i++) {
            if ("1".equals(this.totalList.get(i).enable)) {
                choosenum++;
            }
        }
        return choosenum;
    }

    /**
     * Appends the performId of each enabled perform in totalList followed by "|", e.g. ids 11 and
     * 12 give "11|12|"; a null totalList gives "".
     */
    public String getChooseIds() {
        String string = "";
        if (this.totalList == null) {
            return string;
        }
        for (int i = 0; i < this.totalList.size(); i++) {
            if ("1".equals(this.totalList.get(i).enable)) {
                string = new StringBuilder(String.valueOf(string)).append(this.totalList.get(i).performId).append("|").toString();
            }
        }
        return string;
    }

    public OnItemClickListener getmClickListener() {
        return this.mClickListener;
    }

    public void setmClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * Called only after a toggle that was kept; a reverted toggle does not reach it.
     */
    public OnItemClickListener mClickListener;

    public interface OnItemClickListener {
        void onClick(View view);
    }

}
