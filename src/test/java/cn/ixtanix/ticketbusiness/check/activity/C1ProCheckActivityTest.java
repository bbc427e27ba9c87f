/*
 * Robolectric tests for the check screen. They push the check route through
 * FlutterNativeNavProcessor to CheckActivity, which on the TPS708 model hands over to
 * C1ProCheckActivity, and then exercise that screen. Serial ports are redirected to temporary
 * files: scan() appends bytes to the scanner file, and ledFrames() reads the LED file back as hex.
 * MtopGateway answers the backend calls, and an embedded Moquette broker receives the IoT client's
 * traffic. The shared controller field always holds the most recent ActivityController, so
 * tearDown destroys whichever screen is current. Tests call open(), then startDevices(), then
 * scan() or putCard.
 */
package cn.ixtanix.ticketbusiness.check.activity;

import static android.os.Looper.getMainLooper;
import static cn.ixtanix.ticketbusiness.check.CheckScreens.text;
import static cn.ixtanix.ticketbusiness.check.CheckScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import cn.ixtanix.iotservice.normal.IotNormalClient;
import cn.ixtanix.iotservice.normal.mqtt.MqttManagers;
import cn.ixtanix.iotservice.normal.util.IotSpUtils;
import cn.ixtanix.mev.middleware.util.HexStringUtils;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.fragment.QueryCheckFragment;
import cn.ixtanix.ticketbusiness.check.fragment.QuickCheckC1Fragment;
import cn.ixtanix.ticketbusiness.flutter.FlutterNativeNavProcessor;
import cn.ixtanix.ticketbusiness.launcher.LauncherApplication;
import cn.ixtanix.ticketbusiness.login.LoginHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.zenridex.tps550.api.idcard.T2OReader;
import gateway.MtopGateway;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The check screen on C1Pro and C1 terminals: serial scanner, LED, ID-card reader and the IoT client. */
@RunWith(RobolectricTestRunner.class)
public class C1ProCheckActivityTest {
    /**
     * Holds the fake ttyACM0 and ttyS0 files, which are removed after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private MtopGateway gateway;
    private ActivityController<?> controller;
    private File scanner;
    private File led;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // This model and product make CheckActivity forward to C1ProCheckActivity.
        // c1ShowsItsFragmentWithoutAControl switches the model to C1 to take the other branch.
        ShadowBuild.setModel("TPS708");
        ShadowBuild.setProduct("rk3399_all");
        scanner = tmp.newFile("ttyACM0");
        led = tmp.newFile("ttyS0");
        // These properties map the device paths to temp files. Bytes appended to scanner become
        // scanner input, and frames sent to the LED land in led.
        System.setProperty("seriport.map./dev/ttyACM0", scanner.getPath());
        System.setProperty("seriport.map./dev/ttyS0", led.getPath());
        // Public half of the gateway's key pair; MtopGateway decrypts the certCode of cert type 4
        // and device accounts with the private half.
        System.setProperty("rsa.public.key.file", "stubs/gateway/rsa_public.pem");
        // With check voice on, the screen plays sounds that the soundPool assertions check;
        // commit() writes before the screen opens.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("flutter.CHECK_TICKET_VOICE", true).commit();
        // Port 0 takes any free port, and gateway.url points the app at it.
        gateway = MtopGateway.start(0, "stubs/gateway/data.json");
        System.setProperty("gateway.url", gateway.url());
        // The gateway answers every API without a damai-ssid header with a session-expired
        // failure, so a non-empty ssid is needed.
        LoginHelper.getInstance().setDamaiSsid("s1");
    }

    @After
    public void tearDown() {
        // open() already destroyed CheckActivity, and some tests destroy the C1Pro screen
        // themselves, so a destroyed activity is skipped.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Lets work posted during close run before the gateway goes away.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        gateway.stop();
        System.clearProperty("seriport.map./dev/ttyACM0");
        System.clearProperty("seriport.map./dev/ttyS0");
    }

    @Test
    public void routeOnC1ProForwardsParamsAndQuickFalseStartsQueryMode() throws Exception {
        C1ProCheckActivity activity = open(false);
        // quick=false starts in query mode, and the query tab is disabled because it is the
        // current one.
        assertEquals(C1ProCheckActivity.FLAG_QUERY, activity.curFlag);
        assertFalse(activity.findViewById(R.id.tv_query_check).isEnabled());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QueryCheckFragment);
    }

    @Test
    public void scannedCodeIsCheckedWithLedAndSound() throws Exception {
        C1ProCheckActivity activity = startDevices(open(true));
        // The code QR1001 arrives in two chunks that the screen must join; the gateway finds
        // ticket T1001 for it.
        scan("QR10", "01");
        waitFor(() -> "验票成功".equals(text(activity, R.id.tv_status)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_result_view).getVisibility());
        assertEquals("T1001", text(activity, R.id.tv_show_ticketid));
        waitFor(() -> shadowOf(activity.soundPool).wasResourcePlayed(R.raw.check_result_success));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // The idle gives the LED write time to reach the file; the success frame must appear among
        // all frames written so far.
        assertTrue(ledFrames().contains("AAAAAA966900058021000100A7"));

        // The same code again within 2 s is dropped; a code the gateway refuses lights red.
        scan("QR1001");
        // Had this code reached the gateway, check() would have answered 已验票 because the ticket
        // now has a validateTime, so an unchanged status shows it was dropped.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals("验票成功", text(activity, R.id.tv_status));
        // No ticket carries this code, so checkAuto returns refusal -1 无此票.
        scan("QR9999");
        waitFor(() -> "无此票".equals(text(activity, R.id.tv_status)));
        waitFor(() -> shadowOf(activity.soundPool).wasResourcePlayed(R.raw.check_fail_noticket));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ledFrames().contains("AAAAAA966900058021010000A7"));

        // Closing the screen turns the breathing light off with a checked frame.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ledFrames().contains("AAAAAA96690004802420C8"));
    }

    @Test
    public void cardIsCheckedByType4AndSeveralTicketsOpenQuery() throws Exception {
        C1ProCheckActivity activity = startDevices(open(true));
        // The ID-card path sends cert type 4 with an encrypted number; the gateway decrypts it and
        // finds the single ticket T1003.
        T2OReader.putCard("110101199202020022", "李四");
        waitFor(() -> "T1003".equals(text(activity, R.id.tv_show_ticketid)));
        assertEquals("验票成功", text(activity, R.id.tv_status));

        // This number matches more than one ticket, so the gateway answers -9 and the screen opens
        // C1ProQueryActivity with the plain number instead.
        T2OReader.putCard("110101199001010011", "张三");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent query = shadowOf(app).getNextStartedActivity();
        assertEquals(C1ProQueryActivity.class.getName(), query.getComponent().getClassName());
        assertEquals("4", query.getStringExtra("certType"));
        assertEquals("110101199001010011", query.getStringExtra("certCode"));
    }

    @Test
    public void skillOrderOpensItsPageAndStopsTheProgressDialog() throws Exception {
        // Copies the data file with the first ticket's voucherOrderType set to 1. checkAuto passes
        // a ticket's own voucherOrderType through only when exactly one ticket matches, replacing
        // the 4 set by results().
        JSONObject data = JSON.parseObject(Files.readString(Path.of("stubs/gateway/data.json")));
        data.getJSONArray("tickets").getJSONObject(0).put("voucherOrderType", 1);
        File file = tmp.newFile("skill.json");
        Files.writeString(file.toPath(), data.toJSONString());
        gateway.stop();
        // The restarted gateway may get a new port, so gateway.url is set again.
        gateway = MtopGateway.start(0, file.getPath());
        System.setProperty("gateway.url", gateway.url());
        LauncherApplication.initThirdSDK();
        C1ProCheckActivity activity = startDevices(open(true));
        scan("QR1001");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("hrd://script_kill_order_check_page", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        // The progress dialog shown during the check must be closed once the skill page opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void c1ShowsItsFragmentWithoutAControl() throws Exception {
        ShadowBuild.setModel("C1");
        CheckActivity activity = route(true).setup().get();
        // Two seconds covers the delay before devices open, when the no-driver toast is shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QuickCheckC1Fragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_c1_tips).getVisibility());
        assertEquals("暂时没有当前设备的驱动", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void iotClientGoesOnlineBeatsAndGoesOfflineOnClose() throws Exception {
        BlockingQueue<JSONObject> uplink = new LinkedBlockingQueue<>();
        BlockingQueue<String> gone = new LinkedBlockingQueue<>();
        Server broker = startBroker(uplink, gone);
        try {
            // Clears the static client singletons so this test builds a fresh client with its own
            // settings and broker port rather than reusing one from an earlier test.
            for (Field f : new Field[] {MqttManagers.class.getDeclaredField("mUtils"), IotNormalClient.class.getDeclaredField("mClient")}) {
                f.setAccessible(true);
                f.set(null, null);
            }
            // The assertions below expect deviceId 89ABCDEF and client id
            // 89ABCDEF__7__gate-01__C1Pro from this ANDROID_ID.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
            IotSpUtils.setGroupEnv(app, IotSpUtils.ENV_CLOUD_NORMAL);
            // The app key pk1 sets the uplink topic /pk1/user/uplink that the broker handler
            // collects.
            IotSpUtils.setIotAppKey(app, "pk1");
            IotSpUtils.setIotSecret(app, "secret1");
            IotSpUtils.setIotName(app, "gate-01");
            open(true);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

            JSONObject online = uplink.poll(5, TimeUnit.SECONDS);
            assertEquals("deviceOnline", online.getString("eventName"));
            assertEquals("89ABCDEF", online.getJSONObject("args").getString("deviceId"));
            assertEquals("V1.0", online.getJSONObject("args").getString("appVersion"));
            JSONObject heart = uplink.poll(3, TimeUnit.SECONDS);
            assertEquals("1001", heart.getString("eventId"));
            assertEquals("gate-01", heart.getJSONObject("args").getJSONObject("extra").getString("deviceName"));

            controller.pause().stop().destroy();
            JSONObject offline;
            // Heartbeats (eventId 1001) may still arrive after close, so they are skipped. Five
            // quiet seconds return null and fail the assertNotNull.
            do {
                offline = uplink.poll(5, TimeUnit.SECONDS);
            } while (offline != null && "1001".equals(offline.getString("eventId")));
            assertNotNull(offline);
            assertEquals("deviceOffline", offline.getString("eventName"));
            // The broker reports the disconnect under the client id, which is built from device
            // id, name and model.
            assertEquals("89ABCDEF__7__gate-01__C1Pro", gone.poll(5, TimeUnit.SECONDS));
        } finally {
            // Stops the broker even when an assertion fails, freeing its port.
            broker.stopServer();
        }
    }

    /** Plays the Dart side pushing the check route with {quick}. */
    private ActivityController<CheckActivity> route(boolean quick) {
        Map<String, Object> args = new HashMap<>();
        args.put("quick", quick);
        // Acts as the Dart side opening the check route; the resulting Intent is picked up from
        // the shadow application below.
        new FlutterNativeNavProcessor().onOpen(app, "damai_ticketbusiness://check", null, 0,
                new FlutterBoostRouteOptions.Builder().pageName("damai_ticketbusiness://check").arguments(args).build());
        ActivityController<CheckActivity> check = Robolectric.buildActivity(CheckActivity.class, shadowOf(app).getNextStartedActivity());
        // Kept so that tearDown can destroy this screen.
        controller = check;
        return check;
    }

