/*
 * Shows the validation history of one device, identified by the snCode extra. initView builds an
 * EquipDetailListView and an EquipDetailListPresent, attaches the view to the presenter, then sets
 * up the title bar. Every onResume and every delivered ViewClickEvent asks the presenter to fetch
 * records for snCode again. A ShowDetailQrEvent carries a bitmap that is shown in an image dialog,
 * and some button events open the performance chooser, the rule settings or the add-device screen.
 */
package cn.ixtanix.ticketbusiness.check.box;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.event.ShowDetailQrEvent;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.present.EquipDetailListPresent;
import cn.ixtanix.ticketbusiness.check.view.EquipDetailListView;
import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceTitleCallback;
import cn.ixtanix.ticketbusiness.face.view.FaceTitleView;

import org.greenrobot.eventbus.Subscribe;

public class DetailListActivity extends CheckBaseActivity implements FaceTitleCallback {
    EquipDetailListPresent mPresent;
    FaceTitleView titleView;
    /**
     * Empty until initView reads the extra, and it is then used for every data request.
     */
    String snCode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.equipment_detaillist_layout;
    }

    @Override
    public void initView() {
        // Precondition: the activity must be started with extras holding "snCode", as
        // EquipDetailActivity does. With no extras at all, getExtras() returns null and this line
        // throws.
        snCode = getIntent().getExtras().getString("snCode");
        View view = findViewById(R.id.rl_view);
        EquipDetailListView mView = new EquipDetailListView(this, view);
        // requestListData relies on mPresent being assigned here, because it calls the presenter
        // without a null check.
        mPresent = new EquipDetailListPresent(this);
        mPresent.onAttach(mView);
        initTitleView();

    }

    private void initTitleView() {
        titleView = (FaceTitleView) findViewById(R.id.list_title);
        titleView.setWhiteStyle();
        titleView.setOnTitleClickListener(this);
        titleView.setTitle("验票记录", "", 0);
    }


    @Override
    public String getPath() {
        return getLocalClassName();
    }

    @Override
    @Subscribe
    public void handleViewClickEvent(ViewClickEvent event) {
        // Clicks are told apart by the view id carried in the event, and ids not matched here are
        // ignored.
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
            // Opens the add-device flow as a plain activity start, so no result comes back here.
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
        // Fetches again each time the screen returns to the front, so the list is not left stale
        // after another screen.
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

    }

    @Override
    public void onClickRightText() {

    }

    @Subscribe
    public void onShowQr(ShowDetailQrEvent event) {
        // Only the bitmap inside the event is used, and it goes to the base class image dialog.
        showDialogImage(mContext, event.bitmap);
    }

    private void requestListData() {
        mPresent.requestData(snCode);
    }

    @Subscribe
    public void onRefreshListData(ViewClickEvent refreshEvent) {
        mPresent.requestData(snCode);
    }
}
