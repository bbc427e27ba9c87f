/*
 * Shows the device list in a pull-to-refresh IRecyclerView. A footer holds the validated-ticket
 * count, an enabled-session label, and buttons for choosing sessions, check rules and adding a
 * device. A pull, or the retry button on the empty page, posts a new ViewClickEvent on the default
 * EventBus. setView then takes the result and switches between the list with its footer and an
 * error page. Footer clicks are forwarded through postViewClickEvent.
 */
package cn.ixtanix.ticketbusiness.check.view;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.adapter.EquipListAdapter;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseView;
import cn.ixtanix.ticketbusiness.check.bean.EquipListBean;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.face.view.FaceErrorPageView;
import cn.ixtanix.ticketbusiness.uikit.irecycler.IRecyclerView;
import cn.ixtanix.ticketbusiness.uikit.irecycler.OnRefreshListener;
import cn.ixtanix.ticketbusiness.uikit.irecycler.widget.PullToRefreshArrowLoadingView;

import org.greenrobot.eventbus.EventBus;

public class EquipListView extends CheckBaseView implements View.OnClickListener,OnRefreshListener {
    LinearLayoutManager mLinearLayoutManager;
    IRecyclerView irc;
    EquipListAdapter mAdapter;
    LayoutInflater mInflater;
    FaceErrorPageView errorPageView;
    View foot_choose_view;

    TextView tv_check_num,tv_perform_num,tv_add_device;
    View rl_check_rule,rl_choose_perform;
    public EquipListView(CheckBaseActivity baseActivity, View mView) {
        super(baseActivity, mView);
        initView();
    }

    public void initView() {
        mInflater = LayoutInflater.from(mBaseActivity);
        irc = (IRecyclerView) mView.findViewById(R.id.irc_irecyclerview);
        errorPageView = (FaceErrorPageView) mView.findViewById(R.id.errorPageView);
        foot_choose_view = mView.findViewById(R.id.foot_choose_view);
        initIRecyclerView();
        initFootView();
    }

    public void initFootView(){
        tv_check_num = (TextView) mView.findViewById(R.id.tv_check_num);
        rl_choose_perform = mView.findViewById(R.id.rl_choose_perform);
        tv_perform_num = (TextView) mView.findViewById(R.id.tv_perform_num);
        rl_check_rule = mView.findViewById(R.id.rl_check_rule);
        rl_choose_perform.setOnClickListener(this);
        rl_check_rule.setOnClickListener(this);
        // The count is read from SharedPreferences once, at init, and nothing in this class
        // updates it afterwards.
        tv_check_num.setText("已验票数：" + SharedPreferenceUtils.getValidateNum(mBaseActivity));
        tv_add_device = (TextView) mView.findViewById(R.id.tv_add_device);
        tv_add_device.setOnClickListener(this);
    }

    private void initIRecyclerView(){
        irc = (IRecyclerView) mView.findViewById(R.id.irc_irecyclerview);
        mAdapter = new EquipListAdapter(getBaseActivity());
        irc.setAdapter(mAdapter);
        mLinearLayoutManager = new LinearLayoutManager(getBaseActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irc.setLayoutManager(mLinearLayoutManager);
        irc.setRefreshEnabled(true);
        irc.setIsAutoToDefault(false);
        irc.setOnRefreshListener(this);
        // Load-more is off, so each setView call has to supply the whole list.
        irc.setLoadMoreEnabled(false);
        irc.setRefreshHeaderView(PullToRefreshArrowLoadingView.getInstance(getBaseActivity()));
    }

    /**
     * Stops the refresh indicator whatever the result. A null bean, null list or empty list hides
     * both list and footer and shows the error page prompting to add a device. Otherwise the list
     * and footer reappear and the adapter gets the rows.
     */
    public void setView(EquipListBean listBean){
        irc.setRefreshing(false);
        if(listBean == null || listBean.resultList == null || listBean.resultList.size() == 0){
            errorPageView.setVisibility(View.VISIBLE);
            irc.setVisibility(View.GONE);
            foot_choose_view.setVisibility(View.GONE);
            errorPageView.showErrorPage("您还没有设备哦\n快点击\"添加设备\"添加一台",true);
            // A new listener is set on each empty result. It hides the error page and calls
            // onRefresh, the same path a pull takes.
            errorPageView.setOnErrorBtnClickListener(new FaceErrorPageView.onErrorBtnClickListener() {
                @Override
                public void onErrorBtnClick(View v) {
                    errorPageView.setVisibility(View.GONE);
                    onRefresh();
                }
            });
        }else{
            errorPageView.setVisibility(View.GONE);
            irc.setVisibility(View.VISIBLE);
            foot_choose_view.setVisibility(View.VISIBLE);
            mAdapter.setData(listBean.resultList);
        }
    }


    @Override
    public void onClick(View view) {
        postViewClickEvent(view);
    }

    @Override
    public void onRefresh() {
        // Both a pull and the error-page retry end here, posting an event with no fields set.
        ViewClickEvent mEvent = new ViewClickEvent();
        EventBus.getDefault().post(mEvent);
    }

    /**
     * num is inserted as given inside the parentheses of the label, so passing "3" shows 3 there.
     */
    public void setPerformNum(String num){
        tv_perform_num.setText("已开启场次(" + num + ")");
    }
}
