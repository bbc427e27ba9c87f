/*
 * Backs the screen that lists performs and saves which ones are enabled. Loading and saving share
 * the busy flag isHttpRequestFinish, so a call made while either request is pending is ignored. A
 * progress dialog is shown while each request runs and dismissed in the callbacks. On a successful
 * save, the number of chosen ids is cached as the open perform count.
 */
package cn.ixtanix.ticketbusiness.check.present;

import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBasePresenter;
import cn.ixtanix.ticketbusiness.check.bean.PerformListResult;
import cn.ixtanix.ticketbusiness.check.net.PerformListRequest;
import cn.ixtanix.ticketbusiness.check.net.SavePerformListRequest;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.check.view.ChooseActivityView;
import cn.ixtanix.ticketbusiness.common.mtop.DMMtopRequestListener;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;
import cn.ixtanix.ticketbusiness.login.LoginHelper;

import java.util.HashMap;
import java.util.Map;

public class ChooseActivityPresent extends CheckBasePresenter<ChooseActivityView> {


    public ChooseActivityPresent(CheckBaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void update() {

    }


    boolean isHttpRequestFinish = true;

    public void requestPerformLisData() {
        // Unlike CheckActivityPresent, the guard here is only the flag, so even a finishing
        // activity cannot bypass it.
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
                @Override
                public void onSuccess(PerformListResult result) {
                    // Returning early skips dismissing the dialog and leaves isHttpRequestFinish
                    // false.
                    if (null == mBaseActivity || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }

                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }
                    isHttpRequestFinish = true;
                    // The view receives result.list unfiltered; which entries count as enabled is
                    // left to the view.
                    mView.setAllListData(result.list);


                }

                @Override
                public void onFail(String errCode, String errInfo) {
                    isHttpRequestFinish = true;
                    if (null == mBaseActivity || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }

                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }

                    ToastUitls.showShort(errInfo);

                    // Only "-14010006" leads to the login page; there is no separate network error
                    // branch here.
                    if (TextUtils.isEmpty(errCode)) {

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

    public void save() {
        // The view supplies the chosen ids as one string, which the success callback splits on
        // "|".
        requestSaveData(mView.getChooseIds());
    }

    /**
     * ids is final so the success callback can count it after the request returns.
     */
    private void requestSaveData(final String ids) {
        if (isHttpRequestFinish) {
            isHttpRequestFinish = false;
            SavePerformListRequest request = new SavePerformListRequest();
            Map<String, String> map = new HashMap<>();
            map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
            request.setRequestHeader(map);

            request.performIds = ids;

            if (mBaseActivity != null) {
                mBaseActivity.startProgressDialog();
            }


            DMMtopRequestListener<String> listener = new DMMtopRequestListener<String>(String.class) {
                @Override
                public void onSuccess(String result) {
                    if (null == mBaseActivity || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }

                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }

                    isHttpRequestFinish = true;
                    //缓存已开启的场次数量
                    String[] data = ids.split("\\|");
                    SharedPreferenceUtils.setOpenPerformNum(mBaseActivity, "" + data.length);
                    Log.i("aa", ids + "numbers.length-->" + data.length);

                }

                @Override
                public void onFail(String errCode, String errInfo) {
                    isHttpRequestFinish = true;
                    if (null == mBaseActivity || mBaseActivity.isFinishing() || mView == null) {
                        return;
                    }

                    if (mBaseActivity != null) {
                        mBaseActivity.stopProgressDialog();
                    }

                    ToastUitls.showShort(errInfo);

                    // The same error handling as loading, plus an empty branch for the network
                    // error code.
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


}
