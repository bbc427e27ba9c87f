/*
 * Shows today's performances in a RecyclerView. Each row binds one performance's picture, names,
 * venue and start time. Its start-check button opens FaceEnvironmentSettingActivity with that
 * performance attached as the "performData" extra. The adapter keeps its own copy of the list, set
 * through setData or emptied through clear, and every change refreshes the whole list.
 */
package cn.ixtanix.ticketbusiness.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.image.DMImageLoader;
import cn.ixtanix.ticketbusiness.face.bean.FaceTodayPerformResult;
import cn.ixtanix.ticketbusiness.face.ui.FaceEnvironmentSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日演出列表，点击“开始检票”进入设备环境设置
 */
public class PerformListAdapter extends RecyclerView.Adapter<PerformListAdapter.PerformHolder> {

    private final Context mContext;
    /**
     * A private copy, so later changes to the caller's list are not seen until setData is called
     * again.
     */
    private final List<FaceTodayPerformResult.FaceTodayPerformData> mList = new ArrayList<>();

    public PerformListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces all rows; a null list leaves the adapter empty rather than keeping the old rows.
     */
    public void setData(List<FaceTodayPerformResult.FaceTodayPerformData> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public PerformHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PerformHolder(LayoutInflater.from(mContext).inflate(R.layout.face_today_perform_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PerformHolder holder, int position) {
        final FaceTodayPerformResult.FaceTodayPerformData data = mList.get(position);
        // The placeholder image stands in until projectPic loads.
        DMImageLoader.instance().load(data.projectPic).placeholder(R.drawable.face_perfoem_default_img).into(holder.pic);
        holder.projectName.setText(data.projectName);
        holder.performName.setText(data.performName);
        holder.venueName.setText(data.venueName);
        holder.time.setText(data.startTime);
        // A new listener is set on every bind, so a recycled row always opens the performance it
        // currently shows; data is final so the anonymous listener can capture it.
        holder.start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FaceEnvironmentSettingActivity.class);
                intent.putExtra("performData", data);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * view tree again.
     */
    static class PerformHolder extends RecyclerView.ViewHolder {
        ImageView pic;
        TextView projectName, performName, venueName, time, start;

        PerformHolder(View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.face_iv_today_perform_pic);
            projectName = itemView.findViewById(R.id.face_tv_today_project_name);
            performName = itemView.findViewById(R.id.face_tv_today_perform_name);
            venueName = itemView.findViewById(R.id.face_tv_today_perform_venue_name);
            time = itemView.findViewById(R.id.face_tv_today_perform_time);
            start = itemView.findViewById(R.id.face_today_perform_start_check_tip);
        }
    }
}
