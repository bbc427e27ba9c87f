/*
 * Loads the detail list for one device serial code and hands it to the attached view. requestData
 * sends a DetailListRequest with the login ssid header and shows a progress dialog. Both listener
 * callbacks first run completeNet, which hides the dialog and reopens the gate, and then push the
 * result or null to the view. The isHttpRequestFinish flag turns overlapping calls into no-ops
 * until the previous one has completed.
 */
package cn.ixtanix.ticketbusiness.check.present;

import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBasePresenter;
import cn.ixtanix.ticketbusiness.check.bean.EquipDetailListBean;
import cn.ixtanix.ticketbusiness.check.net.DetailListRequest;
import cn.ixtanix.ticketbusiness.check.view.EquipDetailListView;
import cn.ixtanix.ticketbusiness.common.mtop.DMMtopRequestListener;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;
import cn.ixtanix.ticketbusiness.login.LoginHelper;

import java.util.HashMap;
import java.util.Map;

public class EquipDetailListPresent extends CheckBasePresenter<EquipDetailListView> {
    /**
     * Gate shared by requestData and completeNet; it is false while a request is in flight.
     */
    boolean isHttpRequestFinish = true;

    public EquipDetailListPresent(CheckBaseActivity mBaseActivity) {
        super(mBaseActivity);
    }

    @Override
    protected void update() {

    }

    public void requestData(String snCode) {
        // A second call while the flag is false is dropped silently, not queued.
        if (isHttpRequestFinish) {
            isHttpRequestFinish = false;
            DetailListRequest request = new DetailListRequest();
            Map<String, String> map = new HashMap<>();
            map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
            request.setRequestHeader(map);
            request.snCode = snCode;
            if (mBaseActivity != null) {
                mBaseActivity.startProgressDialog();
            }
            DMMtopRequestListener<EquipDetailListBean> listener = new DMMtopRequestListener<EquipDetailListBean>(EquipDetailListBean.class) {
                @Override public void onSuccess(EquipDetailListBean action) {
                    completeNet();
                    // A null response or null resultList leaves the view untouched, while an empty
                    // list is still passed on.
                    if (action != null && action.resultList != null) {
                        Log.i("aa", "size-->" + action.resultList.size());
                        mView.setView(action);
                    }
                }

                @Override public void onFail(String errorCode, String errorMsg) {
                    completeNet();
                    if (mView != null) {
                        // On failure the view receives null instead of data.
                        mView.setView(null);
                    }
                    ToastUitls.showShort(errorMsg);
                    // Only two codes matter here: the network error code gets just the toast
                    // above, and -14010006 opens the login page. Any other code also gets only the
                    // toast.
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
        // The flag is reset only while the activity is alive and a view is attached; otherwise it
        // stays false and later requestData calls do nothing.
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
