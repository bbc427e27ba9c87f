/*
 * Shows the check-rule settings screen, where initView hands a RuleSetView to a RuleSetPresent.
 * Click events from the event bus either close the screen, save, or reset and then save. Both save
 * paths raise needRefresh in this activity and in the presenter before saveData, and finishSelf
 * turns the flag into result code 100.
 */
package cn.ixtanix.ticketbusiness.check.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.present.RuleSetPresent;
import cn.ixtanix.ticketbusiness.check.view.RuleSetView;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class RuleSetActivity extends CheckBaseActivity {


    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    RuleSetPresent mPresent;

    @Override public int getLayoutId() {
        return R.layout.check_activity_rule_set;
    }

    @Override public void initView() {
        View rootview = findViewById(R.id.rl_rootview);
        // The view is held only by the presenter after attachment.
        RuleSetView mView = new RuleSetView(this, rootview);
        mPresent = new RuleSetPresent(this);
        mPresent.onAttach(mView);
    }

    @Override public String getPath() {
        return this.getLocalClassName();
    }

    public boolean needRefresh = false;

    @Subscribe @Override public void handleViewClickEvent(final ViewClickEvent viewClickEvent) {
        if (viewClickEvent.mButton == R.id.rl_dismiss_view) {
            finishSelf();
        } else if (viewClickEvent.mButton == R.id.tv_save) {
            // The flag reaches the presenter before saveData so the save can take it into account.
            needRefresh = true;
            mPresent.setNeedRefresh(needRefresh);
            mPresent.saveData();

            //******   SLS统计信息  ******
            HashMap<String, String> groups = null;
            SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "保存", groups);
        } else if (viewClickEvent.mButton == R.id.tv_reset) {
            // reSet runs before saveData so the reset values are what gets saved. This path also
            // marks the screen for refresh.
            mPresent.reSet();
            needRefresh = true;
            mPresent.setNeedRefresh(needRefresh);
            mPresent.saveData();
            //******   SLS统计信息  ******
            HashMap<String, String> groups = null;
            SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "重置按钮", groups);
        }
    }

    /**
     * finishSelf runs first so the result code is in place before the screen finishes.
     */
    @Override public void onBackPressed() {
        finishSelf();
        super.onBackPressed();
    }

    /**
     * Result 100 is set only after a save or reset; otherwise the caller gets the default result.
     */
    public void finishSelf() {
        if (needRefresh) {
            setResult(100);
        }
        this.finish();
    }

    @Override protected void onPause() {
        // Zero animation resources suppress the exit transition.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
