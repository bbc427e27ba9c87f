/*
 * Unbinds every device in an EquipListBean one after another, starting each request only after the
 * previous one succeeds. unBindAllDevice stores the list and resets index, and unBind sends the
 * unbind for one position. The success callback advances index and calls unBind again until the
 * end of the list. Each unbind encrypts the supplier id, account id and serial code and sends them
 * with the login ssid header.
 */
package cn.ixtanix.ticketbusiness.check.present;

import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBasePresenter;
import cn.ixtanix.ticketbusiness.check.bean.EquipListBean;
import cn.ixtanix.ticketbusiness.check.bean.UnbindBean;
import cn.ixtanix.ticketbusiness.check.net.UnbindDataRequest;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.check.view.EquipHelpView;
import cn.ixtanix.ticketbusiness.common.mtop.DMMtopRequestListener;
import cn.ixtanix.ticketbusiness.common.util.RsaUtil;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;
import cn.ixtanix.ticketbusiness.login.LoginHelper;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EquipHelpPresent extends CheckBasePresenter<EquipHelpView> {
    boolean isHttpRequestFinish = true;
    /**
     * listBean and index hold the progress of the chain between callbacks.
     */
    EquipListBean listBean;
    int index = 0;

    public EquipHelpPresent(CheckBaseActivity mBaseActivity) {
        super(mBaseActivity);
    }

    @Override
    protected void update() {

    }

    public void unBindAllDevice(EquipListBean bean) {
        listBean = bean;
        index = 0;
        // Example: a list of three devices sends unbinds for index 0, 1 and 2, then unBind(3)
        // fails the size check and the chain ends.
        unBind(index);
    }

    public void unBind(int i) {
        // A null listBean or resultList throws here; the exception is printed and nothing is sent.
        try {
            if (i < listBean.resultList.size()) {
                unbindData(listBean.resultList.get(i).snCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unbindData(String snCode) {
        if (isHttpRequestFinish) {
            isHttpRequestFinish = false;
            UnbindDataRequest request = new UnbindDataRequest();
            Map<String, String> map = new HashMap<>();
            map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
            request.setRequestHeader(map);
            JSONObject object = new JSONObject();
            object.put("supplierId", SharedPreferenceUtils.getSupplierId());
            object.put("accountId", SharedPreferenceUtils.getAccountId());
            object.put("snCode", snCode);
            String mytext = object.toString();
            mytext = RsaUtil.encryptByPublicKey(mytext);
            request.applyAccount = mytext;
            if (mBaseActivity != null) {
                mBaseActivity.startProgressDialog();
            }
            DMMtopRequestListener<UnbindBean> listener = new DMMtopRequestListener<UnbindBean>(UnbindBean.class) {
                @Override public void onSuccess(UnbindBean action) {
                    // completeNet must clear the flag before unBind(index) runs; otherwise the
                    // next unbindData call is skipped and the chain stops.
                    completeNet();
                    if (action != null) {
                        index++;
                        unBind(index);
                    }
                }

                @Override public void onFail(String errorCode, String errorMsg) {
                    // A failure ends the chain at the current index, so later devices stay bound
                    // and no retry happens.
                    completeNet();
                    ToastUitls.showShort(errorMsg);
                    if (!TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(errorMsg)
                            && errorCode.equals("ANDROID_SYS_NETWORK_ERROR")) {
                        // network errors are only shown as a toast
                    } else if (!TextUtils.isEmpty(errorCode) && errorCode.equals("-14010006")) {
                        gotoLoginPage();
                    }
                }
            };

            request.request(listener);
        }
    }

    public void completeNet() {
        if (mBaseActivity == null || mBaseActivity.isFinishing()
                || mView == null) {
            return ;
        }
        if (mBaseActivity != null) {
            mBaseActivity.stopProgressDialog();
        }
        isHttpRequestFinish = true;
    }
}
