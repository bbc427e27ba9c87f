/*
 * Base ticket-check page for phone single-scan checking: it inflates its layout, wraps it in a
 * QuickCheckView and attaches a QuickCheckPresent between onViewCreated and onDestroyView. Bus
 * click events drive a screen lock; while it is on, the add-session button is ignored, otherwise
 * it opens the add-session H5 page with the login ssid. On resume, saved preferences choose
 * continuous or single mode, which sets canReceiverResult and whether the presenter shows the
 * lock, and pause always clears canReceiverResult. Subclasses override initView and the LED hooks.
 */
package cn.ixtanix.ticketbusiness.check.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseFragment;
import cn.ixtanix.ticketbusiness.check.event.ScanStartEvent;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.present.QuickCheckPresent;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.check.view.QuickCheckView;
import cn.ixtanix.ticketbusiness.common.AppConfig;
import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;
import cn.ixtanix.ticketbusiness.login.LoginHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

/**
 * 手机单刷 验票页面
 */

public class BaseQuickCheckFragment extends CheckBaseFragment {

    public String TAG = getClass().getName();

    QuickCheckView mView;
    public QuickCheckPresent mPresenter;
    View rootView;

    /**
     * Screen lock state toggled by the lock button; while true, this class and its subclasses skip
     * their button actions.
     */
    boolean mIsLock = false;
    /**
     * Whether an incoming result may be processed; set by onResume from the continuous-mode
     * preference and cleared on pause.
     */
    boolean canReceiverResult = false;//是否允许收发送验

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.check_fragment_quick_check, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = new QuickCheckView(getBaseActivity(), view);
        rootView = view;
        mPresenter = new QuickCheckPresent(getBaseActivity());
        mPresenter.onAttach(mView);
        initView();
        mPresenter.initViews();
    }



    @Override
    public void onDestroyView() {
        mPresenter.onDetach();
        super.onDestroyView();
    }

    @Subscribe
    public void handleViewClickEvent(ViewClickEvent event) {
        // The toggle runs before the lock check, so the lock click itself never triggers another
        // action, and subclass handlers that call super first see the updated state.
        if (event.mButton == R.id.rl_suoping){
            mIsLock = !mIsLock;
        }
        if (!mIsLock) {
            if (event.mButton == R.id.btn_add) {
                Log.i("aa","添加场次");


                int mode = 0;
                try{
                    // Falls back to mode 0, and so to the https host, if the environment cannot be
                    // read.
                    mode = AppConfig.getEnv().ordinal();
                }catch (Throwable e){
                    e.printStackTrace();
                }


                String _host = "";
                // Ordinal 1 or 2 picks the http wapa host; any other ordinal, including the
                // fallback 0, picks the https m host.
                switch (mode){
                    case 1:
                    case 2:
                        _host = "http://market.wapa.taobao.com";
                        break;
                    default:
                        _host = "https://market.m.taobao.com";
                        break;
                }

                String _url = _host +"/app/damai/exchange-mk-h5/performCheckAdd/performCheckAdd.html?refreshable=false";
                Log.i("url","_url="+_url);
                Bundle bundle = new Bundle();
                HashMap<String, String> params = new HashMap<>();
                params.put("url", _url);
                // The H5 page gets the URL and the current login ssid as a serialized map under
                // "params".
                params.put("ssid", LoginHelper.getInstance().getDamaiSsid());
                bundle.putSerializable("params", params);
                DMNav.from(mBaseActivity).withExtras(bundle).toUri("hrd://damai_h5");
                SlsLogInfo.pageBtnEvent(getClass().getSimpleName(),"添加场次",null);
            }
        }
    }

    @Subscribe
    public void reScanEvent(ScanStartEvent event) {
        if (event.scanOpen) {
        }
    }

    /**
     * Rounds dp times density to the nearest pixel for positive input: 10dp at density 2.0 gives
     * 20 + 0.5, truncated to 20.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Hook run from onViewCreated after rootView is set and the presenter attached; subclasses
     * find their views here.
     */
    public void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("aa","basequickfragment_onresume");
        try{
            // An empty preference counts as "lianxu" (continuous mode): results are accepted and
            // the lock is shown unless the auto preference holds something other than "true". Any
            // other value is single-check mode, where results are refused, the view's hand-check
            // back is turned off and the lock is hidden.
            String lianxu = SharedPreferenceUtils.getLianxu(mBaseActivity);
            if(TextUtils.isEmpty(lianxu) || "lianxu".equals(lianxu)){
                canReceiverResult = true;
                String auto = SharedPreferenceUtils.getFlutterAuto(mBaseActivity);
                if(TextUtils.isEmpty(auto) || "true".equals(auto)){
                    mPresenter.setShowLock(true);
                }else{
                    mPresenter.setShowLock(false);
                }
            }else{
                canReceiverResult = false;
                mView.setHandCheckBack(false);
                mPresenter.setShowLock(false);
            }
        }catch (Exception e){
            // Preference failures are only logged; flags set before the failure keep their new
            // values, so canReceiverResult may already be true.
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Results are never accepted while paused; onResume re-evaluates the mode.
        canReceiverResult = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    //LED自定义，子类实现
    public void showRight(){

    }

    /**
     * LED hooks left empty so pages without LED hardware ignore them; QuickCheckC1Fragment
     * overrides both.
     */
    public void showError(){

    }

}
