package cn.ixtanix.ticketbusiness.flutter.plugin.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.ixtanix.mev.middleware.DevicesOperateControl;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.common.user.DamaiUTKey;
import cn.ixtanix.ticketbusiness.common.user.UTHelper;
import cn.ixtanix.ticketbusiness.common.util.SmdtUtil;
import cn.ixtanix.ticketbusiness.flutter.helper.SharedPreferencesPluginHelper;
import cn.ixtanix.ticketbusiness.flutter.plugin.middleware.MiddlewarePlugin;
import cn.ixtanix.ticketbusiness.flutter.plugin.sls.SlsPlugin;
import cn.ixtanix.ticketbusiness.flutter.plugin.ut.UTPlugin;

import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatlasFlutterActivity extends FlutterBoostActivity implements FlutterActivityChecker, FlutterUiDisplayListener {

    private static final String TAG = "WatlasFlutterActivity";
    private String curFlutterRouteName;
    private boolean mAnimated = true;
    private boolean mEnterAnimated = true;
    /**
     * Taken from the intent extras in onCreate, and only when a non-empty "url" extra is present.
     */
    private HashMap params = null;
    private HashMap query = null;
    private String url;
    /**
     * The page name, module, widget and properties are filled by setPageName and read by
     * getFlutterUtBuild; an empty pageName disables tracking.
     */
    private String pageName = "";
    private String moduleName = "";
    private String widgetName = "";
    private Map<String, String> pageProperties = null;
    /**
     * Guards onPageResumeUT so the page view is reported once until onPause clears it.
     */
    private boolean isOnPageResumeUT;
    /**
     * The Flutter paths on which onKeyDown passes hardware keys to the middleware plugin.
     */
    private List<String> pathList = new ArrayList<>();
	
	/**
	 * Stores the tracking info and immediately tries to report the page view, which also covers a
	 * name set after onResume has already run.
	 */
	public void setPageName(String pageName, String moduleName, String widgetName, Map<String, String> pageProperties) {
        this.pageName = pageName;
        this.moduleName = moduleName;
        this.widgetName = widgetName;
        this.pageProperties = pageProperties;
        onPageResumeUT();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is pushed before anything else, so popCurActivity and the finishAll calls
        // in onBackPressed can find it on the stack.
        HybridStackManager.sharedInstance().pushStack(this);
        HybridStackManager.sharedInstance().curFlutterActivity = this;
        UTPlugin.sharedInstance().setFlutterWrapperActivity(this);
        SlsPlugin.sharedInstance().setFlutterWrapperActivity(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null && !TextUtils.isEmpty(extras.getString("url"))) {
            Log.d("FlutterWrapperActivity ", "openUrlFromFlutter");
            url = extras.getString("url");
            params = (HashMap) extras.getSerializable("params");
            query = (HashMap) extras.getSerializable("query");
            HybridStackManager.sharedInstance().openUrlFromFlutter(url, query, params);
        }
        // Initializes SmdtUtil with this activity and shows the status bar.
        SmdtUtil.init(this);
        SmdtUtil.getInstance().showStatusBar();
        initPathList();
    }

    private void initPathList(){
        // Cleared first, so running onCreate again does not add duplicate entries.
        pathList.clear();
        pathList.add("hrd://device_manage_stock_page");
        pathList.add("hrd://device_check_page");
        pathList.add("hrd://device_update_page");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume, so a preference change made elsewhere takes effect the next time
        // this page resumes.
        boolean screenOn = SharedPreferencesPluginHelper.getInstance().isScreenOn();
        if (screenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        try {
            // Failures are swallowed. getFlutterUtBuild returns null until a page name is set.
            UTHelper.getInstance().onFragmentResume(this, getFlutterUtBuild());
        } catch (Exception e) {

        }
        // Added on every resume and removed only in onDestroy; both listener callbacks below do
        // nothing.
        FlutterBoostUtils.findFlutterView(getWindow().getDecorView()).addOnFirstFrameRenderedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag lets onPageResumeUT report the page again after the next resume.
        isOnPageResumeUT = false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() == null) {
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onFlutterUiDisplayed() {

    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {

    }

    public void onPageResumeUT() {
        try {
            // Reports only when a page name is set and the page has not been reported since the
            // last pause.
            if (!isOnPageResumeUT && getFlutterUtBuild() != null) {
                UTHelper.getInstance().onActivityResume(this, getFlutterUtBuild());
                isOnPageResumeUT = true;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns FlutterBoost's page URL, or "" if reading it throws, so string comparisons on the
     * result never see an exception.
     */
    public String getFlutterPath() {
        String flutterPath = "";
        try {
            flutterPath = getUrl();
        } catch (Exception e) {

        }
        return flutterPath;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlutterBoostUtils.findFlutterView(getWindow().getDecorView()).removeOnFirstFrameRenderedListener(this);
    }

    public boolean isActive() {
        // Always reports inactive.
        return false;
    }

    public void openUrl(String url, HashMap query, HashMap params) {
        // Cleared before navigating, so the stack manager no longer treats this activity as the
        // current Flutter host.
        HybridStackManager.sharedInstance().curFlutterActivity = null;
        boolean isFlutter = false;
        // A Flutter target is signalled by a boolean "flutter" entry in query; a null or empty
        // query means a native target.
        if (query != null && query.size() > 0) {
            isFlutter = (boolean) query.get("flutter");
        }
        Log.e("FlutterWrapperActivity ", "openUrl isFlutter：" + isFlutter + "url：" + url);
        if (isFlutter) {
            Bundle mBundle = new Bundle();
            mBundle.putString("url", url);
            mBundle.putSerializable("query", query);
            mBundle.putSerializable("params", params);
            DMNav.from(this).withExtras(mBundle).toUri("damai_ticketbusiness://flutter_main");
            saveFinishSnapshot(true);
        } else {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("query", query);
            mBundle.putSerializable("params", params);
            DMNav.from(this).withExtras(mBundle).toUri(url);
            saveFinishSnapshot(false);
        }
    }

    public void setCurFlutterRouteName(String curFlutterRouteName) {
        this.curFlutterRouteName = curFlutterRouteName;
    }

    public void popCurActivity() {
        // The login and home pages only finish, without popping HybridStackManager's stack or
        // repointing curFlutterActivity.
        if ("hrd://login".equals(getFlutterPath()) || "hrd://fhome".equals(getFlutterPath())) {
            finish();
        } else {
            finish();
            Log.e("FlutterWrapperActivity ", "popCurActivity");
            if (!HybridStackManager.sharedInstance().isStackEmpty()) {
                HybridStackManager.sharedInstance().popStack();
                Activity activity = HybridStackManager.sharedInstance().peekStack();
                if (activity instanceof WatlasFlutterActivity) {
                    HybridStackManager.sharedInstance().curFlutterActivity = (WatlasFlutterActivity) activity;
                }
            }
            saveFinishSnapshot(true);
        }
    }

    public void backPressed(String params) {

    }

    /**
     * Replaces the default back handling without calling super. Home and login close every stacked
     * activity, and check_result finishes by its "page_name" parameter, defaulting to
     * "onBackPressed". The page is then popped unless Dart has flagged an open bottom sheet.
     */
    public void onBackPressed() {
        if ("hrd://fhome".equals(getFlutterPath())) {
            HybridStackManager.sharedInstance().finishAllActivity();
            finish();
        }
        if ("hrd://login".equals(getFlutterPath())) {
            HybridStackManager.sharedInstance().finishAllActivity();
            finish();
        }
        if ("hrd://check_result".equals(getFlutterPath())) {
            String currentPageName = (String) getUrlParams().get("page_name");
            if (TextUtils.isEmpty(currentPageName)){
                currentPageName = "onBackPressed";
            }
            HybridStackManager.finishActivity(currentPageName);
        }
        SharedPreferences mPrefs = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        // The "flutter." prefix and the "FlutterSharedPreferences" file follow the
        // shared_preferences plugin's Android storage, so Dart writes this flag under
        // "key_is_show_bottom_sheet".
        boolean isShowBottomSheet= mPrefs.getBoolean("flutter.key_is_show_bottom_sheet",false);
        if(!isShowBottomSheet){
            popCurActivity();
        }
    }

    void saveFinishSnapshot(boolean showSnapshot) {

    }

    /**
     * Returns null when pageName is empty, which makes both UT resume calls skip. Properties are
     * attached only when they are non-null.
     */
    public DamaiUTKey.Builder getFlutterUtBuild() {
        DamaiUTKey.Builder utBuild = null;

        if (!TextUtils.isEmpty(pageName)) {
            utBuild = new DamaiUTKey.Builder();
            utBuild.PageName(pageName);
            utBuild.ModuleName(moduleName);
            utBuild.WidgetName(widgetName);
            if (pageProperties != null) {
                utBuild.Properties(pageProperties);
            }
        }
        return utBuild;
    }

    protected int getExitAnimation() {
        return R.anim.slide_right_out;
    }

    protected int getEnterAnimation() {
        return R.anim.slide_right_in;
    }

    /**
     * Keys reach the middleware only on pathList pages, on the first press (repeat count 0) and on
     * DEVICES_IDATA_70 devices. Anything the middleware does not consume falls through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        String path = getFlutterPath();
        Log.i(TAG, "path:" + path + ",keyCode:" + keyCode);

        if (pathList.contains(path) && event.getRepeatCount() == 0 && DevicesOperateControl.getDevicesType() == DevicesOperateControl.DEVICES_IDATA_70) {
            // 这两个按键触发RFID读取
            if (keyCode == 115 || keyCode == 136) {
                MiddlewarePlugin.sharedInstance().readRfid();
                ret = true;
            } else {
                ret = MiddlewarePlugin.sharedInstance().onKeyDown(keyCode, event);
            }
        }

        if(!ret) {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
