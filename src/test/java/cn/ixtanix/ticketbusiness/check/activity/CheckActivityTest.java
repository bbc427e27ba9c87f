/*
 * Drives CheckActivity under Robolectric the way the Flutter side reaches it. Each test calls
 * open, which starts an MtopGateway on a data file, publishes its URL through the gateway.url
 * system property, sets the login ssid, pushes the check route through
 * FlutterNativeNavProcessor.onOpen and builds the activity from the intent that call started.
 * Camera frames go in through CameraHandler.previewFrame. Results are read from view text,
 * SharedPreferences and the SoundPool shadow, with waitFor polling until background work lands.
 * setUp must run before open so the permission, camera and voice preference exist when the
 * activity is created, and tearDown needs both controller and gateway to have been set by open.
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
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.flutter.FlutterNativeNavProcessor;
import cn.ixtanix.ticketbusiness.login.LoginHelper;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import gateway.MtopGateway;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/** CheckActivity opened by its route from the Flutter side, checking camera frames against the gateway. */
@RunWith(RobolectricTestRunner.class)
public class CheckActivityTest {
    private MtopGateway gateway;
    /**
     * Set only by open; tearDown calls it unguarded, so a test that never calls open ends in a
     * NullPointerException there.
     */
    private ActivityController<CheckActivity> controller;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants CAMERA and registers camera 0 in the shadow before any activity exists, so the
        // check screen's camera setup finds a device to preview from.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // The key path is relative, so it resolves against the working directory the tests run in.
        System.setProperty("rsa.public.key.file", "stubs/gateway/rsa_public.pem");
        // Voice on is what lets the tests assert check_success and check_wrong on the SoundPool
        // shadow; commit writes synchronously, so the value is stored before the activity reads
        // it.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("flutter.CHECK_TICKET_VOICE", true).commit();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        gateway.stop();
    }

    @Test
    public void openFetchesPerformsAndRule() throws Exception {
        CheckActivity activity = open("stubs/gateway/data.json", "s1");
        // Polls until the performs request has answered; the 2 matches the open performs in
        // data.json and is also stored as the string "2" below.
        waitFor(() -> "已开启场次(2)".equals(text(activity, R.id.tv_perform_num)));
        waitFor(() -> "lianxu".equals(prefs("bussiness_name").getString("bussiness.lianxu", "")));
        assertEquals("2", prefs("bussiness_name").getString("open_perform_numbers", ""));
        // The validate flag is stored as the string "true", not as a boolean, so it is read with
        // getString.
        assertEquals("true", prefs("FlutterSharedPreferences").getString("flutter.key_is_validate", ""));
    }

    @Test
    public void continuousModeChecksEachScannedCode() throws Exception {
        CheckActivity activity = open("stubs/gateway/data.json", "s1");
        waitFor(() -> "lianxu".equals(prefs("bussiness_name").getString("bussiness.lianxu", "")));

        // frame builds a preview frame holding the given code text; QR1001 is a code the data file
        // knows, and it shows as ticket T1001.
        CameraHandler.previewFrame(frame("QR1001"));
        waitFor(() -> "验票成功".equals(text(activity, R.id.tv_status)));
        assertEquals("T1001", text(activity, R.id.tv_show_ticketid));
        assertEquals("已验票：1", text(activity, R.id.tv_check_num));
        assertEquals("1", prefs("FlutterSharedPreferences").getString("flutter._SP_VALIDATE_NUM", ""));
        waitFor(() -> shadowOf(activity.soundPool).wasResourcePlayed(R.raw.check_success));

        // Lets two seconds of main-looper time pass before the next frame, which the test needs
        // for the screen to react to a second scan; the same code then comes back as already
        // checked and plays check_wrong instead of check_success.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        CameraHandler.previewFrame(frame("QR1001"));
        waitFor(() -> "已验票".equals(text(activity, R.id.tv_status)));
        waitFor(() -> shadowOf(activity.soundPool).wasResourcePlayed(R.raw.check_wrong));

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        CameraHandler.previewFrame(frame("QR9999"));
        waitFor(() -> "无此票".equals(text(activity, R.id.tv_status)));
    }

    @Test
    public void singleModeWaitsForContinue() throws Exception {
        // Copies data.json with validateModel switched from "0" to "1" to get single mode; the
        // replace needs that exact spacing in the file, or the copy is unchanged and the screen
        // stays in continuous mode.
        Path data = Files.createTempFile("gateway", ".json");
        Files.writeString(data, Files.readString(Path.of("stubs/gateway/data.json"))
                .replace("\"validateModel\": \"0\"", "\"validateModel\": \"1\""));
        CheckActivity activity = open(data.toString(), "s1");
        waitFor(() -> activity.findViewById(R.id.btn_check_hand) != null);

        activity.findViewById(R.id.btn_check_hand).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        CameraHandler.previewFrame(frame("QR1001"));
        waitFor(() -> "验票成功".equals(text(activity, R.id.tv_status)));
        assertEquals("继续验票", text(activity, R.id.btn_check_hand));

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // In single mode a frame that arrives before the button is pressed again is ignored; with
        // no condition to wait on, the test sleeps 300 ms for any background work, drains the
        // looper and checks T1001 is still shown.
        CameraHandler.previewFrame(frame("QR1002"));
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals("T1001", text(activity, R.id.tv_show_ticketid));

        activity.findViewById(R.id.btn_check_hand).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        CameraHandler.previewFrame(frame("QR1002"));
        waitFor(() -> "T1002".equals(text(activity, R.id.tv_show_ticketid)));
    }

    @Test
    public void expiredSessionClearsSsidAndOpensLogin() throws Exception {
        // An empty ssid is the expired-session case: the activity finishes, clears the stored ssid
        // and starts the login route.
        CheckActivity activity = open("stubs/gateway/data.json", "");
        waitFor(activity::isFinishing);
        // isLogin is static, so its value carries over to later tests in the same JVM.
        assertTrue(CheckActivity.isLogin);
        assertEquals("", LoginHelper.getInstance().getDamaiSsid());
        Intent login = shadowOf(activity).getNextStartedActivity();
        // Login is reached through the flutter_main route with the Dart page named by the url
        // extra, not by starting a native login activity.
        assertEquals("damai_ticketbusiness://flutter_main", login.getDataString());
        assertEquals("hrd://login", login.getStringExtra("url"));
    }

    /** Starts the gateway and opens the check screen the way a Dart page pushes the native route. */
    private CheckActivity open(String dataFile, String ssid) throws Exception {
        // A new gateway for each open; the field keeps the last one so tearDown can stop it.
        gateway = MtopGateway.start(0, dataFile);
        System.setProperty("gateway.url", gateway.url());
        LoginHelper.getInstance().setDamaiSsid(ssid);
        Map<String, Object> args = new HashMap<>();
        // quick true is the argument that opens continuous camera checking; QueryCheckTest passes
        // false for query mode.
        args.put("quick", true);
        new FlutterNativeNavProcessor().onOpen(app, "damai_ticketbusiness://check", null, 0,
                new FlutterBoostRouteOptions.Builder().pageName("damai_ticketbusiness://check").arguments(args).build());
        // Asserting what the package manager resolves proves the manifest maps the started intent
        // to CheckActivity, not only that the processor named the class.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        controller = Robolectric.buildActivity(CheckActivity.class, intent);
        // setup runs create, start, post-create, resume and visible, so the gateway requests start
        // before the first waitFor.
        controller.setup();
        return controller.get();
    }

    private android.content.SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
