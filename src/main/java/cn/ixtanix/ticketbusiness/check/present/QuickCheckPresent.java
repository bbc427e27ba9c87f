/*
 * Presenter for the quick ticket check screen. It uses stored preferences to pick automatic or
 * manual scanning, turns each scanned code or ID card number into one of three network requests,
 * and routes each response to the view. One flag, isHttpRequestFinish, lets only one request run
 * at a time, and a call made while it is false is dropped rather than queued. The success and
 * failure handlers stop the progress dialog and show the first result or the voucher order page.
 * In continuous mode (preference empty or "lianxu") they post a ScanStartEvent to reopen the
 * camera, and most paths send a result map to SlsLogInfo. onScanResult stores the code in codeScan
 * before a query, and the query handlers later stamp it onto the result.
 */
package cn.ixtanix.ticketbusiness.check.present;

import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBasePresenter;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultListBean;
import cn.ixtanix.ticketbusiness.check.event.ScanStartEvent;
import cn.ixtanix.ticketbusiness.check.event.ScanStatusEvent;
import cn.ixtanix.ticketbusiness.check.net.CheckAutoRequest;
import cn.ixtanix.ticketbusiness.check.net.QueryCheckRequest;
import cn.ixtanix.ticketbusiness.check.net.QueryShowRequest;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.check.view.QuickCheckView;
import cn.ixtanix.ticketbusiness.common.mtop.DMMtopRequestListener;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.common.util.RsaUtil;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;
import cn.ixtanix.ticketbusiness.login.LoginHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 快速检票
 */
public class QuickCheckPresent extends CheckBasePresenter<QuickCheckView> {
    /**
     * Holds the plain ID card number from the latest processIdcard call. Only the encrypted form
     * is sent, and this plain value goes to the view when the response sends the user to the ID
     * card query page.
     */
    private String curIdcard = "";
    /**
     * The last code that onScanResult sent down the query path. Both query success handlers copy
     * it into the first result's certCode, so it must be set before those requests start.
     */
    String codeScan;

