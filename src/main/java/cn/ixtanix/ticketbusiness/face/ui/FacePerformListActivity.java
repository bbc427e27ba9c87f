/*
 * Lists today's performances in a pull-to-refresh, load-more recycler, fetched page by page with a
 * session header taken from LoginHelper. Each onResume, pull-to-refresh or error-page retry clears
 * the list and asks for page 0. Load-more asks for currentPage plus one, but only while the last
 * response said hasNext is "1" and no request is in flight, which isHttpRequestFinish tracks.
 * refreshUI appends each response; failures and empty pages swap the list for FaceErrorPageView. A
 * missing login or the not-logged-in error code opens the login screen, and a successful login
 * re-requests. onCreate starts the battery helper, shows a centered toast and calls finish.
 */
package cn.ixtanix.ticketbusiness.face.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.app.DamaiBaseActivity;
import cn.ixtanix.ticketbusiness.common.mtop.DMMtopRequestListener;
import cn.ixtanix.ticketbusiness.common.niorgai.StatusBarCompat;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;
import cn.ixtanix.ticketbusiness.face.adapter.PerformListAdapter;
import cn.ixtanix.ticketbusiness.face.bean.FaceTodayPerformResult;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceTitleCallback;
import cn.ixtanix.ticketbusiness.face.request.FaceTodayPerformRequest;
import cn.ixtanix.ticketbusiness.face.util.BatteryUtil;
import cn.ixtanix.ticketbusiness.face.util.FileUtil;
import cn.ixtanix.ticketbusiness.face.view.FaceErrorPageView;
import cn.ixtanix.ticketbusiness.face.view.FaceTitleView;
import cn.ixtanix.ticketbusiness.login.LoginHelper;
import cn.ixtanix.ticketbusiness.uikit.irecycler.IRecyclerView;
import cn.ixtanix.ticketbusiness.uikit.irecycler.OnLoadMoreListener;
import cn.ixtanix.ticketbusiness.uikit.irecycler.OnRefreshListener;
import cn.ixtanix.ticketbusiness.uikit.irecycler.widget.PullToRefreshArrowLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacePerformListActivity extends DamaiBaseActivity implements View.OnClickListener, FaceTitleCallback, FaceErrorPageView.onErrorBtnClickListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * Request code for the login screen; onActivityResult matches it to fetch again after a
     * successful login.
     */
    private static final int REQUEST_LOGIN_CODE = 100;
    private static final String TAG = "FacePerformListActivity";
    private IRecyclerView irc;
    private LinearLayoutManager mLinearLayoutManager;
    private PerformListAdapter mTickletListAdapter;
    /**
     * Accumulates every page received since the last reset; the adapter is handed this same list
     * after each append.
     */
    private List<FaceTodayPerformResult.FaceTodayPerformData> todayPerformData = new ArrayList<>();
    private FaceErrorPageView errorPageView;
    private FaceTitleView titleView;
    /**
     * The last hasNext string from the server. Only "1" allows load-more, and a reset sets it to
     * "0".
     */
    private String hasNext;
    /**
     * Page number from the latest successful response, or 0 after a reset; load-more requests this
     * value plus one.
     */
    private int currentPage = 0;
    /**
     * False while a request is in flight. It blocks load-more and makes pull-to-refresh only stop
     * its spinner. It is set back to true on success, on failure and whenever an error page is
     * shown.
     */
    private boolean isHttpRequestFinish = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BatteryUtil.getInstance().initTimeBattery(this);
        ToastUitls.showCenterToast(this, "暂不支持");
        finish();
    }

    @Override
    public int getLayoutId() {

        return R.layout.face_today_perform_list_layout;
    }

    @Override
    public void initView() {
        initIRecyclerView();
        initTitleView();
        hideBaseLayout();
        errorPageView = (FaceErrorPageView) findViewById(R.id.errorPageView);
        // Retries start out routed to this activity's onErrorBtnClick; handleErrorPage and
        // handleErrorPageNet later replace that listener.
        errorPageView.setOnErrorBtnClickListener(this);
    }


    private void setImmersionStyle() {
        StatusBarCompat.translucentStatusBar(this, true, R.color.black);
    }

    private void initIRecyclerView() {
        irc = (IRecyclerView) findViewById(R.id.face_today_perform_irecyclerview);
        mTickletListAdapter = new PerformListAdapter(this);
        irc.setAdapter(mTickletListAdapter);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irc.setLayoutManager(mLinearLayoutManager);
        irc.setRefreshEnabled(true);
        //关闭恢复原样功能
        irc.setIsAutoToDefault(false);
        irc.setOnRefreshListener(this);
        irc.setOnLoadMoreListener(this);
        irc.setLoadMoreEnabled(true);
        irc.setLoadMoreFooterView(R.layout.face_today_perform_loadmore_footer);
        irc.setRefreshHeaderView(PullToRefreshArrowLoadingView.getInstance(this));
    }

    private void initTitleView() {

        titleView = findViewById(R.id.face_today_perform_list_title);
        titleView.setWhiteStyle();
        titleView.setOnTitleClickListener(this);
        titleView.setTitle(getResources().getString(R.string.face_perform_title), null, 0);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first means each return to the screen shows a fresh page 0 rather than
        // appending the same items again to the existing list.
        resetPageState();
        requestTodayPerformListData();
    }


    private void requestTodayPerformListData() {
        // Requests need the session id, so a user who is not logged in is sent to log in first.
        // The progress dialog shown here is stopped in the listener's onSuccess or onFail.
        if (LoginHelper.getInstance().isLogin()) {
            startProgressDialog();
            requestPerformLisData(false);
        } else {
            gotoLoginPage();
        }
    }

    /**
     * Called on load-more. It does nothing while a request is in flight, or when the last response
     * did not report hasNext as "1", which includes the "0" set by a reset.
     */
    private void fetchTickletListMoreData() {
        if (isHttpRequestFinish && "1".equals(hasNext)) {//是否还有更多页
            requestPerformLisData(true);
        }
    }

    private void requestPerformLisData(boolean isLoadMore) {
        // Marked busy before sending; both listener callbacks set the flag back.
        isHttpRequestFinish = false;
        irc.setRefreshEnabled(true);
        FaceTodayPerformRequest request = new FaceTodayPerformRequest();

        Map<String, String> map = new HashMap<String, String>();
        // The session id from LoginHelper is sent as a request header.
        map.put("damai-ssid", LoginHelper.getInstance().getDamaiSsid());
        request.setRequestHeader(map);

        // Example: after a response with currentPage "2", load-more sends pageIndex "3". A fresh
        // load always sends "0" and resets currentPage.
        if (isLoadMore) {
            request.pageIndex = String.valueOf(currentPage + 1);
        } else {
            currentPage = 0;
            request.pageIndex = String.valueOf(currentPage);
        }

        DMMtopRequestListener<FaceTodayPerformResult> listener = new DMMtopRequestListener<FaceTodayPerformResult>(FaceTodayPerformResult.class) {
            @Override
            public void onSuccess(FaceTodayPerformResult result) {

                stopProgressDialog();
                isHttpRequestFinish = true;
                refreshUI(result);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                isHttpRequestFinish = true;
                stopProgressDialog();
                Toast.makeText(FacePerformListActivity.this, msg, Toast.LENGTH_SHORT).show();
                // A network error is recognized only when both errorCode and msg are non-empty.
                // "-14010006" goes to the login screen, and every other failure shows msg on the
                // error page. The toast above appears in all three cases.
                if (!TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(msg) && errorCode.equals("ANDROID_SYS_NETWORK_ERROR")) {
                    //网络不给力
                    handleErrorPageNet();
                } else if (!TextUtils.isEmpty(errorCode) && errorCode.equals("-14010006")) {
                    //未登录
                    gotoLoginPage();
                } else {
                    //加载失败
                    handleErrorPage(msg);
                }

            }
        };
        request.request(listener);
    }

    // 未登录进入登录页
    private void gotoLoginPage() {

        // The result comes back to onActivityResult with REQUEST_LOGIN_CODE.
        LoginHelper.getInstance().doLogin(REQUEST_LOGIN_CODE, FacePerformListActivity.this);
    }

    //数据展示
    private void refreshUI(FaceTodayPerformResult entryData) {
        // Stops the pull-to-refresh spinner whatever the response holds.
        irc.setRefreshing(false);
        if (entryData != null) {
            // A null or empty list, including one from a load-more page, replaces the whole list
            // with the no-data error page.
            if (entryData.list != null && entryData.list.size() > 0) {
                errorPageView.setVisibility(View.GONE);//隐藏异常页面
                irc.setVisibility(View.VISIBLE);
                //添加数据
                if (!TextUtils.isEmpty(entryData.currentPage)) {
                    // currentPage must be a decimal integer string, or Integer.valueOf throws; an
                    // empty value counts as page 0.
                    currentPage = Integer.valueOf(entryData.currentPage);
                } else {
                    currentPage = 0;
                }
                hasNext = entryData.hasNext;
                // Appends rather than replaces, so resetPageState must run before any fresh page-0
                // load.
                todayPerformData.addAll(entryData.list);
                mTickletListAdapter.setData(todayPerformData);
                Log.d(TAG, "网络结束数据：共" + currentPage + "页," + "共" + todayPerformData.size() + "条");
            } else {
                handleEmptyPage();
            }

            // Runs for any non-null response that carries a currentDate, whether its list was
            // empty or not.
            if (!TextUtils.isEmpty(entryData.currentDate)) {
                deleteFaceFile(entryData.currentDate);
            }
        } else {
            handleEmptyPage();
        }
    }

    private void deleteFaceFile(final String currentDate) {
        //延迟100毫秒删除
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Passes the server date together with the fixed face folder path;
                // FileUtil.deleteFolder decides what is removed.
                FileUtil.deleteFolder("/sdcard/face", currentDate);
                return false;
            }
        }).sendEmptyMessageDelayed(0, 100);
    }

    //处理空页面
    private void handleEmptyPage() {

        handleErrorPage(getResources().getString(R.string.face_perform_no_data));
    }

    //处理错误页面
    private void handleErrorPage(String msg) {
        // The busy flag is cleared here too, because this path also runs for empty successful
        // responses.
        isHttpRequestFinish = true;
        errorPageView.setVisibility(View.VISIBLE);
        irc.setVisibility(View.GONE);
        errorPageView.showErrorPage(msg, true);
        // This listener replaces the activity's onErrorBtnClick, so a retry resets and re-requests
        // directly, without the in-flight check that onRefresh makes.
        errorPageView.setOnErrorBtnClickListener(new FaceErrorPageView.onErrorBtnClickListener() {
            @Override
            public void onErrorBtnClick(View view) {
                resetPageState();
                requestTodayPerformListData();
            }
        });
    }

    //处理网络异常页面
    private void handleErrorPageNet() {
        isHttpRequestFinish = true;
        errorPageView.setVisibility(View.VISIBLE);
        irc.setVisibility(View.GONE);
        // Same flow as handleErrorPage, but it uses the network-error view and a fixed message
        // from resources.
        errorPageView.showNetError(getResources().getString(R.string.face_perform_no_net));
        errorPageView.setOnErrorBtnClickListener(new FaceErrorPageView.onErrorBtnClickListener() {
            @Override
            public void onErrorBtnClick(View view) {
                resetPageState();
                requestTodayPerformListData();
            }
        });
    }

    @Override
    public void dealHeaderClick(int id) {

    }

    @Override
    protected String setTitle() {
        return null;
    }

    //登录返回处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQUEST_LOGIN_CODE triggers a new fetch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOGIN_CODE:
                    requestTodayPerformListData();
                    break;

            }
        }
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        fetchTickletListMoreData();
    }

    @Override
    public void onRefresh() {
        // While a request is in flight, no refresh is sent; rollNotOver just stops the spinner
        // after 2 seconds.
        if (isHttpRequestFinish) {
            resetPageState();
            requestTodayPerformListData();
        } else {
            rollNotOver();
        }
    }

    private void rollNotOver() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                irc.setRefreshing(false);
            }
        }, 2000);
    }

    //重置page状态
    private void resetPageState() {
        // Empties both the adapter and the backing list. Setting hasNext to "0" keeps load-more
        // off until a new page reports "1".
        if (mTickletListAdapter != null) {
            mTickletListAdapter.clear();
        }
        if (todayPerformData != null) {
            todayPerformData.clear();
        }
        currentPage = 0;
        hasNext = "0";
    }

    @Override
    public void onErrorBtnClick(View view) {
        // Goes through onRefresh so the in-flight check applies.
        onRefresh();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and the event still reaches the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPresss();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onBackPresss() {
        finish();
    }

    @Override
    public void onClickPressBack() {
        onBackPresss();
    }

    @Override
    public void onClickRightIcon() {

    }

    @Override
    public void onClickRightText() {

    }

}
