/*
 * Binds nothing at init and only forwards each click it receives through postViewClickEvent.
 * Nothing in this class registers it as a listener.
 */
package cn.ixtanix.ticketbusiness.check.view;

import android.view.View;

import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseView;

public class EquipDetailView extends CheckBaseView implements View.OnClickListener{
    public EquipDetailView(CheckBaseActivity baseActivity, View mView) {
        super(baseActivity, mView);
        initView();
    }

    public void initView() {
    }

    @Override
    public void onClick(View view) {
        postViewClickEvent(view);
    }
}
