/*
 * Unbinds a device or renames it for the current supplier account, then closes the screen once the
 * server accepts. unbindData and renameName each build a JSON object from the supplier and account
 * ids in shared preferences plus the serial code, and the new name for a rename. They encrypt its
 * string form with the RSA public key and send it as applyAccount with the login ssid header. Both
 * share one isHttpRequestFinish flag, so only one of the two can be in flight, and completeNet
 * hides the progress dialog and clears that flag.
 */
package cn.ixtanix.ticketbusiness.check.present;

import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBasePresenter;
import cn.ixtanix.ticketbusiness.check.bean.UnbindBean;
import cn.ixtanix.ticketbusiness.check.net.RenameRequest;
import cn.ixtanix.ticketbusiness.check.net.UnbindDataRequest;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.check.view.EquipDetailView;
import cn.ixtanix.ticketbusiness.common.mtop.DMMtopRequestListener;
import cn.ixtanix.ticketbusiness.common.util.RsaUtil;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;
import cn.ixtanix.ticketbusiness.login.LoginHelper;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EquipDetailPresent extends CheckBasePresenter<EquipDetailView> {
    /**
     * Shared by unbindData and renameName, so a rename started during an unbind, or the reverse,
     * is ignored.
     */
    boolean isHttpRequestFinish = true;

    public EquipDetailPresent(CheckBaseActivity mBaseActivity) {
        super(mBaseActivity);
    }

    @Override
    protected void update() {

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
            // The whole JSON string is encrypted before sending, and the fields are set on the
            // request only in that encrypted form through applyAccount.
            String mytext = object.toString();
            mytext = RsaUtil.encryptByPublicKey(mytext);
            request.applyAccount = mytext;
            if (mBaseActivity != null) {
                mBaseActivity.startProgressDialog();
            }
            DMMtopRequestListener<UnbindBean> listener = new DMMtopRequestListener<UnbindBean>(UnbindBean.class) {
                @Override public void onSuccess(UnbindBean action) {
                    // completeNet runs before the activity is finished, because after finish the
                    // isFinishing check inside it would skip hiding the dialog.
                    completeNet();
                    if (action != null) {
                        // Any non-null response counts as success; its fields are not inspected.
                        getBaseActivity().finish();
                    }
                }

                @Override public void onFail(String errorCode, String errorMsg) {
                    completeNet();
                    ToastUitls.showShort(errorMsg);
                    // A failure leaves the screen open. Besides the toast, only code -14010006
                    // triggers anything, by opening the login page.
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
        // If the activity is gone or finishing, or the view is detached, the flag is not cleared
        // and further unbind or rename calls on this presenter are skipped.
        if (mBaseActivity == null || mBaseActivity.isFinishing()
                || mView == null) {
            return ;
        }
        if (mBaseActivity != null) {
            mBaseActivity.stopProgressDialog();
        }
        isHttpRequestFinish = true;
    }

    public void renameName(String name, String snCode) {
        if (isHttpRequestFinish) {
            isHttpRequestFinish = false;
            RenameRequest request = new RenameRequest();
            Map<String, String> map = new HashMap<>();
            map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
            request.setRequestHeader(map);
            JSONObject object = new JSONObject();
            object.put("supplierId", SharedPreferenceUtils.getSupplierId());
            object.put("accountId", SharedPreferenceUtils.getAccountId());
            object.put("snCode", snCode);
            // snName is the one field that rename adds to the payload shape unbindData uses.
            object.put("snName", name);
            String mytext = object.toString();
            mytext = RsaUtil.encryptByPublicKey(mytext);
            request.applyAccount = mytext;
            if (mBaseActivity != null) {
                mBaseActivity.startProgressDialog();
            }
            // The rename reply is parsed as UnbindBean, the same type as the unbind reply.
            DMMtopRequestListener<UnbindBean> listener = new DMMtopRequestListener<UnbindBean>(UnbindBean.class) {
                @Override public void onSuccess(UnbindBean action) {
                    completeNet();
                    if (action != null) {
                        getBaseActivity().finish();
                    }
                }

                @Override public void onFail(String errorCode, String errorMsg) {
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
}
