/*
 * Shows one device's details, passed as an EquipBean in the "data" extra, and offers actions on
 * that device. initView attaches an EquipDetailView to an EquipDetailPresent and then fills the
 * title and the body. initBodyView copies the name, status message, code and count into text views
 * and routes four views' clicks to onClick. From onClick the user can add a device, open
 * DetailListActivity for this device's snCode, confirm an unbind, or rename the device through an
 * edit dialog; both the unbind and the rename hand snCode to the presenter.
 */
package cn.ixtanix.ticketbusiness.check.box;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.bean.EquipListBean;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.present.EquipDetailPresent;
import cn.ixtanix.ticketbusiness.check.view.EquipDetailView;
import cn.ixtanix.ticketbusiness.check.widget.CommonDialog;
import cn.ixtanix.ticketbusiness.check.widget.EditDialog;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceTitleCallback;
import cn.ixtanix.ticketbusiness.face.view.FaceTitleView;

import org.greenrobot.eventbus.Subscribe;

public class EquipDetailActivity extends CheckBaseActivity implements FaceTitleCallback {
    EquipDetailPresent mPresent;
    FaceTitleView titleView;
    Button btn_next;
    TextView tv_device_name;
    TextView tv_device_status;
    TextView tv_device_sn;
    TextView tv_check_num;
    View rl_detail_list;
    TextView tv_unbind;
    View rl_name;
    /**
     * Set once in initBodyView from the extras. The later click handlers read snCode and snName
     * from it.
     */
    EquipListBean.EquipBean data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.equip_detail_layout;
    }

    @Override
    public void initView() {
        View view = findViewById(R.id.rl_view);
        EquipDetailView mView = new EquipDetailView(this, view);
        mPresent = new EquipDetailPresent(this);
        mPresent.onAttach(mView);
        initTitleView();
        initBodyView();

    }

    private void initTitleView() {
        titleView = (FaceTitleView) findViewById(R.id.list_title);
        titleView.setWhiteStyle();
        titleView.setOnTitleClickListener(this);
        titleView.setTitle("设备详情", "", 0);
    }

    public void initBodyView() {
        btn_next = (Button) findViewById(R.id.btn_next);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_status = (TextView) findViewById(R.id.tv_device_status);
        tv_device_sn = (TextView) findViewById(R.id.tv_device_sn);
        tv_check_num = (TextView) findViewById(R.id.tv_check_num);
        rl_detail_list = findViewById(R.id.rl_detail_list);
        tv_unbind = (TextView) findViewById(R.id.tv_unbind);
        rl_name = findViewById(R.id.rl_name);
        // Precondition: the extras hold a serializable EquipBean under "data". If the value is
        // missing, data is null and the next line throws a NullPointerException.
        data = (EquipListBean.EquipBean) getIntent().getExtras().getSerializable("data");
        tv_device_name.setText(data.snName);
        tv_device_status.setText(data.msg);
        // The colour depends on the exact status text: "在线" gets one colour, and any other message
        // gets the other. Putting the literal first means a null msg falls to the else branch
        // without throwing.
        if ("在线".equals(data.msg)) {
            tv_device_status.setTextColor(0xff888888);
        } else {
            tv_device_status.setTextColor(0xff6665ff);
        }
        tv_device_sn.setText(data.snCode);
        tv_check_num.setText(data.validateCount);
        // All four views call this activity's onClick, which dispatches on the view id.
        btn_next.setOnClickListener(this);
        rl_detail_list.setOnClickListener(this);
        tv_unbind.setOnClickListener(this);
        rl_name.setOnClickListener(this);
    }

    @Override
    public String getPath() {
        return getLocalClassName();
    }

    @Override
    @Subscribe
    public void handleViewClickEvent(ViewClickEvent event) {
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
        // The base class sees every click first, before the id-specific handling below.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_next) {
                Intent intent = new Intent(this, ShowWifiConnectActivity.class);
                startActivity(intent);
        } else if (id == R.id.rl_detail_list) {
                Intent intent = new Intent(this, DetailListActivity.class);
                // DetailListActivity needs this extra to know whose history to load, and it throws
                // without any extras.
                intent.putExtra("snCode", data.snCode);
                startActivity(intent);
        } else if (id == R.id.tv_unbind) {
                // The unbind request is sent only from onSubmit, after the user confirms.
                // Cancelling does nothing.
                showDialog(this, true, "确定移除设备", "解绑设备不影响历史数据，您可以再次绑定这个设备", "取消", "确认移除", new CommonDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit() {
                        mPresent.unbindData(data.snCode);
                    }

                    @Override
                    public void onCancle() {

                    }
                });
        } else if (id == R.id.rl_name) {
                // The edit dialog opens with the current name from the extras. On submit, the
                // entered text and this device's code go to the presenter.
                showDialogEdit(this, true, "修改设备名称", data.snName, "取消", "确定", new EditDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(String msg) {
                        mPresent.renameName(msg, data.snCode);
                    }

                    @Override
                    public void onCancle() {

                    }
                });
        }
    }
}
