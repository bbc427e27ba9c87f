/*
 * Loads the check screen's settings in two chained steps. First the perform list request counts
 * the enabled entries, caches the count, shows it and posts the result on EventBus. Only then does
 * the rule request run; it stores the continuous/single mode and the auto/manual mode in shared
 * preferences and posts the rule bean. Both requests share the busy flag isHttpRequestFinish. On
 * failure the error is shown as a toast, and error code "-14010006" leads to gotoLoginPage.
 */
package cn.ixtanix.ticketbusiness.check.present;

import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBasePresenter;
import cn.ixtanix.ticketbusiness.check.bean.CheckRuleBean;
import cn.ixtanix.ticketbusiness.check.bean.PerformListResult;
import cn.ixtanix.ticketbusiness.check.net.PerformListRequest;
import cn.ixtanix.ticketbusiness.check.net.RuleGetRequest;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.check.view.CheckActivityView;
import cn.ixtanix.ticketbusiness.common.mtop.DMMtopRequestListener;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;
import cn.ixtanix.ticketbusiness.login.LoginHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CheckActivityPresent extends CheckBasePresenter<CheckActivityView> {


    public CheckActivityPresent(CheckBaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void update() {
        //请求场次列表数量
        //请求扫码默认设置
        requestPerformLisData();
    }


    public void showCheckNum(String msg) {
        mView.setShowNum(msg);
    }

    public void showView(boolean isShow) {
        mView.showView(isShow);
    }

    public void setPerformNum(String num) {
        mView.setPerformNum(num);
    }


    /**
     * Busy flag shared by both requests: set false when either one is sent and set back to true in
     * their callbacks.
     */
    boolean isHttpRequestFinish = true;

    public void requestPerformLisData() {
        // A request is sent when none is pending, or when the activity is null or finishing. A
        // call made while a request is in flight with a live activity does nothing.
        if (isHttpRequestFinish || null == mBaseActivity || mBaseActivity.isFinishing()) {
            isHttpRequestFinish = false;
            PerformListRequest request = new PerformListRequest();

            Map<String, String> map = new HashMap<>();
            map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
            request.setRequestHeader(map);

            if (mBaseActivity != null) {
            }


            DMMtopRequestListener<PerformListResult> listener = new DMMtopRequestListener<PerformListResult>(PerformListResult.class) {
                @Override
                public void onSuccess(PerformListResult result) {
                    // Returning here leaves isHttpRequestFinish false; only the null-or-finishing
                    // part of the guard then lets a new request through.
                    if (null == mBaseActivity || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }

                    if (mBaseActivity != null) {
                    }
                    // The flag must be true before requestRuleData runs, since that method checks
                    // it with the same guard.
                    isHttpRequestFinish = true;

                    //缓存数据
                    if (result != null && null != result.list && result.list.size() > 0) {
                        // Counts entries whose enable is exactly "1". For example, "1","0","1"
                        // caches and shows "2". A null result or an empty list stores "0".
                        int num = 0;
                        for (int i = 0; i < result.list.size(); i++) {
                            if ("1".equals(result.list.get(i).enable)) {
                                num++;
                            }
                        }

                        SharedPreferenceUtils.setOpenPerformNum(mBaseActivity, "" + num);
                        mView.setPerformNum(num + "");
                    } else {
                        SharedPreferenceUtils.setOpenPerformNum(mBaseActivity, "" + "0");
                        mView.setPerformNum("0");
                    }

                    // Subscribers get the whole list result, and the rule request is then chained.
                    EventBus.getDefault().post(result);
                    requestRuleData();


                }

                @Override
                public void onFail(String errCode, String errInfo) {
                    // The flag is reset before the screen check, so a failed request does not
                    // block the next call.
                    isHttpRequestFinish = true;
                    if (null == mBaseActivity || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }

                    if (mBaseActivity != null) {
                    }

                    ToastUitls.showShort(errInfo);

                    // Only "-14010006" leads to the login page; empty codes and the network error
                    // code get just the toast.
                    if (TextUtils.isEmpty(errCode)) {

                    } else if (errCode.equals("ANDROID_SYS_NETWORK_ERROR")) {
                        //网络错误
                    } else if (!TextUtils.isEmpty(errCode)) {
                        if (errCode.equals("-14010006")) {
                            //登陆失败
                            gotoLoginPage();
                        }
                    }
                }
            };

            request.request(listener);
        }
    }

    private void requestRuleData() {
        if (isHttpRequestFinish || null == mBaseActivity || mBaseActivity.isFinishing()) {
            isHttpRequestFinish = false;
            RuleGetRequest ruleGetRequest = new RuleGetRequest();

            Map<String, String> map = new HashMap<>();
            map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
            ruleGetRequest.setRequestHeader(map);

            if (mBaseActivity != null) {
            }


            DMMtopRequestListener<CheckRuleBean> listener = new DMMtopRequestListener<CheckRuleBean>(CheckRuleBean.class) {
                @Override
                public void onSuccess(CheckRuleBean result) {
                    if (null == mBaseActivity || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }

                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }

                    isHttpRequestFinish = true;

                    // "0" stores "lianxu"; any other value, including null, stores "danci".
                    // QuickCheckIdataFragment reads this value to decide whether to start the
                    // scanner on resume.
                    if ("0".equals(result.validateModel)) {
                        //"0","连续验票"
                        SharedPreferenceUtils.setLianxu(mBaseActivity, "lianxu");
                    } else {
                        //"1","单次验票"
                        SharedPreferenceUtils.setLianxu(mBaseActivity, "danci");

                    }

                    // "0" stores "true" through setFlutterAuto; any other value stores "false".
                    if ("0".equals(result.validateMethod)) {
                        //"0","自动验票"
                        SharedPreferenceUtils.setFlutterAuto(mBaseActivity, "true");
                    } else {
                        //"1","手动验票"
                        SharedPreferenceUtils.setFlutterAuto(mBaseActivity, "false");

                    }

                    EventBus.getDefault().post(result);
                }

                @Override
                public void onFail(String errCode, String errInfo) {
                    // The same failure handling as the perform list request: reset the flag, show
                    // a toast, and go to login only on "-14010006".
                    isHttpRequestFinish = true;
                    if (null == mBaseActivity || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }

                    if (mBaseActivity != null) {
                    }

                    ToastUitls.showShort(errInfo);

                    if (TextUtils.isEmpty(errCode)) {

                    } else if (errCode.equals("ANDROID_SYS_NETWORK_ERROR")) {
                        //网络错误
                    } else if (!TextUtils.isEmpty(errCode)) {
                        if (errCode.equals("-14010006")) {
                            //登陆失败
                            gotoLoginPage();
                        }
                    }
                }
            };

            ruleGetRequest.request(listener);
        }
    }


}
