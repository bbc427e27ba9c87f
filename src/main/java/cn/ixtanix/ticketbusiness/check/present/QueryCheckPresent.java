/*
 * Looks up and checks tickets by certificate type and code, and resets the check state of a single
 * ticket, through three network requests that all send the session id from LoginHelper as a
 * header. A request starts a progress dialog, and its listener stops the dialog and routes the
 * outcome to the view. A successful lookup or check shows the result list in the view, or sends an
 * order of type 1 to a separate page. The field isHttpRequestFinish is shared by the three
 * methods, so only one request of any kind can be in flight at a time. Failures show a toast and
 * open the login page when the server returns the code the comments mark as login expiry. Check
 * results are also logged through SlsLogInfo.
 */
package cn.ixtanix.ticketbusiness.check.present;

import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.check.base.BaseQueryCheckView;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBasePresenter;
import cn.ixtanix.ticketbusiness.check.bean.ResultBean;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultListBean;
import cn.ixtanix.ticketbusiness.check.net.CheckResetRequest;
import cn.ixtanix.ticketbusiness.check.net.QueryCheckRequest;
import cn.ixtanix.ticketbusiness.check.net.QueryShowRequest;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.common.mtop.DMMtopRequestListener;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;
import cn.ixtanix.ticketbusiness.login.LoginHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QueryCheckPresent extends CheckBasePresenter<BaseQueryCheckView> {

    /**
     * Single-flight flag shared by every request method here. While it is false, any new call
     * returns at once and is dropped, not queued. The callbacks set it back to true.
     */
    boolean isHttpRequestFinish = true;

    public QueryCheckPresent(CheckBaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void update() {

    }

    public void openInput() {
        mView.openKeyBoard();
    }

    /**
     * Lookup only: sends a QueryShowRequest and shows what matches, without checking the tickets.
     */
    public void requestQueryData(final String type, final String code) {
        if(isHttpRequestFinish == false) {
            return ;
        }
        isHttpRequestFinish = false;
        QueryShowRequest request = new QueryShowRequest();
        Map<String, String> map = new HashMap<>();
        // Every request built in this class carries this header, so each call reads the session id
        // again at send time.
        map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
        request.setRequestHeader(map);
        request.certCode = code;
        request.certType = type;
        // The listener callbacks stop this dialog on each path that gets past the foreground
        // check.
        if (mBaseActivity != null) {
            mBaseActivity.startProgressDialog();
        }
        DMMtopRequestListener<TicketResultListBean> listener = new DMMtopRequestListener<TicketResultListBean>(
                TicketResultListBean.class) {
            @Override
            public void onSuccess(TicketResultListBean result) {
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mView == null) {//不在前台，或已销毁的情况下，忽略请求回调
                    return;
                }
                if (mBaseActivity != null) {
                    mBaseActivity.stopProgressDialog();
                }
                isHttpRequestFinish = true;
                // A voucherOrderType of 1 hands the whole result to another page. Any other value
                // falls through to the normal list display.
                if (result.voucherOrderType == 1) {
                    mView.toSkillOrderCheckPage(result);
                } else {
                    if (result.resultList != null && result.resultList.size() > 0) {
                        mView.showQueryResult(result.resultList);
                        // The query's type and code are written onto the first entry after the
                        // list has been passed to the view. Later readers of that same entry can
                        // then see which certificate produced it.
                        result.resultList.get(0).certType = type;
                        result.resultList.get(0).certCode = code;
                    } else {
                        ToastUitls.showShort("未查询到票品信息");
                    }
                }

            }

            @Override
            public void onFail(String code, String msg) {
                // The flag is reset before the foreground check, so a failed call frees the
                // presenter even when its result is discarded.
                isHttpRequestFinish = true;
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mView == null) {//不在前台，或已销毁的情况下，忽略请求回调
                    return;
                }
                if (mBaseActivity != null) {
                    mBaseActivity.stopProgressDialog();
                }
                // The toast shows for every failure. showNoNet runs only if msg is also non-empty,
                // and "-14010006" opens the login page.
                ToastUitls.showShort(msg);
                if (!TextUtils.isEmpty(code)&&!TextUtils.isEmpty(msg)&&code.equals("ANDROID_SYS_NETWORK_ERROR")) {//网络问题
                    mView.showNoNet();
                } else if (!TextUtils.isEmpty(code)&&code.equals("-14010006")) {//登录失效
                    gotoLoginPage();
                }
            }
        };
        request.request(listener);
    }

    /**
     * Check variant: sends a QueryCheckRequest with the chosen voucher ids, then shows check
     * results and logs each one.
     */
    public void requestQueryData(final String certType, final String certCode,final String voucherId) {
        if(isHttpRequestFinish == false) {
            return ;
        }
        isHttpRequestFinish = false;
        QueryCheckRequest request = new QueryCheckRequest();
        Map<String, String> map = new HashMap<>();
        map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
        request.setRequestHeader(map);
        request.certCode = certCode;
        request.certType = certType;
        request.voucherIds = voucherId;
        if (mBaseActivity != null) {
            mBaseActivity.startProgressDialog();
        }
        DMMtopRequestListener<TicketResultListBean> listener = new DMMtopRequestListener<TicketResultListBean>(
                TicketResultListBean.class) {
            @Override
            public void onSuccess(TicketResultListBean result) {
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mView == null) {//不在前台，或已销毁的情况下，忽略请求回调
                    return;
                }
                if (mBaseActivity != null) {
                    mBaseActivity.stopProgressDialog();
                }
                isHttpRequestFinish = true;
                if (result.voucherOrderType == 1) {
                    mView.toSkillOrderCheckPage(result);
                } else {
                    // A null list becomes empty, so showCheckResult and the logging loop never see
                    // null. An empty list still reaches the view and the EventBus, but it writes
                    // no log entries.
                    if (result.resultList == null) {
                        result.resultList = new ArrayList<>();
                    }
                    mView.showCheckResult(result.resultList);
                    // Posts the whole result object to any EventBus subscribers, right after the
                    // view has shown it.
                    EventBus.getDefault().post(result);
                    // Writes one log entry per returned ticket, each with result "1" and that
                    // entry's resultType and voucherId. For example, three entries mean three
                    // SlsLogInfo calls, each holding the full response string.
                    for(int i=0;i<result.resultList.size();i++){
                        HashMap<String, String> maps = new HashMap<>();
                        maps.put("result", "1");
                        maps.put("resultCode", result.resultList.get(i).resultType);
                        maps.put("certType", certType);
                        maps.put("certCode", certCode);
                        maps.put("voucherId", result.resultList.get(i).voucherId);
                        maps.put("response", result.toString());
                        SlsLogInfo.ticketResult(maps);
                    }
                }
            }

            @Override
            public void onFail(String code, String msg) {
                isHttpRequestFinish = true;
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mView == null) {//不在前台，或已销毁的情况下，忽略请求回调
                    return;
                }
                if (mBaseActivity != null) {
                    mBaseActivity.stopProgressDialog();
                }
                ToastUitls.showShort(msg);
                if (!TextUtils.isEmpty(code)&&!TextUtils.isEmpty(msg)&&code.equals("ANDROID_SYS_NETWORK_ERROR")) {//网络问题
                    mView.showNoNet();
                } else if (!TextUtils.isEmpty(code)&&code.equals("-14010006")) {//登录失效
                    gotoLoginPage();
                }
                // Logs the failure with result "0" and the server code and message. This also
                // happens for network and login failures, but not when the callback returned early
                // because the screen is gone.
                HashMap<String, String> maps = new HashMap<>();
                maps.put("result", "0");
                maps.put("resultCode", code);
                maps.put("certType", certType);
                maps.put("certCode", certCode);
                maps.put("voucherId", voucherId);
                maps.put("msg", msg);
                SlsLogInfo.ticketResult(maps);
            }
        };
        request.request(listener);
    }

    /**
     * Builds a new CheckResetRequest from the caller's fields and adds the stored loginKey. The
     * caller's object is kept for its list position and is reused if the call is retried.
     */
    public void requestResetData(final CheckResetRequest resetRequest) {
        if(isHttpRequestFinish == false) {
            return ;
        }
        isHttpRequestFinish = false;
        CheckResetRequest request = new CheckResetRequest();
        Map<String, String> map = new HashMap<>();
        map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
        request.setRequestHeader(map);
        request.certCode = resetRequest.certCode;
        request.certType = resetRequest.certType;
        request.voucherId = resetRequest.voucherId;
        request.systemId = resetRequest.systemId;
        request.loginKey = SharedPreferenceUtils.getLoginKey();
        if (mBaseActivity != null) {
            mBaseActivity.startProgressDialog();
        }
        DMMtopRequestListener<ResultBean> listener = new DMMtopRequestListener<ResultBean>(
                ResultBean.class) {
            @Override
            public void onSuccess(ResultBean result) {
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mView == null) {//不在前台，或已销毁的情况下，忽略请求回调
                    return;
                }
                if (mBaseActivity != null) {
                    mBaseActivity.stopProgressDialog();
                }
                isHttpRequestFinish = true;
                // Refreshes only the list row at the position given by the caller. It does not
                // reload the whole list.
                mView.itemRefresh(resetRequest.mPosition);
            }

            @Override
            public void onFail(String code, String msg) {
                isHttpRequestFinish = true;
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mView == null) {//不在前台，或已销毁的情况下，忽略请求回调
                    return;
                }
                if (mBaseActivity != null) {
                    mBaseActivity.stopProgressDialog();
                }
                // Unlike the other methods, the toast is shown inside each branch. This lets the
                // retry branch stay silent.
                if (!TextUtils.isEmpty(code)&&!TextUtils.isEmpty(msg)&&code.equals("ANDROID_SYS_NETWORK_ERROR")) {//网络问题
                    ToastUitls.showShort(msg);
                    mView.showNoNet();
                } else if (!TextUtils.isEmpty(code)&&(code.equals("-14010006") || code.equals("700200102"))) {//登录失效
                    ToastUitls.showShort(msg);
                    gotoLoginPage();
                } else if (!TextUtils.isEmpty(code)&&code.equals("600100100")) {//证件类型改为15后重新请求
                    // Changes the caller's request object in place and sends it again. The guard
                    // lets this through only because isHttpRequestFinish was already set back to
                    // true at the top of onFail. The progress dialog is stopped and then started
                    // again.
                    resetRequest.certType = "15";
                    requestResetData(resetRequest);
                } else {
                    ToastUitls.showShort(msg);
                }
            }
        };
        request.request(listener);
    }
}
