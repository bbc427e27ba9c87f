/*
 * Adapter for ticket query results with a count header on the first row. It reuses row views
 * through a ViewHolder in the tag and copies each bean's status description into resultMsg before
 * binding. checkCanCheck decides which ticket statuses allow a check.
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

public class QueryShowAdapter extends BaseQueryShowAdapter {

    public QueryShowAdapter(Context context, List<TicketResultBean> entityList) {
        super(context, entityList);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.query_show_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TicketResultBean  bean = mEntityList.get(position);
        // This writes into the bean held in the shared list, so the list keeps the overwritten
        // resultMsg after the row is drawn.
        bean.resultMsg = bean.ticketStatusDesc;
        holder.setResult(bean,position);
        if (position == 0){
            // getCount() is read each time row 0 is bound, so the header follows the current size
            // of the list.
            holder.tv_shownums.setText("共查询到" + getCount() + "张票");
            holder.tv_shownums.setVisibility(View.VISIBLE);
        }else {
            // Hidden in the else branch so a recycled header row does not show the count on other
            // rows.
            holder.tv_shownums.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean checkCanCheck(String ticketStatus) {
        // Status "1" or "2" may be checked; any other value, including null, may not.
        return "1".equals(ticketStatus) || "2".equals(ticketStatus);
    }
}
