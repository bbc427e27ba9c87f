/*
 * Tests the screens reached from the check screen's footer and from routes: ChoosePerformActivity,
 * RuleSetActivity and ScanDeviceIDActivity. Each is built from an intent that the manifest must
 * resolve to the expected class. A test calls start first, so an MtopGateway serves a data file
 * and gateway.url points at it before any activity is created. setUp sets the ssid and tearDown
 * stops the gateway, so every test must call start. The choose-perform test moves two controllers
 * through their lifecycles by hand to act out startActivityForResult and the result coming back,
 * while the rule test reopens RuleSetActivity with local preferences cleared, so what it shows
 * comes from the gateway.
 */
package cn.ixtanix.ticketbusiness.check.activity;

import static android.os.Looper.getMainLooper;
import static cn.ixtanix.ticketbusiness.check.CheckScreens.frame;
import static cn.ixtanix.ticketbusiness.check.CheckScreens.text;
import static cn.ixtanix.ticketbusiness.check.CheckScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.flutter.FlutterNativeNavProcessor;
import cn.ixtanix.ticketbusiness.login.LoginHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import gateway.MtopGateway;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** Perform choice and rule set from the check screen's footer, and the device-ID scan for the Flutter side. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CheckSettingsTest {
    private MtopGateway gateway;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LoginHelper.getInstance().setDamaiSsid("s1");
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void choosePerformTogglesSavesAndUpdatesTheFooter() throws Exception {
        start("stubs/gateway/data.json");
        Map<String, Object> args = new HashMap<>();
        args.put("quick", false);
        new FlutterNativeNavProcessor().onOpen(app, "damai_ticketbusiness://check", null, 0,
                new FlutterBoostRouteOptions.Builder().pageName("damai_ticketbusiness://check").arguments(args).build());
        // quick false opens the check screen without camera checking, leaving the footer's perform
        // row to click.
        ActivityController<CheckActivity> checkController =
                Robolectric.buildActivity(CheckActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        CheckActivity check = checkController.get();
        waitFor(() -> "已开启场次(2)".equals(text(check, R.id.tv_perform_num)));

        check.findViewById(R.id.rl_choose_perform).performClick();
        ShadowActivity.IntentForResult request = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        // Pausing the check screen before building the chooser and stopping it after follows the
        // order Android uses when one activity covers another.
        checkController.pause();
        ActivityController<ChoosePerformActivity> chooser = open(ChoosePerformActivity.class, new Intent(request.intent));
        checkController.stop();
        ChoosePerformActivity choose = chooser.get();
        ListView list = choose.findViewById(R.id.lv_show);
        // The three rows are the three performs in data.json; the title's count of 2 open ones
        // matches the check screen's footer.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("共添加3场，已开启2场", text(choose, R.id.tv_title_choose));
        // With only three performs the search row stays hidden; the next test shows it visible
        // with twelve.
        assertEquals(View.GONE, choose.findViewById(R.id.rl_search).getVisibility());

        // Tapping the third row turns that perform off; the new open count, 2 − 1 = 1, is saved as
        // the string "1" under open_perform_numbers.
        list.getChildAt(2).findViewById(R.id.rl_back).performClick();
        waitFor(() -> "1".equals(app.getSharedPreferences("bussiness_name", Context.MODE_PRIVATE)
                .getString("open_perform_numbers", "")));
        assertEquals("共添加3场，已开启1场", text(choose, R.id.tv_title_choose));
        // Row 0 is now the only open perform, so turning it off is refused with a toast and the
        // title keeps one open.
        list.getChildAt(0).findViewById(R.id.rl_back).performClick();
        assertEquals("请至少开启一个场次", ShadowToast.getTextOfLatestToast());
        assertEquals("共添加3场，已开启1场", text(choose, R.id.tv_title_choose));

        // Dismissing finishes the chooser with result code 100, the same number as the request
        // code.
        choose.findViewById(R.id.rl_dismiss_view).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(100, shadowOf(choose).getResultCode());
        // Hands the result back in device order: pause the chooser, restart the check screen,
        // deliver the result, resume, then stop and destroy the chooser. The footer then reads one
        // open perform.
        chooser.pause();
        checkController.restart();
        shadowOf(check).receiveResult(request.intent, 100, null);
        checkController.resume();
        chooser.stop().destroy();
        assertEquals("已开启场次(1)", text(check, R.id.tv_perform_num));

        // Reopening with the original request intent shows that the count of one was stored, not
        // just held by the closed chooser.
        ActivityController<ChoosePerformActivity> again = open(ChoosePerformActivity.class, request.intent);
        waitFor(() -> "共添加3场，已开启1场".equals(text(again.get(), R.id.tv_title_choose)));
        again.pause().stop().destroy();
        checkController.pause().stop().destroy();
    }

    @Test
    public void searchFiltersPerformsByProjectNameWhenMoreThanTen() throws Exception {
        // Clones perform 0 nine times with ids 400 to 408 and new project names, giving 3 + 9 = 12
        // performs; perform 0 is open, so the open count becomes 2 + 9 = 11.
        JSONObject data = JSON.parseObject(Files.readString(Path.of("stubs/gateway/data.json")));
        for (int i = 0; i < 9; i++) {
            JSONObject perform = (JSONObject) data.getJSONArray("performs").getJSONObject(0).clone();
            perform.put("performId", "40" + i);
            perform.put("projectName", "夏夜剧场" + i);
            data.getJSONArray("performs").add(perform);
        }
        Path file = Files.createTempFile("gateway", ".json");
        Files.writeString(file, data.toJSONString());
        start(file.toString());
        ActivityController<ChoosePerformActivity> chooser = open(ChoosePerformActivity.class, route("choose_perform"));
        ChoosePerformActivity choose = chooser.get();
        ListView list = choose.findViewById(R.id.lv_show);
        // The adapter may be set only after the gateway answers, so the wait checks it is non-null
        // before counting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
        assertEquals(View.VISIBLE, choose.findViewById(R.id.rl_search).getVisibility());

        EditText search = choose.findViewById(R.id.ed_perform);
        // The search action filters at once, so the count is asserted before idling; idling then
        // lays out the single row so its name can be read.
        search.setText("话剧");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(getMainLooper()).idle();
        assertEquals("旧城话剧", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("共添加12场，已开启11场", text(choose, R.id.tv_title_choose));
        // Clearing the text restores all 12 without another search action.
        search.setText("");
        assertEquals(12, list.getAdapter().getCount());
        // Clearing the search again keeps one search watcher, not one more per rebuild.
        int watchers = shadowOf(search).getWatchers().size();
        search.setText("话剧");
        search.setText("");
        assertEquals(watchers, shadowOf(search).getWatchers().size());
        chooser.pause().stop().destroy();
    }

    @Test
    public void ruleSetShowsSavesAndResetsTheRule() throws Exception {
        start("stubs/gateway/data.json");
        // null means wait only for the three floor chips, which the rule screen shows once the
        // gateway's rule has been loaded.
        RuleSetActivity rules = openRules(null);
        // The defaults are the first option of each of the four groups.
        assertTrue(radio(rules, R.id.rb_group1_lianxu) && radio(rules, R.id.rb_group2_zidong)
                && radio(rules, R.id.rb_group3_ruchang) && radio(rules, R.id.rb_group4_buxian));
        // floors(true) gives the selected chips and floors(false) the others: "不限" is selected,
        // "一层 二层" are not.
        assertEquals("不限 一层 二层", floors(rules, true) + " " + floors(rules, false));

        rules.findViewById(R.id.rb_group1_danci).performClick();
        rules.findViewById(R.id.rb_group2_shoudong).performClick();
        rules.findViewById(R.id.rb_group3_chuchang).performClick();
        rules.findViewById(R.id.rb_group4_shuanghao).performClick();
        // Picking chip 1 leaves only "一层" selected, chip 0 goes back to only "不限", and chip 2 then
        // leaves only "二层", so each tap ends with exactly one chip selected.
        chip(rules, 1).performClick();
        assertEquals("一层", floors(rules, true));
        chip(rules, 0).performClick();
        assertEquals("不限", floors(rules, true));
        chip(rules, 2).performClick();
        assertEquals("二层", floors(rules, true));
        // Saving finishes with result code 100 and stores danci as the rule and "2" as
        // key_ticket_no_type.
        rules.findViewById(R.id.tv_save).performClick();
        waitFor(rules::isFinishing);
        assertEquals(100, shadowOf(rules).getResultCode());
        assertEquals("danci", app.getSharedPreferences("bussiness_name", Context.MODE_PRIVATE).getString("bussiness.lianxu", ""));
        assertEquals("2", app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.key_ticket_no_type", ""));

        // openRules clears the local rule before opening, so the danci choice seen here must come
        // back from the gateway.
        RuleSetActivity saved = openRules(() -> radio(rulesNow, R.id.rb_group1_danci));
        assertTrue(radio(saved, R.id.rb_group2_shoudong) && radio(saved, R.id.rb_group3_chuchang)
                && radio(saved, R.id.rb_group4_shuanghao));
        assertEquals("二层", floors(saved, true));
        // Reset finishes with code 100, and the next open shows every group back at its default.
        saved.findViewById(R.id.tv_reset).performClick();
        waitFor(saved::isFinishing);
        assertEquals(100, shadowOf(saved).getResultCode());

        RuleSetActivity reset = openRules(() -> radio(rulesNow, R.id.rb_group1_lianxu));
        assertTrue(radio(reset, R.id.rb_group2_zidong) && radio(reset, R.id.rb_group3_ruchang)
                && radio(reset, R.id.rb_group4_buxian));
        assertEquals("不限", floors(reset, true));
    }

    @Test
    public void scanDeviceIdReturnsTheScannedCodeOrEmpty() throws Exception {
        start("stubs/gateway/data.json");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Request code 7 goes to the route call; the result code asserted below is RESULT_OK
        // either way.
        new FlutterNativeNavProcessor().onOpen(app, "damai_ticketbusiness://scan_device_id", null, 7,
                new FlutterBoostRouteOptions.Builder().pageName("damai_ticketbusiness://scan_device_id")
                        .arguments(new HashMap<>()).build());
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ScanDeviceIDActivity> scanner = open(ScanDeviceIDActivity.class, intent);
        // A single frame is enough: after idling, the screen has finished with RESULT_OK and the
        // code in the scanCode extra.
        CameraHandler.previewFrame(frame("SN0001"));
        shadowOf(getMainLooper()).idle();
        assertTrue(scanner.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner.get()).getResultCode());
        assertEquals("SN0001", shadowOf(scanner.get()).getResultIntent().getStringExtra("scanCode"));
        scanner.pause().stop().destroy();

        // The same intent opens a second scanner that is closed with no scan and returns an empty
        // scanCode.
        ActivityController<ScanDeviceIDActivity> closed = open(ScanDeviceIDActivity.class, intent);
        // Back on a device ends in the activity's finish(); Robolectric's onBackPressed skips the override.
        closed.get().finish();
        assertEquals(Activity.RESULT_OK, shadowOf(closed.get()).getResultCode());
        assertEquals("", shadowOf(closed.get()).getResultIntent().getStringExtra("scanCode"));
        closed.pause().stop().destroy();
    }

    /**
     * Holds the rule screen being opened, because the shown condition given to openRules is built
     * before that activity exists and can only reach it through this field.
     */
    private RuleSetActivity rulesNow;

    /** Opens the rule screen by its route with no rule stored on the device, then waits for the gateway's rule. */
    private RuleSetActivity openRules(BooleanSupplier shown) throws Exception {
        // Wiping bussiness_name and the two Flutter rule keys makes the opened screen take its
        // rule from the gateway instead of the device.
        app.getSharedPreferences("bussiness_name", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .remove("flutter.key_is_validate").remove("flutter.key_ticket_no_type").commit();
        rulesNow = open(RuleSetActivity.class, route("rule_set")).get();
        // The floor chips arrive with the gateway's rule; three children means the rule has been
        // applied.
        waitFor(() -> ((ViewGroup) rulesNow.findViewById(R.id.an_choose_floor)).getChildCount() == 3);
        if (shown != null) {
            waitFor(shown);
        }
        return rulesNow;
    }

    private void start(String data) throws Exception {
        gateway = MtopGateway.start(0, data);
        System.setProperty("gateway.url", gateway.url());
    }

    private Intent route(String host) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("damai_ticketbusiness://" + host));
    }

    /** Builds the activity the manifest maps the intent to. */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Resolving through the package manager checks the manifest entry, not only the class
        // given to buildActivity.
        assertEquals(type.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static TextView chip(Activity activity, int i) {
        // Each child of an_choose_floor is a container whose tv_choose holds the chip text and
        // color.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.an_choose_floor)).getChildAt(i)).findViewById(R.id.tv_choose);
    }

    /** The names of the floor chips shown selected (or not). */
    private static String floors(Activity activity, boolean selected) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) activity.findViewById(R.id.an_choose_floor)).getChildCount(); i++) {
            // Selection is read from the text color alone: a chip counts as selected when its
            // color equals 0xff6666ff, and comparing that with the flag lets one loop give either
            // list.
            if ((chip(activity, i).getCurrentTextColor() == 0xff6666ff) == selected) {
                out.append(out.length() > 0 ? " " : "").append(chip(activity, i).getText());
            }
        }
        return out.toString();
    }

    private static boolean radio(Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }
}
