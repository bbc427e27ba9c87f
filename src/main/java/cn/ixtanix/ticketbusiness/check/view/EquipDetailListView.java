/*
 * Shows equipment detail rows in a vertical pull-to-refresh IRecyclerView with load-more turned
 * off. A pull posts a new ViewClickEvent on the default EventBus, and setView takes the result. It
 * stops the refresh indicator and either clears the adapter or replaces its data. Clicks are
 * passed through postViewClickEvent.
 */
package cn.ixtanix.ticketbusiness.check.view;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.adapter.EquipDetailListAdapter;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseView;
import cn.ixtanix.ticketbusiness.check.bean.EquipDetailListBean;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.uikit.irecycler.IRecyclerView;
import cn.ixtanix.ticketbusiness.uikit.irecycler.OnRefreshListener;
import cn.ixtanix.ticketbusiness.uikit.irecycler.widget.PullToRefreshArrowLoadingView;

import org.greenrobot.eventbus.EventBus;

public class EquipDetailListView extends CheckBaseView implements View.OnClickListener,OnRefreshListener{
    LayoutInflater mInflater;
    LinearLayoutManager mLinearLayoutManager;
    IRecyclerView irc;
    EquipDetailListAdapter mAdapter;
    public EquipDetailListView(CheckBaseActivity baseActivity, View mView) {
        super(baseActivity, mView);
        initView();
    }

    public void initView() {
        mInflater = LayoutInflater.from(mBaseActivity);
        irc = (IRecyclerView) mView.findViewById(R.id.irc_irecyclerview);
        initIRecyclerView();
    }

    /**
     * Refresh is on and load-more is off, so the list holds only what setView provides. The arrow
     * loading view serves as the pull header.
     */
    private void initIRecyclerView(){
        irc = (IRecyclerView) mView.findViewById(R.id.irc_irecyclerview);
        mAdapter = new EquipDetailListAdapter(getBaseActivity());
        irc.setAdapter(mAdapter);
        mLinearLayoutManager = new LinearLayoutManager(getBaseActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irc.setLayoutManager(mLinearLayoutManager);
        irc.setRefreshEnabled(true);
        irc.setIsAutoToDefault(false);
        irc.setOnRefreshListener(this);
        irc.setLoadMoreEnabled(false);
        irc.setRefreshHeaderView(PullToRefreshArrowLoadingView.getInstance(getBaseActivity()));
    }

    public void setView(EquipDetailListBean listBean){
        // Stops the refresh indicator first, so it ends on empty and non-empty results alike.
        irc.setRefreshing(false);
        // A null bean, a null list or an empty list all clear the adapter rather than leaving old
        // rows visible.
        if(listBean == null || listBean.resultList == null || listBean.resultList.size() == 0){
            mAdapter.clear();
        }else{
            mAdapter.setData(listBean.resultList);
        }
    }
    @Override
    public void onClick(View view) {
        postViewClickEvent(view);
    }

    @Override
    public void onRefresh() {
        // The event is posted with no fields set, so the pull itself is its only content.
        ViewClickEvent mEvent = new ViewClickEvent();
        EventBus.getDefault().post(mEvent);
    }
}