    public QuickCheckPresent(CheckBaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * Does nothing here, because requests on this screen start only from scans or ID card input.
     */
    @Override
    public void update() {

    }

    public void initViews() {
        String nums = SharedPreferenceUtils.getOpenPerformNum(mBaseActivity);
        // An empty stored count falls to the else branch, so the screen assumes performances
        // exist. Only a stored value of 0 shows the empty state.
        if (!TextUtils.isEmpty(nums) && Integer.parseInt(nums) == 0) {
            // 没有演出
            mView.showNoPerforms();
        } else {
            // 有演出
            String lianxu = SharedPreferenceUtils.getLianxu(mBaseActivity);
            // Continuous mode (preference empty or "lianxu") posts scanOpen false. Any other
            // stored value means manual mode and posts scanOpen true.
            boolean scanStatus = false;
            if (TextUtils.isEmpty(lianxu) || "lianxu".equals(lianxu)) {
                mView.initShowAuto();
            } else {
                scanStatus = true;
                mView.initShowHand();
            }
            // 通知扫描状态
            ScanStatusEvent mEvent = new ScanStatusEvent();
            mEvent.scanOpen = scanStatus;
            // Tells other EventBus subscribers which scan mode was chosen.
            EventBus.getDefault().post(mEvent);
        }
    }

    public void showNoPerforms() {
        mView.showNoPerforms();
    }

    public void setShowLock(boolean isShow) {
        mView.setShowLock(isShow);
    }

    /**
     * Shared by all three request methods, and true means idle. For example, if two scans arrive
     * quickly, the second finds the flag false and is ignored. It is reset inside each response
     * handler.
     */
    boolean isHttpRequestFinish = true;

    public void startScanByHand() {
        // Puts the view into the manual check state. The response handlers undo this with
        // setHandCheckBack(false) in manual mode.
        mView.setHandCheckBack(true);
    }

    public void onScanResult(String code) {
        // If the preference is empty or "true", the code is checked at once through
        // CheckAutoRequest. Any other value stores the code and only queries the ticket through
        // QueryShowRequest.
        String auto = SharedPreferenceUtils.getFlutterAuto(mBaseActivity);
        if (TextUtils.isEmpty(auto) || "true".equals(auto)) {
            requestScanData(code);
        } else {
            codeScan = code;
            requestQueryData(code);
        }
    }

    public void processIdcard(String idcard) {
        curIdcard = idcard;
        // 对idcard进行非对称加密后，调用自动检票接口
        requestScanData("4", RsaUtil.encryptByPublicKey(idcard));
    }

    public void requestScanData(String scanCode) {
        // Scanned codes use cert type "1".
        requestScanData("1", scanCode);
    }

    /**
     * Runs the check request. certType is "1" for scanned codes and "4" for encrypted ID card
     * numbers, and the success handler branches on it.
     */
    public void requestScanData(String certType, String scancode) {
        if (isHttpRequestFinish) {
            isHttpRequestFinish = false;
            CheckAutoRequest request = new CheckAutoRequest();
            Map<String, String> map = new HashMap<>();
            // Every request on this screen carries the session header taken from LoginHelper.
            map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
            request.setRequestHeader(map);
            request.certCode = scancode;
            request.certType = certType;

            if (mBaseActivity != null) {
                mBaseActivity.startProgressDialog();
            }

            final DMMtopRequestListener<TicketResultListBean> listener = new DMMtopRequestListener<TicketResultListBean>(
                TicketResultListBean.class) {
                @Override
                public void onSuccess(TicketResultListBean result) {
                    // Drops the response when the activity is gone or finishing, so the view is
                    // never touched after teardown.
                    if (mBaseActivity == null || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }
                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }
                    isHttpRequestFinish = true;
                    // A null result or an empty result list is shown as a network problem.
                    if (result != null && result.resultList != null && result.resultList.size() >= 1) {
                        // voucherOrderType 1 goes to the voucher order page. That branch skips
                        // logging and camera events.
                        if (result.voucherOrderType == 1) {
                            mView.toSkillOrderCheckPage(result);
                        } else {
                            TicketResultBean bean = result.resultList.get(0);
                            // On the ID card path the camera is reopened in either scan mode. If
                            // resultMsg contains the fixed multiple-ticket text, the view opens
                            // the ID card query page with the plain card number instead of showing
                            // a result.
                            if (certType.equals("4")) {
                                // 打开相机
                                ScanStartEvent event = new ScanStartEvent();
                                event.scanOpen = true;
                                EventBus.getDefault().post(event);
                                // 身份证
                                if (bean.resultMsg.contains("身份证下存在多张票")) {// 用自动检票返回resultMsg判断
                                    // 参数，一个是certType，一个是certCode
                                    mView.toQueryIdcardActivity(certType, curIdcard);
                                } else {
                                    mView.showCheckResult(result.resultList.get(0));
                                    EventBus.getDefault().post(result);
                                }
                            } else {
                                mView.showCheckResult(result.resultList.get(0));
                                // Posts the whole list result to EventBus subscribers after the
                                // first entry is shown.
                                EventBus.getDefault().post(result);

                                String lianxu = SharedPreferenceUtils.getLianxu(mBaseActivity);
                                // In continuous mode the camera reopens for the next scan. In
                                // manual mode the view leaves the hand-check state instead.
                                if (TextUtils.isEmpty(lianxu) || "lianxu".equals(lianxu)) {
                                    // 自动检票要打开相机
                                    ScanStartEvent event = new ScanStartEvent();
                                    event.scanOpen = true;
                                    EventBus.getDefault().post(event);
                                } else {
                                    mView.setHandCheckBack(false);
                                }
                            }
                            // A log entry is written only when the first result has a resultType.
                            // "1" marks a server response, and onFail uses "0".
                            if (!TextUtils.isEmpty(result.resultList.get(0).resultType)) {
                                HashMap<String, String> maps = new HashMap<>();
                                maps.put("result", "1");
                                maps.put("resultCode", result.resultList.get(0).resultType);
                                maps.put("certCode", scancode);
                                maps.put("certType", certType);
                                maps.put("response", result.toString());
                                SlsLogInfo.ticketResult(maps);
                            }
                        }
                    } else {
                        mView.showNoNet();
                        ToastUitls.showShort("网络问题，请稍后重试");
                    }
                }

                @Override
                public void onFail(String code, String msg) {
                    // The flag is reset before the teardown check, so a failure always frees the
                    // guard even if the screen is closing.
                    isHttpRequestFinish = true;
                    if (mBaseActivity == null || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }
                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }
                    // Scanning is restored before the message is shown, so a failed check never
                    // leaves the scanner closed in continuous mode.
                    String lianxu = SharedPreferenceUtils.getLianxu(mBaseActivity);
                    if (TextUtils.isEmpty(lianxu) || "lianxu".equals(lianxu)) {
                        // 自动检票要打开相机
                        ScanStartEvent event = new ScanStartEvent();
                        event.scanOpen = true;
                        EventBus.getDefault().post(event);
                    } else {
                        mView.setHandCheckBack(false);
                    }

                    ToastUitls.showShort(msg);
                    // The no-network view needs a non-empty code and a non-empty message. Code
                    // "-14010006" sends the user to the login page instead.
                    if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(msg) && code.equals("ANDROID_SYS_NETWORK_ERROR")) {
                        mView.showNoNet();
                    } else if (!TextUtils.isEmpty(code) && code.equals("-14010006")) {//需要登录
                        gotoLoginPage();
                    }

                    // Every failure that reaches this point is logged with the server's code and
                    // message.
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("result", "0");
                    maps.put("resultCode", code);
                    maps.put("certCode", scancode);
                    maps.put("certType", certType);
                    maps.put("msg", msg);
                    SlsLogInfo.ticketResult(maps);
                }
            };

