/*
 * Shows equipment in a RecyclerView: each row shows an EquipBean's name, serial code, message, a
 * status dot and a check count. Tapping a row opens EquipDetailActivity with that bean. setData
 * swaps the whole list and redraws every row.
 */
package cn.ixtanix.ticketbusiness.check.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.bean.EquipListBean;
import cn.ixtanix.ticketbusiness.check.box.EquipDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表：名称、编号、在线状态、验票数，点击进入设备详情
 */
public class EquipListAdapter extends RecyclerView.Adapter<EquipListAdapter.ViewHolder> {

    private Context mContext;
    private List<EquipListBean.EquipBean> mDatas = new ArrayList<>();

    public EquipListAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<EquipListBean.EquipBean> list) {
        // The caller's list becomes the backing list without a copy. Later changes to it show only
        // after another setData or notify, and null is not allowed because getItemCount reads its
        // size.
        this.mDatas = list;
        notifyDataSetChanged();
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.equip_list_item, parent, false));
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        final EquipListBean.EquipBean data = this.mDatas.get(position);
        holder.tv_device_name.setText(data.snName);
        holder.tv_device_sn.setText(data.snCode);
        holder.tv_device_status.setText(data.msg);
        // Only the string "1" gives the green dot; any other status, null included, gives gray.
        holder.iv_status.setImageResource("1".equals(data.status) ? R.drawable.equip_green_circle : R.drawable.equip_gray_circle);
        holder.tv_check_num.setText(data.validateCount);
        // A new listener is set on each bind, and data is the final local for this position, so a
        // recycled row opens the bean it now shows.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EquipDetailActivity.class);
                // The bean travels as an intent extra, so EquipBean must be Serializable or
                // Parcelable.
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            }
        });
    }

    public int getItemCount() {
        return this.mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View parent;
        TextView tv_device_name;
        TextView tv_device_sn;
        TextView tv_device_status;
        ImageView iv_status;
        TextView tv_check_num;

        public ViewHolder(View view) {
            super(view);
            this.parent = view;
            this.tv_device_name = (TextView) view.findViewById(R.id.tv_device_name);
            this.tv_device_sn = (TextView) view.findViewById(R.id.tv_device_sn);
            this.tv_device_status = (TextView) view.findViewById(R.id.tv_device_status);
            this.iv_status = (ImageView) view.findViewById(R.id.iv_status);
            this.tv_check_num = (TextView) view.findViewById(R.id.tv_check_num);
        }
    }
}
