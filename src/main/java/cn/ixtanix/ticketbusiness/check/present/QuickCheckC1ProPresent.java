/*
 * Checks tickets from a scanned code or an ID-card number in a single automatic request, with a
 * progress dialog and one request in flight at a time. Scans go out as certificate type "1". ID
 * cards are RSA-encrypted and sent as type "4", while the plain number is kept for a follow-up
 * query page. Both callbacks first call isFinishActivity, which also frees the single-flight flag,
 * and then netFinish, which stops the dialog, posts a ScanStartEvent to reopen scanning and logs
 * the outcome. A result is shown in the view, posted on EventBus, or routed to the order page or
 * the ID-card query page.
 */
package cn.ixtanix.ticketbusiness.check.present;

import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBasePresenter;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultListBean;
import cn.ixtanix.ticketbusiness.check.event.ScanStartEvent;
import cn.ixtanix.ticketbusiness.check.net.CheckAutoRequest;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.check.view.QuickCheckC1ProView;
import cn.ixtanix.ticketbusiness.common.mtop.DMMtopRequestListener;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.common.util.RsaUtil;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;
import cn.ixtanix.ticketbusiness.login.LoginHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QuickCheckC1ProPresent extends CheckBasePresenter<QuickCheckC1ProView> {

  /**
   * While false, requestScanData ignores new scans. Only isFinishActivity sets it back to true.
   */
  boolean isHttpRequestFinish = true;
  /**
   * Plain, unencrypted number from the last processIdcard call. It is passed on when the server
   * reports several tickets under one card.
   */
  String curIdcard = "";
    public QuickCheckC1ProPresent(CheckBaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public void update() {

    }

    public void initViews() {
        String nums = SharedPreferenceUtils.getOpenPerformNum(mBaseActivity);
        // Only a stored count of exactly 0 switches to the no-performs state. An empty or missing
        // value leaves the view as it is.
        if (!TextUtils.isEmpty(nums) && Integer.parseInt(nums) == 0) {//有无项目为无
            mView.showNoPerforms();
        }
    }

    public void showNoPerforms() {
        mView.showNoPerforms();
    }

    public void onScanResult(String code) {
        requestScanData(code);
    }

    /**
     * The number is stored before it is encrypted, because the request carries only the RsaUtil
     * ciphertext.
     */
    public void processIdcard(String idcard) {
      curIdcard = idcard;
      String encryptStr = RsaUtil.encryptByPublicKey(idcard);
      requestScanData("4", encryptStr);
    }

    /**
     * Scanner input always goes out as certificate type "1".
     */
    public void requestScanData(final String scanCode) {
      requestScanData("1", scanCode);
    }

    public void requestScanData(final String certType, final String certCode) {
        if(isHttpRequestFinish == false) {
            return ;
        }
        isHttpRequestFinish = false;
        CheckAutoRequest request = new CheckAutoRequest();
        Map<String, String> map = new HashMap<>();
        map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
        request.setRequestHeader(map);
        request.certCode = certCode;
        request.certType = certType;
        if (mBaseActivity != null) {
            mBaseActivity.startProgressDialog();
        }
        DMMtopRequestListener<TicketResultListBean> listener = new DMMtopRequestListener<TicketResultListBean>(
                TicketResultListBean.class) {
            @Override
            public void onSuccess(TicketResultListBean result) {
                if(isFinishActivity()) {
                  return;
                }
                // A success with a null result or an empty list is handled like a network failure.
                // netFinish gets a null code there, so no log entry is written for it.
                if (result != null && result.resultList != null && result.resultList.size() >= 1) {
                  // Called before branching, so the dialog stops, scanning resumes and the log
                  // is written on every path.
                  netFinish("1", result.resultList.get(0).resultType, certType, certCode, result.toString());
                  if (result.voucherOrderType == 1) {
                    mView.toSkillOrderCheckPage(result);
                  } else {
                    TicketResultBean bean = result.resultList.get(0);
                    // This match applies only to type "4" requests. A type "1" scan with the same
                    // message still shows the normal result.
                    if (bean.resultMsg.contains("身份证下存在多张票") && certType.equals("4")) {
                      mView.toQueryIdcardActivity(certType, curIdcard);
                    } else {
                      mView.showCheckResult(result.resultList.get(0));
                      EventBus.getDefault().post(result);
                    }
                  }
                } else {
                    netFinish("0", null, certType, certCode, null);
                    mView.showNoNet();
                    ToastUitls.showShort("网络问题，请稍后重试");
                }
            }

            @Override
            public void onFail(String code, String msg) {
                if(isFinishActivity()) {
                    return;
                }
                netFinish("0", code, certType, certCode, msg);
                ToastUitls.showShort(msg);
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(msg) && code.equals("ANDROID_SYS_NETWORK_ERROR")) {//网络问题
                    mView.showNoNet();
                } else if (!TextUtils.isEmpty(code) && code.equals("-14010006")) {//登录失效
                    gotoLoginPage();
                }
            }
        };
        request.request(listener);
    }

    /**
     * Has a side effect: it resets the single-flight flag before it checks the screen. Both
     * callbacks call it first, so the presenter is freed on every response, including discarded
     * ones.
     */
    public boolean isFinishActivity() {
        isHttpRequestFinish = true;
        if(mBaseActivity == null || mBaseActivity.isFinishing() || mView == null) {//不在前台，或已销毁的情况下，忽略请求回调
            return true;
        }
        return false;
    }

    /**
     * Ends each request that reaches the view by stopping the dialog and reopening scanning
     * through a ScanStartEvent with scanOpen true. A log entry is written only when code is
     * non-empty. For example, a success whose first resultType is empty still reopens scanning but
     * logs nothing.
     */
    public void netFinish(String result, String code, String certType, String certCode, String response) {
        if (mBaseActivity != null) {
            mBaseActivity.stopProgressDialog();
        }
        ScanStartEvent event = new ScanStartEvent();
        event.scanOpen = true;
        EventBus.getDefault().post(event);
        if (!TextUtils.isEmpty(code)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("result", result);
            map.put("resultCode", code);
            map.put("certCode", certCode);
            map.put("certType", certType);
            map.put("response", response);
            SlsLogInfo.ticketResult(map);
        }
    }
}