    /** Opens the route on the C1Pro and follows CheckActivity's hand-over with the same params. */
    private C1ProCheckActivity open(boolean quick) {
        CheckActivity check = route(quick).setup().get();
        // On C1Pro, CheckActivity only forwards and finishes itself.
        assertTrue(check.isFinishing());
        Intent forward = shadowOf(app).getNextStartedActivity();
        assertEquals(C1ProCheckActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(Map.of("quick", quick), forward.getSerializableExtra("params"));
        // CheckActivity is destroyed here because controller is about to point at the C1Pro
        // screen, and tearDown only sees the latest one.
        controller.pause().stop().destroy();
        ActivityController<C1ProCheckActivity> c1pro = Robolectric.buildActivity(C1ProCheckActivity.class, forward);
        controller = c1pro;
        return c1pro.setup().get();
    }

    /** The devices open 2 s after the screen; the scanner takes codes from 1 s after that. */
    private C1ProCheckActivity startDevices(C1ProCheckActivity activity) throws Exception {
        // Three looper-seconds: two for the delayed device open plus margin; mControl must exist
        // afterwards.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(activity.mControl);
        // The scanner read thread runs in real time, so wall-clock time passes before it accepts
        // codes.
        Thread.sleep(1100);
        return activity;
    }

    /** The scanner sends a code in chunks. */
    private void scan(String... chunks) throws Exception {
        for (String chunk : chunks) {
            // APPEND lets the chunks build up as one stream; the 30 ms gap makes them arrive as
            // separate reads.
            Files.write(scanner.toPath(), chunk.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            Thread.sleep(30);
        }
        // Gives the read thread time to pick up the bytes, then runs the looper so the result is
        // shown.
        Thread.sleep(100);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private String ledFrames() throws Exception {
        // Hex of every byte written to the LED port since the test began; tests look for a frame
        // as a substring.
        return HexStringUtils.bytesToHexString(Files.readAllBytes(led.toPath()));
    }

    private static Server startBroker(BlockingQueue<JSONObject> uplink, BlockingQueue<String> gone) throws Exception {
        int port;
        // Opening and closing a socket on port 0 reserves a free port number for the broker.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("persistence_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(p), List.of(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "test";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                if ("/pk1/user/uplink".equals(msg.getTopicName())) {
                    // Only uplink messages are collected, parsed as JSON.
                    uplink.add(JSON.parseObject(msg.getPayload().toString(StandardCharsets.UTF_8)));
                }
                // The payload is a reference-counted Netty buffer; it is released on every
                // publish, whether or not it was read.
                msg.getPayload().release();
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage msg) {
                gone.add(msg.getClientID());
            }
        }));
        // Set after the broker starts and before open(), so the IoT client connects to this
        // broker.
        System.setProperty("iot.broker.host", "127.0.0.1");
        System.setProperty("iot.broker.port", String.valueOf(port));
        return broker;
    }
}
