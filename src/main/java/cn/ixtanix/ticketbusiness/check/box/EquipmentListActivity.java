/*
 * Lists devices through an EquipListView and an EquipListPresent attached in initView. The list is
 * fetched on every onResume and on every delivered ViewClickEvent. Button events open the
 * performance chooser or the rule settings through DMNav with distinct request codes, or open the
 * add-device screen. The title's right icon opens EquipHelpActivity and passes along the
 * presenter's current list, which that screen needs for unbinding all devices.
 */
package cn.ixtanix.ticketbusiness.check.box;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.bean.EquipListBean;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.present.EquipListPresent;
import cn.ixtanix.ticketbusiness.check.view.EquipListView;
import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceTitleCallback;
import cn.ixtanix.ticketbusiness.face.view.FaceTitleView;

import org.greenrobot.eventbus.Subscribe;

public class EquipmentListActivity extends CheckBaseActivity implements FaceTitleCallback {
    EquipListPresent mPresent;
    FaceTitleView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.equipment_list_layout;
    }

    @Override
    public void initView() {
        View view = findViewById(R.id.rl_view);
        EquipListView mView = new EquipListView(this, view);
        mPresent = new EquipListPresent(this);
        mPresent.onAttach(mView);
        initTitleView();

    }

    private void initTitleView() {
        titleView = (FaceTitleView) findViewById(R.id.list_title);
        titleView.setWhiteStyle();
        titleView.setOnTitleClickListener(this);
        // The second argument fills the title's right side. Its tap arrives in onClickRightIcon,
        // which opens the help screen.
        titleView.setTitle("设备列表", "帮助", 0);
    }


    @Override
    public String getPath() {
        return getLocalClassName();
    }

    @Override
    @Subscribe
    public void handleViewClickEvent(ViewClickEvent event) {
        if (event.mButton == R.id.rl_choose_perform) {
            SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "选择场次", null);

            // Request code 100 separates this result from the rule screen's 101. No extras are
            // passed.
            DMNav.from(this)
                    .withExtras(null)
                    .setTransition(R.anim.check_dialog_enter_anim, 0)
                    .forResult(100)
                    .toUri("damai_ticketbusiness://choose_perform");
        } else if (event.mButton == R.id.rl_check_rule) {
            SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "规则设置", null);

            DMNav.from(this)
                    .withExtras(null)
                    .setTransition(R.anim.check_dialog_enter_anim, 0)
                    .forResult(101)
                    .toUri("damai_ticketbusiness://rule_set");
        } else if (event.mButton == R.id.tv_add_device) {
            Intent intent = new Intent(this, ShowWifiConnectActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches each time the screen comes to the front, so the list reflects changes made on
        // the detail or help screens.
        requestListData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClickPressBack() {
        onBackPressed();
    }

    @Override
    public void onClickRightIcon() {
        Intent intent = new Intent(this, EquipHelpActivity.class);
        // Whatever the presenter last loaded. It can be null before the first response.
        EquipListBean listBean = mPresent.getListData();
        // Only a non-empty list is attached. Otherwise the help screen gets no listBean, and its
        // unbind-all click does nothing.
        if (listBean != null && listBean.resultList != null && listBean.resultList.size() > 0) {
            intent.putExtra("listBean", listBean);
        }
        startActivity(intent);
    }

    @Override
    public void onClickRightText() {

    }

    private void requestListData() {
        mPresent.requestData();
    }

    @Subscribe
    public void onRefreshListData(ViewClickEvent refreshEvent) {
        requestListData();
    }
}
