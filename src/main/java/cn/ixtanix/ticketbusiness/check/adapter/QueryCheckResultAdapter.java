/*
 * Shows the results of a batch ticket check, with a summary of successes and failures above the
 * first row. The constructor counts the entries once, and getView reuses row holders and lets each
 * holder fill its row.
 */
package cn.ixtanix.ticketbusiness.check.adapter;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;

import java.util.List;

public class QueryCheckResultAdapter extends BaseQueryCheckResultAdapter {

    public QueryCheckResultAdapter(Context context, List<TicketResultBean> mEntities) {
        super(context, mEntities);
        int successnum = 0;
        int errornum = 0;
        // An entry with resultType "0" counts as a success and any other value, null included, as
        // a failure; e.g. types "0", "0", "3" give 2 successes and 1 failure.
        for (int i = 0; i < mEntities.size(); i++) {
            if ("0".equals(mEntities.get(i).resultType)) {
                successnum++;
            } else {
                errornum++;
            }
        }
        this.showMsg = "成功验票" + successnum + "张，失败" + errornum + "张";
    }

    @RequiresApi(api = 17)
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.query_checkresult_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        TicketResultBean entity = this.mEntityList.get(position);
        mHolder.setResult(entity);
        // The summary line is shown only above the first item
        if (position == 0) {
            mHolder.tv_shownums.setText(this.showMsg);
            mHolder.tv_shownums.setVisibility(View.VISIBLE);
        } else {
            // Hiding it here matters because a recycled row that once showed position 0 would
            // otherwise keep the summary.
            mHolder.tv_shownums.setVisibility(View.GONE);
        }
        return convertView;
    }

}
