/*
 * Generic presenter base tied to a CheckBaseActivity and a CheckInBaseView. The constructor takes
 * the activity's RxManager, so the activity's onCreate must already have run. onAttach stores the
 * view, binds it, then calls update(); onDetach clears the activity and unbinds the view.
 * gotoLoginPage clears the session id, marks CheckActivity.isLogin, starts login and finishes the
 * activity.
 */
package cn.ixtanix.ticketbusiness.check.base;

import cn.ixtanix.ticketbusiness.check.activity.CheckActivity;
import cn.ixtanix.ticketbusiness.check.rx.RxManager;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.login.LoginHelper;

public abstract class CheckBasePresenter<V extends CheckInBaseView>  {

    public CheckBaseActivity mBaseActivity;
    public V mView;
    public RxManager rxManager;

    public CheckBasePresenter(CheckBaseActivity baseActivity){
        mBaseActivity = baseActivity;
        rxManager = mBaseActivity.mRxManager;
    }

    public void onAttach(V view) {
        mView = view;
        view.bindView();
        // update() runs after bindView(), so subclasses can use the bound views in it.
        update();
    }

    public void onDetach(){
        // A second onDetach, or one before onAttach, throws NullPointerException because mView is
        // null.
        mBaseActivity = null;
        mView.unbind();
        mView = null;
    }

    public CheckBaseActivity getBaseActivity() {
        return mBaseActivity;
    }

    protected abstract void update();

    public V getView() {
        return mView;
    }

    public void gotoLoginPage() {
        SlsLogInfo.logString("gotoLoginPage");
        LoginHelper.getInstance().setDamaiSsid("");
        CheckActivity.isLogin = true;
        LoginHelper.getInstance().doLogin(
                CheckBaseActivity.REQUEST_LOGIN_CODE, mBaseActivity);
        // This needs mBaseActivity, so it fails if called after onDetach.
        getBaseActivity().finish();
    }
}
