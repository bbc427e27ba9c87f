/*
 * Hosts a WebViewFragment in a page whose base header can be hidden by intent extras or by a
 * hidenavbar=1 query parameter in the target URL. initView reads the extras, swaps the fragment
 * into R.id.fragment_view and shows a progress dialog until the fragment reports that loading has
 * finished. Back presses, header clicks and activity results are routed to the fragment, and
 * onResume applies the saved keep-screen-on preference. finishByH5 closes the page with RESULT_OK
 * and a success status.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.app.DamaiBaseActivity;
import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.flutter.helper.SharedPreferencesPluginHelper;
import cn.ixtanix.ticketbusiness.uikit.iconfont.DMIconFontTextView;

import java.util.HashMap;

public class H5MainActivity extends DamaiBaseActivity {

    public final static int REQUEST_LOGIN = 10;
    /**
     * 记录标志位，判断是否是从登录页面推出登录流程的
     */
    private Boolean isFromLogin = false, isFromHome = false;
    /**
     * Stays null if initView returns early because no URL was found; onBackPressed checks for that
     * case.
     */
    WebViewFragment fragment;
    DMIconFontTextView iconFontTextView;

    public WebViewFragment getFragment() {
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.webview_activity2;
    }

    @Override
    public void initView() {
        Bundle extras = getIntent().getExtras();
        // The back button is hidden only when "hideback" is present and true; a false value or a
        // missing key leaves it shown.
        if (extras != null && extras.containsKey("hideback") && extras.getBoolean("hideback") == true) { //隐藏返回按钮
            setLeftNothing();
        }

        // When "hidenavbar" is present, the url and params extras are not examined, so a
        // hidenavbar flag inside the URL has no effect.
        if (extras != null && extras.containsKey("hidenavbar")) { //隐藏顶部导航栏
            int hideNavbar = extras.getInt("hidenavbar");
            if (hideNavbar == 1) {
                hideBaseLayout();
            }
        } else if (extras != null && (extras.containsKey("url") || extras.containsKey("params"))) { //有传给url或者其他的数据过来
            String url = extras.getString("url");
            // With no "url" extra, "params" must hold a HashMap containing "url"; a missing map
            // leaves url empty.
            HashMap<String, String> map = TextUtils.isEmpty(url) ? (HashMap<String, String>)extras.getSerializable("params") : null;
            if (map != null) {
                url = map.get("url");
                // Only the exact values "login" and "home" set a flag; any other isFrom value
                // leaves both flags false.
                if (!TextUtils.isEmpty(map.get("isFrom"))) {
                    if (map.get("isFrom").equals("login")) { //从登录页面过来的
                        isFromLogin = true;
                    } else if (map.get("isFrom").equals("home")) { //从home页面过来的
                        isFromHome = true;
                    }
                }
            }
            // An empty URL returns before the fragment is created, so neither the WebViewFragment
            // nor the progress dialog is set up.
            if (TextUtils.isEmpty(url)) return;
            Uri uri = Uri.parse(url);
            String hideFlag = null;
            try {
                // Android's Uri throws UnsupportedOperationException for opaque URIs such as
                // "mailto:x"; the catch leaves hideFlag null, so the header stays visible.
                hideFlag = uri.getQueryParameter("hidenavbar");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hideFlag != null && "1".equals(hideFlag)) { //根据地址标志位，隐藏header
                hideBaseLayout();
            }

        }

        fragment = new WebViewFragment();  //含有webview的fragment

        FragmentManager mFragmentManager = getSupportFragmentManager();  // Initialize the FragmentManager
        // through activity's
        // FragmentManager.
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();  // Start
        // the
        // fragment-transaction.
        mFragmentTransaction.replace(R.id.fragment_view, fragment);  // Add that fragment.
        // Allows the commit even after the activity state has been saved, at the cost of the
        // transaction possibly being lost on restore.
        mFragmentTransaction.commitAllowingStateLoss();

        // The dialog stays up until the fragment calls onLoadFinish through the listener
        // registered next.
        startProgressDialog();
        fragment.setListener(new WebViewFragment.LoadListener() {
            @Override
            public void onLoadFinish() {
                stopProgressDialog();
            }
        }); // 绑定进度条事件

    }

    @Override
    public void dealHeaderClick(int id) {
        // Header ids other than the left and right icons are ignored.
        switch (id) {
            case HEADER_LEFT_ICON:
                onBackPressed();
                break;
            case HEADER_RIGHT_ICON:
                fragment.share();
                break;
        }
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the fragment is absent or reports that it did not consume
        // the back press.
        if (fragment == null || !fragment.backPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * 系统页面登录逻辑
     */
    private void goLoginPage() {
        Log.e("flutter", "goLoginPage: ");
        // The route is passed as "url" together with a serializable query map marking it as a
        // flutter page, and then the flutter_main URI is opened.
        Bundle args = new Bundle();
        args.putString("url", "hrd://login");
        HashMap<String, Object> query = new HashMap<>();
        query.put("flutter", true);
        args.putSerializable("query", query);
        DMNav.from(this).withExtras(args).toUri("damai_ticketbusiness://flutter_main");
    }

    /**
     * 系统页面跳转首页逻辑
     */
    private void goHomePage() {
        Log.e("flutter", "goHomePage: ");
        // Same navigation as goLoginPage, but with the home route.
        Bundle args = new Bundle();
        args.putString("url", "hrd://fhome");
        HashMap<String, Object> query = new HashMap<>();
        query.put("flutter", true);
        args.putSerializable("query", query);
        DMNav.from(this).withExtras(args).toUri("damai_ticketbusiness://flutter_main");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its requestCode, so the fragment must filter for its
        // own requests.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 是否保持屏幕常亮
        try{
            // Any exception, including a null Boolean failing to unbox in the check below, is
            // swallowed and leaves the window flag as it was.
            Boolean keepScreenOn = SharedPreferencesPluginHelper.getInstance().isScreenOn();
            if (keepScreenOn) { //保持亮屏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else { //不保持亮屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }catch (Exception e){

        }

    }

    //提供调用者关闭WebView的右上角的分享按钮
    public void hideShareMenu() {
        // Removes the view only if it has been set; otherwise the header is left unchanged.
        if (iconFontTextView != null) {
            base_header_right.removeView(iconFontTextView);
        }
    }


    public void finishByH5(){
        // The caller's onActivityResult receives RESULT_OK with a "status" extra of "success".
        Intent intent = new Intent();
        intent.putExtra("status","success");
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

}
