/*
 * Loads the device list for the logged-in account and then the perform list, from which it counts
 * enabled entries. requestData fetches the devices, passes them or null to the view, keeps them
 * for getListData, and then chains into requestPerformLisData. That second request stores the
 * count of entries whose enable is "1" in shared preferences, shows it on the view and posts the
 * response on the default EventBus. All requests share isHttpRequestFinish as a one-at-a-time
 * gate, which completeNet or the callbacks themselves clear.
 */
package cn.ixtanix.ticketbusiness.check.present;

import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBasePresenter;
import cn.ixtanix.ticketbusiness.check.bean.CheckRuleBean;
import cn.ixtanix.ticketbusiness.check.bean.EquipListBean;
import cn.ixtanix.ticketbusiness.check.bean.PerformListResult;
import cn.ixtanix.ticketbusiness.check.net.EquipListGetRequest;
import cn.ixtanix.ticketbusiness.check.net.PerformListRequest;
import cn.ixtanix.ticketbusiness.check.net.RuleGetRequest;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.check.view.EquipListView;
import cn.ixtanix.ticketbusiness.common.mtop.DMMtopRequestListener;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;
import cn.ixtanix.ticketbusiness.login.LoginHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EquipListPresent extends CheckBasePresenter<EquipListView> {
    boolean isHttpRequestFinish = true;
    /**
     * Holds the last device list from requestData, kept even when null or empty so getListData
     * reflects the most recent reply.
     */
    EquipListBean resultBean;

    public EquipListPresent(CheckBaseActivity mBaseActivity) {
        super(mBaseActivity);
    }


    @Override
    protected void update() {

    }

    public void requestData() {
        if (isHttpRequestFinish) {
            isHttpRequestFinish = false;
            EquipListGetRequest request = new EquipListGetRequest();
            Map<String, String> map = new HashMap<>();
            map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
            request.setRequestHeader(map);
            if (mBaseActivity != null) {
                mBaseActivity.startProgressDialog();
            }
            DMMtopRequestListener<EquipListBean> listener = new DMMtopRequestListener<EquipListBean>(EquipListBean.class) {
                @Override public void onSuccess(EquipListBean action) {
                    completeNet();
                    // An empty list is shown as null on the view, the same as a missing response.
                    if (action != null && action.resultList != null && action.resultList.size() > 0) {
                        Log.i("aa", "size-->" + action.resultList.size());
                        mView.setView(action);
                    } else {
                        mView.setView(null);
                    }
                    // resultBean is stored whatever the view was given, including a null action.
                    resultBean = action;

                    // The perform list call runs only if completeNet above cleared the flag. If
                    // the activity was finishing, requestPerformLisData sees the flag still false
                    // and returns without sending.
                    requestPerformLisData();
                }

                @Override public void onFail(String errorCode, String errorMsg) {
                    completeNet();
                    // On failure resultBean keeps its previous value and the perform list is not
                    // requested.
                    mView.setView(null);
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
        // The flag is cleared only with a live activity and an attached view; otherwise it stays
        // false and both requestData and requestPerformLisData become no-ops.
        if (mBaseActivity == null || mBaseActivity.isFinishing()
                || mView == null) {
            return ;
        }
        if (mBaseActivity != null) {
            mBaseActivity.stopProgressDialog();
        }
        isHttpRequestFinish = true;
    }


    /**
     *     获取开演列表，统计已开启的场次数
     */
    public void requestPerformLisData() {
        // Guarded by the same flag as requestData, so it is skipped while the device list request
        // is still pending.
        if (isHttpRequestFinish) {
            isHttpRequestFinish = false;
            PerformListRequest request = new PerformListRequest();
            Map<String, String> map = new HashMap<>();
            map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
            request.setRequestHeader(map);
            if (mBaseActivity != null) {
                mBaseActivity.startProgressDialog();
            }
            DMMtopRequestListener<PerformListResult> listener = new DMMtopRequestListener<PerformListResult>(PerformListResult.class) {
                @Override public void onSuccess(PerformListResult action) {
                    // These are the same checks as in completeNet, written inline. Returning here
                    // leaves the flag false and skips the count, the stored value and the EventBus
                    // post.
                    if (mBaseActivity == null || mBaseActivity.isFinishing()
                            || mView == null) {
                        return ;
                    }
                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }
                    isHttpRequestFinish = true;
                    if (action != null && action.list != null && action.list.size() > 0) {
                        int i = 0;
                        // Counts entries whose enable is exactly the string "1". For example,
                        // enable values "1", "0", "1" give 2, which is stored and shown as "2".
                        for (int j = 0; j < action.list.size(); j++) {
                            if ("1".equals(action.list.get(j).enable)) {
                                i++;
                            }
                        }
                        SharedPreferenceUtils.setOpenPerformNum(mBaseActivity, i + "");
                        mView.setPerformNum(i + "");
                    } else {
                        // A null response or an empty list stores and shows "0" rather than
                        // leaving the previous count in place.
                        SharedPreferenceUtils.setOpenPerformNum(mBaseActivity, "0");
                        mView.setPerformNum("0");
                    }

                    // The raw response is posted on the default bus for any subscriber to its
                    // type, after the count has been stored.
                    EventBus.getDefault().post(action);
                }

                @Override public void onFail(String errorCode, String errorMsg) {
                    // Here the flag is cleared before the activity check, so a failure always
                    // reopens the gate, unlike the success path.
                    isHttpRequestFinish = true;
                    if (mBaseActivity == null || mBaseActivity.isFinishing()
                            || mView == null) {
                        return ;
                    }
                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }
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

    /**
     * 核验规则---暂时不用了
     */
    private void requestRuleData() {
        // Shares the same gate with the other two requests.
        if (isHttpRequestFinish) {
            isHttpRequestFinish = false;
            RuleGetRequest request = new RuleGetRequest();
            Map<String, String> map = new HashMap<>();
            map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
            request.setRequestHeader(map);
            if (mBaseActivity != null) {
                mBaseActivity.startProgressDialog();
            }
            DMMtopRequestListener<CheckRuleBean> listener = new DMMtopRequestListener<CheckRuleBean>(CheckRuleBean.class) {
                @Override public void onSuccess(CheckRuleBean action) {
                    if (mBaseActivity == null || mBaseActivity.isFinishing()
                            || mView == null) {
                        return ;
                    }
                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }
                    isHttpRequestFinish = true;

                    // A validateModel of "0" stores "lianxu" and any other value stores "danci". A
                    // validateMethod of "0" stores FlutterAuto "true" and anything else stores
                    // "false".
                    if ("0".equals(action.validateModel)) {
                        SharedPreferenceUtils.setLianxu(mBaseActivity, "lianxu");
                    } else {
                        SharedPreferenceUtils.setLianxu(mBaseActivity, "danci");
                    }

                    if ("0".equals(action.validateMethod)) {
                        SharedPreferenceUtils.setFlutterAuto(mBaseActivity, "true");
                    } else {
                        SharedPreferenceUtils.setFlutterAuto(mBaseActivity, "false");
                    }
                    // The rule bean is posted only after both preferences are written, so
                    // subscribers read the new values.
                    EventBus.getDefault().post(action);
                }

                @Override public void onFail(String errorCode, String errorMsg) {
                    isHttpRequestFinish = true;
                    if (mBaseActivity == null || mBaseActivity.isFinishing()
                            || mView == null) {
                        return ;
                    }
                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }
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


    /**
     * Returns the last reply kept by requestData, or null before any success.
     */
    public EquipListBean getListData() {
        return resultBean;
    }

}