            request.request(listener);
        }
    }

    /**
     * Only queries the ticket through QueryShowRequest with cert type "1". Unlike the check path,
     * it neither logs nor posts the result to EventBus.
     */
    public void requestQueryData(String code) {
        if (isHttpRequestFinish) {
            isHttpRequestFinish = false;
            QueryShowRequest request = new QueryShowRequest();
            Map<String, String> map = new HashMap<>();
            map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
            request.setRequestHeader(map);
            request.certCode = code;
            request.certType = "1";

            if (mBaseActivity != null) {
                mBaseActivity.startProgressDialog();
            }

            final DMMtopRequestListener<TicketResultListBean> listener = new DMMtopRequestListener<TicketResultListBean>(
                TicketResultListBean.class) {
                @Override
                public void onSuccess(TicketResultListBean result) {
                    if (mBaseActivity == null || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }
                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }
                    isHttpRequestFinish = true;
                    // For example, voucherOrderType 1 with a null list still passes and opens the
                    // voucher order page. Any other type needs a non-empty list.
                    if (result == null || (result.voucherOrderType != 1
                            && (result.resultList == null || result.resultList.isEmpty()))) {
                        mView.showNoNet();
                        ToastUitls.showShort("网络问题，请稍后重试");
                        return;
                    }
                    if (result.voucherOrderType == 1) {
                        mView.toSkillOrderCheckPage(result);
                    } else {
                        mView.showCheckResult(result.resultList.get(0));
                        // Stamps cert type "1" and codeScan onto the same bean object that was
                        // just handed to the view.
                        result.resultList.get(0).certType = "1";
                        result.resultList.get(0).certCode = codeScan;
                        String lianxu = SharedPreferenceUtils.getLianxu(mBaseActivity);
                        if (TextUtils.isEmpty(lianxu) || "lianxu".equals(lianxu)) {
                            ScanStartEvent event = new ScanStartEvent();
                            event.scanOpen = true;
                            EventBus.getDefault().post(event);
                        } else {
                            mView.setHandCheckBack(false);
                        }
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
                    if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(msg) && code.equals("ANDROID_SYS_NETWORK_ERROR")) {
                        mView.showNoNet();
                    } else if (!TextUtils.isEmpty(code) && code.equals("-14010006")) {//需要登录
                        gotoLoginPage();
                    }
                    String lianxu = SharedPreferenceUtils.getLianxu(mBaseActivity);
                    // The same mode test is written inverted here: manual mode clears the
                    // hand-check state, and continuous mode reopens the camera.
                    if (!TextUtils.isEmpty(lianxu) && !"lianxu".equals(lianxu)) {
                        mView.setHandCheckBack(false);
                    } else {
                        ScanStartEvent event = new ScanStartEvent();
                        event.scanOpen = true;
                        EventBus.getDefault().post(event);
                    }
                }
            };

            request.request(listener);
        }
    }

    /**
     * Checks the chosen vouchers through QueryCheckRequest, sending the scanned code and voucherId
     * as voucherIds. voucherId is final because the listener captures it for logging.
     */
    public void requestQueryData(String scancode, final String voucherId) {
        if (isHttpRequestFinish) {
            isHttpRequestFinish = false;
            QueryCheckRequest request = new QueryCheckRequest();
            Map<String, String> map = new HashMap<>();
            map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
            request.setRequestHeader(map);
            request.certCode = scancode;
            request.certType = "1";
            request.voucherIds = voucherId;

            if (mBaseActivity != null) {
                mBaseActivity.startProgressDialog();
            }

            final DMMtopRequestListener<TicketResultListBean> listener = new DMMtopRequestListener<TicketResultListBean>(
                TicketResultListBean.class) {
                @Override
                public void onSuccess(TicketResultListBean result) {
                    if (mBaseActivity == null || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }
                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }
                    isHttpRequestFinish = true;
                    // Same acceptance rule as the single-argument query: type 1 passes without a
                    // list, and any other type needs at least one entry.
                    if (result == null || (result.voucherOrderType != 1
                            && (result.resultList == null || result.resultList.isEmpty()))) {
                        mView.showNoNet();
                        ToastUitls.showShort("网络问题，请稍后重试");
                        return;
                    }
                    if (result.voucherOrderType == 1) {
                        mView.toSkillOrderCheckPage(result);
                    } else {
                        mView.showCheckResult(result.resultList.get(0));
                        result.resultList.get(0).certType = "1";
                        result.resultList.get(0).certCode = codeScan;
                        // Unlike the query-only path, this posts the result to EventBus and logs a
                        // fixed resultCode of "200".
                        EventBus.getDefault().post(result);
                        String lianxu = SharedPreferenceUtils.getLianxu(mBaseActivity);
                        if (TextUtils.isEmpty(lianxu) || "lianxu".equals(lianxu)) {
                            ScanStartEvent event = new ScanStartEvent();
                            event.scanOpen = true;
                            EventBus.getDefault().post(event);
                        }

                        HashMap<String, String> maps = new HashMap<>();
                        maps.put("result", "1");
                        maps.put("resultCode", "200");
                        maps.put("certCode", scancode);
                        maps.put("voucherId", voucherId);
                        maps.put("response", result.toString());
                        SlsLogInfo.ticketResult(maps);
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
                    // On failure the camera is reopened only in continuous mode, before the
                    // message and any login redirect.
                    String lianxu = SharedPreferenceUtils.getLianxu(mBaseActivity);
                    if (TextUtils.isEmpty(lianxu) || "lianxu".equals(lianxu)) {
                        ScanStartEvent event = new ScanStartEvent();
                        event.scanOpen = true;
                        EventBus.getDefault().post(event);
                    }
                    ToastUitls.showShort(msg);
                    if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(msg) && code.equals("ANDROID_SYS_NETWORK_ERROR")) {
                        mView.showNoNet();
                    } else if (!TextUtils.isEmpty(code) && code.equals("-14010006")) {
                        // 需要登录
                        gotoLoginPage();
                    }

                    // Failures are logged with the voucher id instead of a cert type.
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("result", "0");
                    maps.put("resultCode", code);
                    maps.put("certCode", scancode);
                    maps.put("voucherId", voucherId);
                    maps.put("msg", msg);
                    SlsLogInfo.ticketResult(maps);
                }
            };

            request.request(listener);
        }
    }
    
    public void setLight(boolean isLight) {
        // Skips the call when no view is attached.
        if (mView != null) {
            mView.setLight(isLight);
        }
    }
}
