/*
 * Adapter for a list of ticket check results that puts a summary header on the first row. The
 * constructor counts successes and failures once and stores the text in showMsg. getView reuses
 * each row view through a ViewHolder kept in the view's tag, then binds the TicketResultBean at
 * that position. Only row 0 shows the header: the summary, a close button and the bean's
 * validation time. All other rows hide the header.
 */
package cn.ixtanix.ticketbusiness.check.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;

import java.util.List;

public class QueryCheckResultC1ProAdapter extends BaseQueryCheckResultAdapter {

    public QueryCheckResultC1ProAdapter(Context context, List<TicketResultBean> entityList) {
        super(context, entityList);
        // The counts are taken once, so changes to the list after construction do not update the
        // summary. For resultTypes "0", "0", "1" the text reads 成功验票 2 张，失败 1 张.
        int ok = 0;
        int fail = 0;
        for (int i = 0;i<entityList.size();i++){
            // Only the exact string "0" counts as success; any other value, including null, counts
            // as a failure.
            if ("0".equals(entityList.get(i).resultType)){
                ok ++;
            }else {
                fail ++;
            }
        }
        showMsg = "成功验票 " + ok + " 张，失败 " + fail + " 张";
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; the holder is stored in
            // the tag so later calls can skip findViewById.
            convertView = mInflater.inflate(R.layout.query_checkresultcpro_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TicketResultBean bean = mEntityList.get(position);
        holder.setResult(bean);
        // Visibility is set in both branches because a recycled row that once showed the header
        // may be reused at another position.
        if (position == 0){
            holder.tv_shownums.setText(showMsg);
            holder.rl_top_view.setVisibility(View.VISIBLE);
            final ViewHolder finalHolder = holder;
            // The listener is set again each time row 0 is bound, and it captures that row's
            // holder.
            holder.iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postViewClickEvent(finalHolder.iv_close,null);
                }
            });
            holder.tv_show_result_time.setText(bean.validateTimeMsg);
        }else {
            holder.rl_top_view.setVisibility(View.GONE);
        }
        return convertView;
    }
}
