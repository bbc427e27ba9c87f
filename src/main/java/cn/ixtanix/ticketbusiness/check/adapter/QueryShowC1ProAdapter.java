/*
 * Query result adapter for the C1 Pro layout. Row 0 carries a top section with the ticket count, a
 * close button and a timestamp. The last row shows a bottom background view. Rows are reused
 * through a ViewHolder in the tag. Each bean's resultMsg is overwritten with its status
 * description before binding. Only status "1" allows a check.
 */
package cn.ixtanix.ticketbusiness.check.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QueryShowC1ProAdapter extends BaseQueryShowAdapter {
    public QueryShowC1ProAdapter(Context context, List<TicketResultBean> entityList) {
        super(context, entityList);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.query_showcpro_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TicketResultBean  bean = mEntityList.get(position);
        bean.resultMsg = bean.ticketStatusDesc;
        holder.setResult(bean,position);
        if (position == 0){
            // The count comes from getCount(), while the last-row test uses mEntityList.size().
            // With one item, row 0 is both first and last and shows both sections.
            holder.tv_shownums.setText("共查询到 " + getCount() + " 张票");
            holder.rl_top_view.setVisibility(View.VISIBLE);
            final ViewHolder finalHolder = holder;
            holder.iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postViewClickEvent(finalHolder.iv_close,null);
                }
            });
            // The time is the moment row 0 is bound, so it moves forward whenever that row is
            // bound again, for example after scrolling back to it.
            holder.tv_show_result_time.setText(getStringDateMs());
        }else {
            holder.rl_top_view.setVisibility(View.GONE);
        }

        // Both branches are needed because recycled rows may have shown the bottom background
        // before.
        if (position == mEntityList.size() - 1){
            holder.tv_bot_bg.setVisibility(View.VISIBLE);
        }else {
            holder.tv_bot_bg.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean checkCanCheck(String ticketStatus) {
        // Only status "1" may be checked here.
        return "1".equals(ticketStatus);
    }

    /**
     * Formats the current time as year.month.day hour:minute:second on a 24-hour clock, using the
     * default locale and time zone. A new formatter is built on each call, so no SimpleDateFormat
     * instance is shared between threads.
     */
    public static String getStringDateMs() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return formatter.format(currentTime);
    }
}
