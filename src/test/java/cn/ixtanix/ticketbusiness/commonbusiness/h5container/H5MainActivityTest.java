/*
 * Opens H5MainActivity the way the app does, through DMNav routes, and checks both the container
 * itself and the actions pages call through the JS bridge. open() fires a route, captures the
 * intent the application started, and checks that it resolves to H5MainActivity before building
 * the activity. openUrl() wraps the url in a serializable params map under the page route. The
 * WebView is reached as the fragment's root view, and history is faked through the shadow. call()
 * invokes a bridge action directly and parses its JSON reply for ret, msg and data.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.view.View;
import android.webkit.WebView;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.Globals;
import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.flutter.helper.SharedPreferencesPluginHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ut.device.UTDevice;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The H5 container opened by its route, and the JS actions a page calls through the WindVane bridge. */
@RunWith(RobolectricTestRunner.class)
public class H5MainActivityTest {
    private static final String URL = "http://127.0.0.1/check/add.html";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Globals must hold the application before any activity is opened, so this runs before
        // every test.
        Globals.getInstance().setApplication(app);
    }

    private H5MainActivity open(String route, Bundle extras) {
        // The route is not started by class name. DMNav turns it into an intent, which is captured
        // from the shadow application, so the routing table is covered too.
        DMNav.from(app).withExtras(extras).toUri(route);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager proves that the manifest maps this intent to
        // H5MainActivity. A wrong intent filter fails here rather than opening some other screen.
        assertEquals(H5MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(H5MainActivity.class, intent).setup().get();
    }

    private H5MainActivity openUrl(String url) {
        Bundle extras = new Bundle();
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        // On this route the url travels inside the serializable "params" map. The webview route in
        // flagsHideBackAndNavBar takes url as a plain top-level extra instead.
        extras.putSerializable("params", params);
        return open("hrd://damai_h5", extras);
    }

    private static WebView webView(H5MainActivity activity) {
        // The fragment's root view is taken to be the WebView. getFragment() is null when no url
        // was given, so this helper cannot be used in that case.
        return (WebView) activity.getFragment().getView();
    }

    /** The page loads and the user follows a link in it. */
    private static void navigate(WebView webView) {
        // Two history entries leave one step to go back. Back and goBack then return to URL
        // instead of closing the page.
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory(URL + "#next");
    }

    private static JSONObject call(H5MainActivity activity, String action, String params) {
        // The bridge is looked up under WVJsBridge.NAME, the name page script uses, and params is
        // passed as the JSON text a page would send.
        WVJsBridge bridge = (WVJsBridge) shadowOf(webView(activity)).getJavascriptInterface(WVJsBridge.NAME);
        return JSON.parseObject(bridge.call(action, params));
    }

    @Test
    public void routeLoadsUrlAndBackWalksTheWebHistory() {
        H5MainActivity activity = openUrl(URL);
        WebView webView = webView(activity);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // With neither hide flag set, the header stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bese_head_view).getVisibility());

        navigate(webView);
        // The first back steps the web history back to URL and keeps the page open. The second
        // back has no history left, so it finishes the activity.
        activity.onBackPressed();
        assertEquals(URL, webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutUrlBackClosesThePage() {
        H5MainActivity activity = openUrl("");
        // An empty url creates no fragment at all, so back has nothing to walk and finishes at
        // once.
        assertNull(activity.getFragment());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flagsHideBackAndNavBar() {
        Bundle extras = new Bundle();
        extras.putBoolean("hideback", true);
        // The hideback extra hides the left header button, and hidenavbar=1 in the url's query
        // hides the whole header view.
        extras.putString("url", URL + "?hidenavbar=1");
        H5MainActivity activity = open("damai_ticketbusiness://webview", extras);
        assertEquals(View.GONE, activity.findViewById(R.id.base_header_left).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bese_head_view).getVisibility());
    }

    @Test
    public void finishByH5ReturnsOk() {
        H5MainActivity activity = openUrl(URL);
        activity.finishByH5();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // finishByH5 sets RESULT_OK with a result intent whose status extra is "success", then
        // finishes.
        assertEquals("success", shadowOf(activity).getResultIntent().getStringExtra("status"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openPageOpensTheRouteOrAnswersErrorPageUrl() {
        H5MainActivity activity = openUrl(URL);
        assertEquals("HY_SUCCESS", call(activity, "openPage", "{\"url\":\"damai_ticketbusiness://webview\"}").getString("ret"));
        // A valid route is started with that route as the intent's data. An empty url answers
        // HY_FAILED with "error page url" and starts nothing.
        assertEquals("damai_ticketbusiness://webview", shadowOf(activity).getNextStartedActivity().getDataString());

        JSONObject error = call(activity, "openPage", "{\"url\":\"\"}");
        assertEquals("HY_FAILED", error.getString("ret"));
        assertEquals("error page url", error.getString("msg"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void isBottomPageAndGoBackFollowTheHistory() {
        H5MainActivity activity = openUrl(URL);
        // Right after the first load there is no back history: isbottompage is true and goBack
        // answers HY_FAILED.
        assertTrue(call(activity, "isBottomPage", "").getBoolean("isbottompage"));
        assertEquals("HY_FAILED", call(activity, "goBack", "").getString("ret"));

        navigate(webView(activity));
        assertFalse(call(activity, "isBottomPage", "").getBoolean("isbottompage"));
        assertEquals("HY_SUCCESS", call(activity, "goBack", "").getString("ret"));
        assertEquals(URL, webView(activity).getUrl());
    }

    @Test
    public void closeWindowAndGoHomeFinishThePage() {
        H5MainActivity closed = openUrl(URL);
        assertEquals("HY_SUCCESS", call(closed, "closeWindow", "").getString("ret"));
        assertTrue(closed.isFinishing());
        H5MainActivity home = openUrl(URL);
        assertEquals("HY_SUCCESS", call(home, "goHome", "").getString("ret"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void getUserInfoAndUtdidAnswerStoredValues() {
        // The session id stored through SharedPreferencesPluginHelper before opening is what
        // damai_getUserInfo reports. Its data field is itself JSON text, which is why it is parsed
        // a second time.
        SharedPreferencesPluginHelper.getInstance().setDamaiSsid("ssid-42");
        H5MainActivity activity = openUrl(URL);
        JSONObject data = JSON.parseObject(call(activity, "damai_getUserInfo", "").getString("data"));
        assertEquals("ssid-42", data.getString("damai_ssid"));
        assertEquals("android", data.getString("damai_ua"));
        // getUtdid must answer the same value that UTDevice gives for this application.
        assertEquals(UTDevice.getUtdid(app), call(activity, "getUtdid", "").getString("utdid"));
    }

    @Test
    public void setSpecialTitleSetsTheHeaderCutTo15() {
        H5MainActivity activity = openUrl(URL);
        // A 19-character title is cut to its first 15 characters. A call with no title field
        // answers HY_FAILED.
        assertEquals("HY_SUCCESS", call(activity, "setSpecialTitle", "{\"title\":\"0123456789abcdefXYZ\"}").getString("ret"));
        assertEquals("0123456789abcde", activity.getTitleView().getText().toString());
        assertEquals("HY_FAILED", call(activity, "setSpecialTitle", "{}").getString("ret"));
    }
}
