/*
 * Help screen whose one action unbinds every device in the list handed over by
 * EquipmentListActivity. initView attaches an EquipHelpView to an EquipHelpPresent, sets the title
 * and reads the optional "listBean" extra. A ViewClickEvent for rl_view5 opens a confirmation
 * dialog, and only on confirm is the whole list passed to the presenter's unBindAllDevice.
 */
package cn.ixtanix.ticketbusiness.check.box;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.bean.EquipListBean;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.present.EquipHelpPresent;
import cn.ixtanix.ticketbusiness.check.view.EquipHelpView;
import cn.ixtanix.ticketbusiness.check.widget.CommonDialog;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceTitleCallback;
import cn.ixtanix.ticketbusiness.face.view.FaceTitleView;

import org.greenrobot.eventbus.Subscribe;

public class EquipHelpActivity extends CheckBaseActivity implements FaceTitleCallback {
    EquipHelpPresent mPresent;
    FaceTitleView titleView;
    /**
     * Stays null when the extra is absent, which is the case whenever EquipmentListActivity had no
     * devices to pass.
     */
    EquipListBean listBean;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.equip_help_layout;
    }

    @Override
    public void initView() {
        View view = findViewById(R.id.rl_view);
        EquipHelpView mView = new EquipHelpView(this, view);
        mPresent = new EquipHelpPresent(this);
        mPresent.onAttach(mView);
        initTitleView();
        initBodyView();

        // Each check allows for a missing intent, missing extras or a missing key, because
        // EquipmentListActivity adds the extra only for a non-empty list.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("listBean")) {
            listBean = (EquipListBean) getIntent().getExtras().getSerializable("listBean");
        }

    }

    private void initTitleView() {
        titleView = (FaceTitleView) findViewById(R.id.list_title);
        titleView.setWhiteStyle();
        titleView.setOnTitleClickListener(this);
        titleView.setTitle("帮助", "", 0);
    }

    public void initBodyView() {
    }

    @Override
    public String getPath() {
        return getLocalClassName();
    }

    @Override
    @Subscribe
    public void handleViewClickEvent(ViewClickEvent event) {
        if (event.mButton == R.id.rl_view5) {
            // With no devices, the click is ignored and no dialog appears.
            if (listBean == null || listBean.resultList == null || listBean.resultList.size() <= 0) {
                return;
            }
            showDialog(this, true, "解绑所有设备", "解绑设备不影响历史数据，您可以再次绑定这个设备", "取消", "确认解绑", new CommonDialog.OnSubmitListener() {
                @Override
                public void onSubmit() {
                    // Checked again inside the callback, which runs only later, when the user
                    // confirms.
                    if (listBean != null && listBean.resultList != null && listBean.resultList.size() > 0) {
                        mPresent.unBindAllDevice(listBean);
                    }
                }

                @Override
                public void onCancle() {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
