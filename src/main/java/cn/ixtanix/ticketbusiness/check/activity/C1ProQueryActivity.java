/*
 * Full-screen screen on the C1 Pro device that queries tickets by identity document. initView
 * builds the view and QueryCheckPresent, attaches them, and then at once runs a query from the
 * certType and certCode in the launching intent. Button clicks arrive as EventBus ViewClickEvents.
 * The check button runs a query that also carries voucherIds, and the dismiss or close controls
 * finish the activity. Each query is also reported through SlsLogInfo with its parameters.
 */
package cn.ixtanix.ticketbusiness.check.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.net.QueryCheckRequest;
import cn.ixtanix.ticketbusiness.check.present.QueryCheckPresent;
import cn.ixtanix.ticketbusiness.check.view.C1ProQueryIdCheckView;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class C1ProQueryActivity extends CheckBaseActivity {

    C1ProQueryIdCheckView mView;
    QueryCheckPresent mPresent;
    String certType;
    String certCode;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置是全屏
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.check_activity_query_idcard;
    }

    @Override
    public void initView() {
        View rootView = findViewById(R.id.rl_rootview);
        mView = new C1ProQueryIdCheckView(this, rootView);
        mPresent = new QueryCheckPresent(this);
        mPresent.onAttach(mView);
        // Must come after the presenter is created and attached, since receiverIdcard calls
        // mPresent.requestQueryData.
        receiverIdcard();
    }

    @Override
    public String getPath() {
        return getLocalClassName();
    }

    @Subscribe
    @Override
    public void handleViewClickEvent(ViewClickEvent event) {
        if (event.mButton == R.id.rl_check) {
            // For this button the event message must be a QueryCheckRequest, or the cast throws
            // ClassCastException.
            QueryCheckRequest queryCheckRequest = (QueryCheckRequest) event.mMessage;
            mPresent.requestQueryData(queryCheckRequest.certType, queryCheckRequest.certCode, queryCheckRequest.voucherIds);
            HashMap<String, String> maps = new HashMap<>();
            maps.put("certType", queryCheckRequest.certType);
            maps.put("certCode", queryCheckRequest.certCode);
            maps.put("voucherIds", queryCheckRequest.voucherIds);
            SlsLogInfo.pageBtnEvent(this.getClass().getSimpleName(), "手动验票", maps);
        } else if (event.mButton == R.id.rl_dismiss_view || event.mButton == R.id.iv_close) {
            finish();
        }
    }

    /**
     * @Description: c1pro 机器接收传递过来的身份证信息
     */
    public void receiverIdcard() {
        Bundle bundle = getIntent().getExtras();
        // A missing bundle or either missing key closes the screen before any query or log event
        // is sent.
        if (bundle == null || !(bundle.containsKey("certType") && bundle.containsKey("certCode"))) {
            finish();
            return;
        }
        certType = bundle.getString("certType");
        certCode = bundle.getString("certCode");
        // Uses the two-argument overload without voucherIds, unlike the manual check button, and
        // is logged under a separate event label.
        mPresent.requestQueryData(certType, certCode);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("certType", certType);
        maps.put("certCode", certCode);
        SlsLogInfo.pageBtnEvent(this.getClass().getSimpleName(), "手动查询", maps);
    }
}
