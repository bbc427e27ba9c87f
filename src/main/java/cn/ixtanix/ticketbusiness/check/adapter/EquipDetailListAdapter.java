/*
 * Shows history entries in a RecyclerView, each row with a time and a result message. Rows whose
 * entry holds a QR code string become clickable. A click renders that string into a 250 by 250
 * bitmap and posts it in a ShowDetailQrEvent on the default EventBus for a subscriber to display.
 */
package cn.ixtanix.ticketbusiness.check.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.bean.EquipDetailListBean;
import cn.ixtanix.ticketbusiness.check.event.ShowDetailQrEvent;
import cn.ixtanix.ticketbusiness.check.util.ImageUtils;
import cn.ixtanix.ticketbusiness.common.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EquipDetailListAdapter extends RecyclerView.Adapter<EquipDetailListAdapter.ViewHolder> {

    private Context mContext;
    private List<EquipDetailListBean.HistoryBean> mDatas;
    private String from;

    public EquipDetailListAdapter(Context context) {
        this.mDatas = new ArrayList();
        this.from = null;
        this.mContext = context;
    }

    public EquipDetailListAdapter(Context context, String from) {
        this.mDatas = new ArrayList();
        this.from = null;
        this.mContext = context;
        this.from = from;
    }

    /**
     * Keeps the caller's list itself, so clear() later empties that same list and getData returns
     * it live.
     */
    public void setData(List<EquipDetailListBean.HistoryBean> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    public void clear() {
        if (this.mDatas != null) {
            this.mDatas.clear();
            notifyDataSetChanged();
        }
    }

    public List<EquipDetailListBean.HistoryBean> getData() {
        return this.mDatas;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.equip_detail_list_item, parent, false));
        return viewHolder;
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        refreshUI(holder, this.mDatas.get(position), position);
    }

    /**
     * A null entry leaves the holder's views and click listener as they were from its previous
     * binding.
     */
    private void refreshUI(ViewHolder holder, final EquipDetailListBean.HistoryBean data, int position) {
        if (data != null) {
            ViewUtils.setViewOrGone(holder.tv_time, data.validateTime);
            ViewUtils.setViewOrGone(holder.tv_result, data.msg);
            // Rows carrying a QR code open it as a bitmap on click
            if (!TextUtils.isEmpty(data.qrCode)) {
                holder.parent.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The bitmap is built again on each click from the captured entry, on the
                        // thread that delivers the click.
                        Bitmap bitmap = ImageUtils.getBitmapByqrString(data.qrCode, 250, 250);
                        ShowDetailQrEvent event = new ShowDetailQrEvent();
                        event.bitmap = bitmap;
                        EventBus.getDefault().post(event);
                    }
                });
                // The return skips the plain-row reset below, so QR rows keep their listener and
                // their own result colour.
                holder.tv_result.setTextColor(-10066433);
                return;
            }
            // Clearing is needed because holders are recycled; without it a row with no QR code
            // could still open the QR code of a row bound earlier.
            holder.parent.setOnClickListener(null);
            holder.tv_result.setTextColor(-15658735);
        }
    }

    public int getItemCount() {
        return this.mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View parent;
        TextView tv_result;
        TextView tv_time;

        public ViewHolder(View view) {
            super(view);
            this.parent = view;
            this.tv_time = (TextView) view.findViewById(R.id.tv_time);
            this.tv_result = (TextView) view.findViewById(R.id.tv_result);
        }
    }

}
