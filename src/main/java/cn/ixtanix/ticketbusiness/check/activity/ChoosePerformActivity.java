/*
 * Shows the screen for choosing which performances to check. initView attaches a
 * ChooseActivityView to a ChooseActivityPresent, and each resume asks that presenter to reload the
 * performance list. Click events from the event bus close the screen, open a web page for adding a
 * performance, or save the current choice. needRefresh links the save branch to finishSelf: once a
 * save was tapped, closing the screen returns result code 100.
 */
package cn.ixtanix.ticketbusiness.check.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.present.ChooseActivityPresent;
import cn.ixtanix.ticketbusiness.check.view.ChooseActivityView;
import cn.ixtanix.ticketbusiness.common.AppConfig;
import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.login.LoginHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class ChoosePerformActivity extends CheckBaseActivity {


    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    ChooseActivityPresent mPresent;

    @Override public int getLayoutId() {
        return R.layout.check_activity_choose_perform;
    }

    /**
     * Kept as a field, though after initView the presenter also holds it and the save branch reads
     * it through the presenter.
     */
    ChooseActivityView mView;

    /**
     * mPresent is only created here, so onResume and the click handler depend on initView having
     * run first.
     */
    @Override public void initView() {
        View rootview = findViewById(R.id.rl_rootview);
        mView = new ChooseActivityView(this, rootview);
        mPresent = new ChooseActivityPresent(this);
        mPresent.onAttach(mView);
    }

    @Override public String getPath() {
        return this.getLocalClassName();
    }

    /**
     * Set only by the save branch and never reset, so any later close reports 100.
     */
    public boolean needRefresh = false;

    @Subscribe @Override public void handleViewClickEvent(final ViewClickEvent viewClickEvent) {
        if (viewClickEvent.mButton == R.id.rl_dismiss_view) {
            finishSelf();
        } else if (viewClickEvent.mButton == R.id.tv_addperform) {
            // Starts at 0, so if getEnv throws, the switch below falls through to the HTTPS host.
            int env = 0;
            try {
                env = AppConfig.getEnv().ordinal();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            String host;
            // Ordinal 1 or 2 selects the plain-HTTP host; 0 and any other ordinal select the HTTPS
            // host.
            switch (env) {
                case 1:
                case 2:
                    host = "http://market.wapa.taobao.com";
                    break;
                case 0:
                default:
                    host = "https://market.m.taobao.com";
                    break;
            }
            String path =
                "/app/damai/exchange-mk-h5/performCheckAdd/performCheckAdd.html?refreshable=false";
            String url = host + path;

            Log.i("url", "_url=" + url);
            Bundle params = new Bundle();
            // The page URL and the session id travel together as one serializable map under the
            // key "params".
            final HashMap<String, String> extratas = new HashMap<>();
            extratas.put("url", url);
            extratas.put("ssid", LoginHelper.getInstance().getDamaiSsid());
            params.putSerializable("params", extratas);
            DMNav.from(ChoosePerformActivity.this).withExtras(params).toUri("hrd://damai_h5");
            //******   SLS统计信息  ******
            HashMap<String, String> groups = null;
            SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "添加场次", groups);
        } else if (viewClickEvent.mButton == R.id.tv_save
            || viewClickEvent.mButton == R.id.rl_back) {
            // Both tv_save and rl_back save. The flag is raised first so a later finishSelf hands
            // result 100 to the caller.
            needRefresh = true;
            mPresent.save();
            //******   SLS统计信息  ******
            HashMap<String, String> groups = new HashMap<>();
            // The chosen ids are read from the presenter's view after save has run.
            groups.put("ids", mPresent.mView.getChooseIds());
            SlsLogInfo.pageBtnEvent(getClass().getSimpleName(), "保存", groups);
        }
    }

    /**
     * finishSelf runs before super so the result code is already set when the screen finishes.
     */
    @Override public void onBackPressed() {
        finishSelf();
        super.onBackPressed();
    }

    /**
     * setResult must come before finish for the caller to receive it; without a save the default
     * result is returned.
     */
    public void finishSelf() {
        if (needRefresh) {
            setResult(100);
        }
        this.finish();
    }

    @Override protected void onResume() {
        super.onResume();
        // The list reloads on every resume, which includes returning from the add-performance
        // page.
        mPresent.requestPerformLisData();
    }

    @Override protected void onPause() {
        // Zero animation resources suppress the transition as the screen leaves.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
