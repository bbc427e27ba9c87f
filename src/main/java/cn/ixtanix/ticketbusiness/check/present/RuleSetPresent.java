/*
 * Presenter for the ticket check rule settings screen. update() loads the saved rules with
 * RuleGetRequest and passes them to the view, and saveData() reads six values from the view and
 * sends them with RuleSaveRequest. Both requests share isHttpRequestFinish, so a save started
 * while the load is running is ignored. After a successful save, needRefresh decides whether the
 * activity returns result 100 and closes.
 */
package cn.ixtanix.ticketbusiness.check.present;

import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBasePresenter;
import cn.ixtanix.ticketbusiness.check.bean.CheckRuleBean;
import cn.ixtanix.ticketbusiness.check.net.RuleGetRequest;
import cn.ixtanix.ticketbusiness.check.net.RuleSaveRequest;
import cn.ixtanix.ticketbusiness.check.view.RuleSetView;
import cn.ixtanix.ticketbusiness.common.mtop.DMMtopRequestListener;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;
import cn.ixtanix.ticketbusiness.login.LoginHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 检票规则设置
 */
public class RuleSetPresent extends CheckBasePresenter<RuleSetView> {
    public RuleSetPresent(CheckBaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void update() {
        // Each refresh reloads the rules from the server.
        requestRuleData();
    }

    public void saveData() {
        // Values are read from the view when saveData is called, in the order of saveRuleData's
        // parameters.
        saveRuleData(mView.getValidateModel(), mView.getValidateMethod(), mView.getTicketNoType(),
            mView.getValidateType(), mView.getFloorType(), mView.getFloorIds());
    }

    public void reSet() {
        mView.reSet();
    }

    /**
     * Shared by the load and the save. It is true when idle and reset inside each handler.
     */
    boolean isHttpRequestFinish = true;
    private void requestRuleData() {
        if (isHttpRequestFinish) {
            isHttpRequestFinish = false;
            RuleGetRequest request = new RuleGetRequest();
            Map<String, String> map = new HashMap<>();
            map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
            request.setRequestHeader(map);

            if (mBaseActivity != null) {
                mBaseActivity.startProgressDialog();
            }

            final DMMtopRequestListener<CheckRuleBean> listener = new DMMtopRequestListener<CheckRuleBean>(
                CheckRuleBean.class) {
                @Override
                public void onSuccess(CheckRuleBean result) {
                    if (mBaseActivity == null || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }
                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }
                    isHttpRequestFinish = true;
                    // The result is passed to the view as received, with no null check here.
                    mView.setData(result);
                }

                @Override
                public void onFail(String code, String msg) {
                    isHttpRequestFinish = true;
                    if (mBaseActivity == null || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }
                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }
                    ToastUitls.showShort(msg);
                    // Code "-14010006" means the session needs a login, so the user is sent to the
                    // login page.
                    if (!TextUtils.isEmpty(code) && code.equals("-14010006")) {
                        // 需要登录
                        gotoLoginPage();
                    }
                }
            };

            request.request(listener);
        }
    }

    private void saveRuleData(String validateModel, String validateMethod, String ticketNoType, String validateType, String floorType, String floorIds) {
        if (isHttpRequestFinish) {
            isHttpRequestFinish = false;
            RuleSaveRequest request = new RuleSaveRequest();
            Map<String, String> map = new HashMap<>();
            map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
            request.setRequestHeader(map);
            request.validateModel = validateModel;
            request.validateMethod = validateMethod;
            request.ticketNoType = ticketNoType;
            request.validateType = validateType;
            request.floorType = floorType;
            request.floorIds = floorIds;
            if (mBaseActivity != null) {
                mBaseActivity.startProgressDialog();
            }

            // The response is typed as String and its content is never read, because only success
            // matters.
            final DMMtopRequestListener<String> listener = new DMMtopRequestListener<String>(
                String.class) {
                @Override
                public void onSuccess(String result) {
                    if (mBaseActivity == null || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }
                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }
                    isHttpRequestFinish = true;
                    // The view saves its state first; the screen may close afterwards.
                    mView.saveData();

                    if (needRefresh) {
                        // 通知上一页刷新并关闭
                        mBaseActivity.setResult(100);
                        mBaseActivity.finish();
                    }
                }

                @Override
                public void onFail(String code, String msg) {
                    isHttpRequestFinish = true;
                    if (mBaseActivity == null || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }
                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }
                    ToastUitls.showShort(msg);
                    if (!TextUtils.isEmpty(code) && code.equals("-14010006")) {
                        // 需要登录
                        gotoLoginPage();
                    }
                }
            };

            request.request(listener);
        }
    }

    /**
     * Stays false unless setNeedRefresh is called, which keeps the screen open after a save. It is
     * read when the save succeeds, so set it before that response arrives.
     */
    boolean needRefresh = false;

    public void setNeedRefresh(boolean result) {
        needRefresh = result;
    }
}
