/*
 * Manual query page: it inflates its layout, wraps it in a QueryCheckView and attaches a
 * QueryCheckPresent for the lifetime of the view. Bus click events from the query, check and reset
 * buttons each carry a request object in mMessage, which is passed to the presenter; query and
 * check are also logged. ID card data arriving through receiverQueryData goes straight to the view
 * rather than the presenter.
 */
package cn.ixtanix.ticketbusiness.check.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseFragment;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.net.CheckResetRequest;
import cn.ixtanix.ticketbusiness.check.net.QueryCheckRequest;
import cn.ixtanix.ticketbusiness.check.net.QueryShowRequest;
import cn.ixtanix.ticketbusiness.check.present.QueryCheckPresent;
import cn.ixtanix.ticketbusiness.check.view.QueryCheckView;
import cn.ixtanix.ticketbusiness.common.sls.SlsLogInfo;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

/**
 * 手动查询页面
 */

public class QueryCheckFragment extends CheckBaseFragment {

    public String TAG = getClass().getName();
    /**
     * Creates the fragment with an empty argument Bundle attached.
     */
    public static QueryCheckFragment newInstance() {
        QueryCheckFragment fragment = new QueryCheckFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    Context context;
    public QueryCheckPresent mPresenter;
    QueryCheckView mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.check_fragment_query_check, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the quick-check pages there is no initViews call; the presenter is simply
        // attached to the new view.
        mView = new QueryCheckView(getBaseActivity(), view);
        mPresenter = new QueryCheckPresent(getBaseActivity());
        mPresenter.onAttach(mView);
    }



    @Override
    public void onDestroyView() {
        // Detach before the base teardown, pairing with onAttach in onViewCreated.
        mPresenter.onDetach();
        super.onDestroyView();
    }

    @Subscribe
    public void handleViewClickEvent(ViewClickEvent event) {
        // Each button expects a specific payload type in mMessage: QueryShowRequest here,
        // QueryCheckRequest for the check button and CheckResetRequest for reset; any other
        // payload makes the cast throw ClassCastException.
        if (event.mButton == R.id.btn_query){
            QueryShowRequest request = (QueryShowRequest)event.mMessage;
            // The two-argument overload queries by certificate type and code only.
            mPresenter.requestQueryData(request.certType,request.certCode);

            // The same type and code are sent with the button event log.
            HashMap<String, String> maps = new HashMap<>();
            maps.put("certType",request.certType);
            maps.put("certCode",request.certCode);
            SlsLogInfo.pageBtnEvent(getClass().getSimpleName(),"手动查询",maps);
        }else if (event.mButton == R.id.rl_check) {
            QueryCheckRequest request = (QueryCheckRequest) event.mMessage;
            // The three-argument overload adds the voucherIds carried by the request, which are
            // logged below as well.
            mPresenter.requestQueryData(request.certType, request.certCode, request.voucherIds);

            HashMap<String, String> maps = new HashMap<>();
            maps.put("certType",request.certType);
            maps.put("certCode",request.certCode);
            maps.put("voucherIds",request.voucherIds);
            SlsLogInfo.pageBtnEvent(getClass().getSimpleName(),"手动验票",maps);
        }else if(event.mButton == R.id.tv_reset_exchange){
            CheckResetRequest request = (CheckResetRequest)event.mMessage;
            // Reset requests are forwarded whole and, unlike query and check, are not logged.
            mPresenter.requestResetData(request);
        }
    }

    public void openInput(){
        // Delegates opening input to the presenter.
        mPresenter.openInput();
    }

    @Override
    public void receiverQueryData(String type,String data) {
        super.receiverQueryData(type,data);
        // Only "query_idcard" data is handled here, after the base class has seen it; other types
        // are ignored by this page.
        if ("query_idcard".equals(type)) {
            //查询页面 接收身份证 只交给视图
            mView.receiverIdcardData(data);
        }
    }


}
