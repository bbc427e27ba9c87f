/*
 * Drives each plugin channel from the Dart side through the engine's DartExecutor, against a local
 * stub gateway started for each test, and checks the Android effects that the Robolectric shadows
 * record. Setup starts the gateway and points the gateway.url and rsa.public.key.file system
 * properties at it. It then initialises the SDKs, and only after that builds the Flutter activity
 * on a check_home page. Every call goes through dart, which stores the reply in an
 * AtomicReference. call polls until that reference is set, send only drains the main looper, and
 * await bounds every wait to about five seconds.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.WindowManager;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.net.CheckMtopApi;
import cn.ixtanix.ticketbusiness.common.AppConfig;
import cn.ixtanix.ticketbusiness.common.sls.SlsUtil;
import cn.ixtanix.ticketbusiness.flutter.plugin.route.WatlasFlutterActivity;
import cn.ixtanix.ticketbusiness.launcher.LauncherApplication;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.idlefish.flutterboost.FlutterBoost;
import com.ut.mini.UTAnalytics;
import gateway.MtopGateway;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import javax.crypto.Cipher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Each test plays the Dart side of a channel of the plugins that ALiFlutter attaches to the engine. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPluginsTest {
    /**
     * Stub gateway serving the JSON data file. Its url is put into gateway.url, and the timeout
     * test shows that the mtop plugin sends its requests to that address.
     */
    private MtopGateway gateway;
    private WatlasFlutterActivity page;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one.
        gateway = MtopGateway.start(0, "stubs/gateway/data.json");
        System.setProperty("gateway.url", gateway.url());
        // Public half of the key pair. The RSA test reads the private half from rsa_private.pem to
        // check the ciphertext.
        System.setProperty("rsa.public.key.file", "stubs/gateway/rsa_public.pem");
        // Runs before buildActivity, so the page is created with the SDKs already initialised. The
        // dart helper reaches the engine through FlutterBoost.instance().
        LauncherApplication.initThirdSDK();
        page = Robolectric.buildActivity(WatlasFlutterActivity.class, new Intent().putExtra("url", "hrd://check_home")).setup().get();
    }

    @After
    public void stop() {
        // Stops the gateway this test started, so no server outlives its test.
        gateway.stop();
    }

    @Test
    public void dmChannelVibratesKeepsTheScreenOnAndPlaysTheMatchingSound() throws Exception {
        // setCheckTicketShake answers null, which dart records as the string "null". The vibrator
        // shadow then shows a 200 ms vibration.
        assertEquals("null", call("dm_channel_plugin", "setCheckTicketShake", Map.of("on", true)));
        assertEquals(200, shadowOf(page.getSystemService(Vibrator.class)).getMilliseconds());
        // setScreenHighLight sets FLAG_KEEP_SCREEN_ON on the window when on is true and clears it
        // when on is false.
        call("dm_channel_plugin", "setScreenHighLight", Map.of("on", true));
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call("dm_channel_plugin", "setScreenHighLight", Map.of("on", false));
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        List<DataSource> played = new ArrayList<>();
        // Raw sounds are opened as file descriptors, so each DataSource is named by raw@ followed
        // by its start offset. The raw helper builds the same name, so played sources can be
        // compared with the expected sounds.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        // Records every prepared source and reports it as 200 ms of media with no preparation
        // delay, so playback needs no real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        assertEquals("success", call("dm_channel_plugin", "playVoice", Map.of("isSuccess", true)));
        assertEquals("success", call("dm_channel_plugin", "playVoice", Map.of("isSuccess", false)));
        // isSuccess true selects qr_scan_success and false selects qr_scan_wrong, in call order.
        assertEquals(List.of(raw(R.raw.qr_scan_success), raw(R.raw.qr_scan_wrong)), played);
    }

    @Test
    public void dmChannelAnswersClientAppAndDeviceInfo() throws Exception {
        ShadowBuild.setModel("C1");
        Map<?, ?> info = (Map<?, ?>) call("dm_channel_plugin", "clientInfo", null);
        assertEquals(Build.VERSION.RELEASE, info.get("osVersion"));
        assertEquals("C1", info.get("model"));
        // resolution is height first, then width, joined by "*". For example, a 1080-wide,
        // 1920-tall display gives 1920*1080.
        assertEquals(page.getResources().getDisplayMetrics().heightPixels + "*" + page.getResources().getDisplayMetrics().widthPixels, info.get("resolution"));
        assertEquals("1.0", call("dm_channel_plugin", "appVersion", null));
        // With no size qualifier the device counts as not a pad. Adding +xlarge below flips the
        // answer to isPadFace.
        assertEquals("isNotPadFace", call("dm_channel_plugin", "isAndroidPadForFace", null));
        assertEquals("3", call("dm_channel_plugin", "getDeviceName", null));
        assertEquals("null", call("dm_channel_plugin", "update", null));
        RuntimeEnvironment.setQualifiers("+xlarge");
        assertEquals("isPadFace", call("dm_channel_plugin", "isAndroidPadForFace", null));
    }

    @Test
    public void dmChannelEncryptsForTheGatewayOpensTheBrowserAndReportsFlutterErrors() throws Exception {
        // The plugin encrypts with the public key named by rsa.public.key.file and returns Base64.
        // Decrypting with the matching private key proves the round trip.
        String sealed = (String) call("dm_channel_plugin", "RSAEncryptUtil", Map.of("cleartext", "110101199202020022"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Strips the PEM header and footer lines, then MIME-decodes the rest into a PKCS#8 private
        // key. The MIME decoder tolerates the line breaks inside the PEM body.
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(
                Files.readString(Path.of("stubs/gateway/rsa_private.pem")).replaceAll("-----[A-Z ]+-----", "")))));
        assertEquals("110101199202020022", new String(cipher.doFinal(Base64.getDecoder().decode(sealed)), "UTF-8"));

        // openExternalBrowser answers OK and starts an ACTION_VIEW intent for the URL, which is
        // seen on the application's shadow.
        assertEquals("OK", call("dm_channel_plugin", "openExternalBrowser", Map.of("url", "https://example.com/help")));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/help", view.getDataString());

        // The reply is ignored here. The last AppMonitor commit is checked instead: a fail commit
        // carrying the module, monitor point, code and message.
        call("dm_channel_plugin", "flutter_error_exception", Map.of("module", "flutter", "monitorPoint", "render", "errorMsg", "boom", "code", "E1"));
        AppMonitor.Commit commit = AppMonitor.getCommits().get(AppMonitor.getCommits().size() - 1);
        assertEquals(List.of("fail", "flutter", "render", "E1", "boom"), List.of(commit.type, commit.module, commit.monitorPoint, commit.errorCode, commit.errorMsg));
    }

    @Test
    public void slsPluginCallsEndAsSlsLogsWithTheirFields() throws Exception {
        SlsUtil sls = SlsUtil.getInstance(RuntimeEnvironment.getApplication());
        Field keyRequestRunning = SlsUtil.class.getDeclaredField("isConnect");
        keyRequestRunning.setAccessible(true);
        keyRequestRunning.set(sls, false); // an earlier test's key request lost its reply when the looper was reset
        // Polls until the SLS key is present, so the logs below can be sent. await gives up after
        // about five seconds without failing.
        await(sls::checkSLSKeyExist);
        // Cleared after the key check, so only the four sends below are compared.
        LogProducerClient.SENT.clear();
        send("sls_plugin", "log", Map.of("msg", "scanner ready"));
        send("sls_plugin", "pageOnResume", Map.of("pageName", "check_home"));
        send("sls_plugin", "mtopEvent", Map.of("apiName", "mtop.x"));
        send("sls_plugin", "ticketResult", Map.of("code", "QR1001"));
        // Each sent log is flattened to eventId|real_topic|content. The plain log call carries no
        // eventId, hence the leading bar in "|tag|scanner ready".
        assertEquals(List.of("|tag|scanner ready", "1001|onResume|check_home", "1102|mtop|apiName:mtop.x", "3001|ticketResult|code:QR1001"),
                LogProducerClient.SENT.stream().map(l -> l.getContent().get("eventId") + "|" + l.getContent().get("real_topic") + "|" + l.getContent().get("content"))
                        .collect(Collectors.toList()));
    }

    @Test
    public void utPluginReportsClicksCustomEventsAndNamesTheFlutterPage() throws Exception {
        // The default tracker keeps every hit in a list. Clearing it first makes indexes 0 to 2
        // refer to this test's three sends.
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getHits();
        hits.clear();
        send("ut_plugin", "clickEvent", Map.of("pageName", "check_home", "moduleName", "top", "widgetName", "scan", "properties", new HashMap<>(Map.of("perform", "2001"))));
        send("ut_plugin", "customEvent", Map.of("pageName", "check_home", "customName", "check_done", "properties", Map.of("count", "3")));
        send("ut_plugin", "pageEvent", Map.of("pageName", "check_home", "moduleName", "", "widgetName", "", "properties", Map.of()));
        // A click hit's spm joins a2ohs, the page, the module and d plus the widget, giving
        // a2ohs.check_home.top.dscan. The click's properties, such as perform, are merged into the
        // hit.
        assertEquals(List.of("scan", "a2ohs.check_home.top.dscan", "2001"), List.of(hits.get(0).get("_field_arg1"), hits.get(0).get("spm"), hits.get(0).get("perform")));
        assertEquals(List.of("check_done", "check_home", "3"), List.of(hits.get(1).get("_field_arg1"), hits.get(1).get("pageName"), hits.get(1).get("count")));
        // pageEvent is recorded as a pageAppear hit naming the page.
        assertEquals(List.of("pageAppear", "check_home"), List.of(hits.get(2).get("_hit"), hits.get(2).get("_field_page")));
    }

    @Test
    public void uploaderPluginAnswersTheGatewayAddressOfEachFileOrAnError() throws Exception {
        // The two files are 3 and 2 bytes long, so after download they can be told apart by size
        // whatever order the replies arrive in.
        File a = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        File b = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.png");
        Files.write(a.toPath(), new byte[]{1, 2, 3});
        Files.write(b.toPath(), new byte[]{4, 5});
        // The reply's data is a JSON array string with one object per file, giving the endpoint,
        // bucket and object key.
        JSONArray data = JSON.parseArray((String) ((Map<?, ?>) call("uploader_plugin", "upload", Map.of("file_path", List.of(a.getPath(), b.getPath())))).get("data"));
        assertEquals(2, data.size());
        List<byte[]> stored = new ArrayList<>();
        for (Object o : data) {
            JSONObject r = (JSONObject) o;
            // Fetches each stored object back from endpoint/bucket/key, to prove the upload
            // carried the file's bytes.
            stored.add(new URL(r.getString("ossEndpoint") + "/" + r.getString("ossBucketName") + "/" + r.getString("ossObjectKey")).openStream().readAllBytes());
        }
        // Sorted longest first because the batch order is not fixed. The 3-byte file lands at
        // index 0 and the 2-byte file at index 1.
        stored.sort((x, y) -> y.length - x.length);
        assertArrayEquals(new byte[]{1, 2, 3}, stored.get(0));
        assertArrayEquals(new byte[]{4, 5}, stored.get(1));

        // A missing file makes the whole reply {errorCode: ERROR} instead of a data entry.
        assertEquals(Map.of("errorCode", "ERROR"), call("uploader_plugin", "upload", Map.of("file_path", List.of(a.getPath() + ".missing"))));
        // One failed file fails the batch, whichever file answers last; more than nine files are all sent.
        assertEquals(Map.of("errorCode", "ERROR"), call("uploader_plugin", "upload", Map.of("file_path", List.of(a.getPath(), a.getPath() + ".missing"))));
        Map<?, ?> ten = (Map<?, ?>) call("uploader_plugin", "upload", Map.of("file_path", Collections.nCopies(10, b.getPath())));
        assertEquals(10, JSON.parseArray((String) ten.get("data")).size());
    }

    @Test
    public void imagePickerCopiesThePickedImageUnderTicketFeedbackAndOpensTheCamera() throws Exception {
        // Puts the picker on the path where external storage is mounted and both the storage and
        // camera permissions are granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 4x4 PNG, so the copied file has content to check.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<Object> reply = new AtomicReference<>();
        // dart is used directly instead of call, because the reply stays empty until the gallery
        // result is delivered.
        dart("image_picker_plugin", "selectImage", null, reply);
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // Delivers RESULT_OK with the file's URI. The reply is read right after, so it is set
        // during this delivery.
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String copy = (String) ((List<?>) ((Map<?, ?>) reply.get()).get("data")).get(0);
        // The copy keeps the source file name under ticket_feedback in external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ticket_feedback/shot.png").getPath(), copy);
        assertTrue(new File(copy).length() > 0);

        // With the camera permission granted, takeImage starts an image-capture intent.
        dart("image_picker_plugin", "takeImage", null, new AtomicReference<>());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void imagePickerAnswersNullWhenTheCameraIsDeclined() throws Exception {
        // With CAMERA denied, takeImage shows a dialog. Its negative button answers null, which
        // dart records as the string "null".
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        AtomicReference<Object> reply = new AtomicReference<>();
        dart("image_picker_plugin", "takeImage", null, reply);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertEquals("null", reply.get());
    }

    @Test
    public void toastPluginShowsTheMessage() throws Exception {
        // showToast answers null and shows the msg text as the latest toast.
        assertEquals("null", call("toast_plugin", "showToast", Map.of("msg", "已保存")));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mtopPluginAnswersTheGatewayDataOrItsError() throws Exception {
        // With damai-ssid set, the stub answers with its data for this API as a JSON string. Its
        // list holds the performs in the data file's order.
        Map<?, ?> performs = (Map<?, ?>) call("mtop_plugin", "sendRequest",
                Map.of("apiName", CheckMtopApi.TICKLET_LIST_PERFORM_INFO_API, "apiVersion", "1.0", "params", Map.of(), "damai-ssid", "s1"));
        JSONArray list = JSON.parseObject((String) performs.get("data")).getJSONArray("list");
        assertEquals(List.of("2001", "2002", "3001"), list.stream().map(p -> ((JSONObject) p).getString("performId")).collect(Collectors.toList()));

        // Without damai-ssid the gateway answers -14010006, which reaches Dart as error_code.
        Map<?, ?> expired = (Map<?, ?>) call("mtop_plugin", "sendRequest", Map.of("apiName", CheckMtopApi.TICKLET_LIST_PERFORM_INFO_API, "apiVersion", "1.0"));
        assertEquals("-14010006", expired.get("error_code"));
        // An API the stub does not know answers FAIL_SYS_API_NOT_FOUNDED.
        Map<?, ?> unknown = (Map<?, ?>) call("mtop_plugin", "sendRequest", Map.of("apiName", "mtop.damai.no.such.api", "apiVersion", "1.0", "damai-ssid", "s1"));
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", unknown.get("error_code"));
        // getEnv answers the ordinal of AppConfig's current environment, an int rather than its
        // name.
        assertEquals(AppConfig.getEnv().ordinal(), call("mtop_plugin", "getEnv", null));
    }

    @Test
    public void mtopPluginAnswersATimeoutOnceAndDropsTheLateReply() throws Exception {
        // A loopback server socket that accepts but never responds. A backlog of 1 is enough for
        // the single request.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("gateway.url", "http://127.0.0.1:" + silent.getLocalPort());
            AtomicReference<Object> reply = new AtomicReference<>();
            dart("mtop_plugin", "sendRequest", Map.of("apiName", CheckMtopApi.TICKLET_LIST_PERFORM_INFO_API, "apiVersion", "1.0", "damai-ssid", "s1"), reply);
            // Waits until the plugin has connected, so the clock advance below runs while a
            // request is in flight.
            Socket request = silent.accept();
            // Moving the main looper clock 66 seconds fires the plugin's timeout, which answers
            // error_code -100.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(66));
            assertEquals("-100", ((Map<?, ?>) reply.get()).get("error_code"));
            // Closing the connection lets the request thread end with its late outcome.
            request.close();
            silent.close();
            // Waits for every thread named mtop- to end, then drains the looper so any late reply
            // would be delivered.
            await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("mtop-")));
            shadowOf(getMainLooper()).idle();
            // Still -100, so whatever the closed connection produced did not overwrite the
            // timeout's answer.
            assertEquals("-100", ((Map<?, ?>) reply.get()).get("error_code"));
        }
    }

    /**
     * Names a raw sound the same way the transform in the vibration test does, so equal
     * DataSources mean the same sound.
     */
    private DataSource raw(int id) throws Exception {
        return DataSource.toDataSource("raw@" + page.getResources().openRawResourceFd(id).getStartOffset());
    }

    /**
     * Invokes a method as if Dart had called it, and stores the outcome. Errors become "error code
     * message" and notImplemented becomes its own string.
     */
    private static void dart(String channel, String method, Object args, AtomicReference<Object> reply) {
        FlutterBoost.instance().getEngine().getDartExecutor().invokeFromDart(channel, new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                // null is replaced by a string because call treats a null reference as no reply
                // yet.
                reply.set(result == null ? "null" : result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.set("error " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                reply.set("notImplemented");
            }
        });
    }

    /** A call whose reply the Dart side waits for. */
    private static Object call(String channel, String method, Object args) throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>();
        dart(channel, method, args, reply);
        // Returns whatever is set when await stops. If no reply came within about five seconds, it
        // returns null rather than failing here.
        await(() -> reply.get() != null);
        return reply.get();
    }

    /** A call the plugin never answers. */
    private static void send(String channel, String method, Object args) {
        dart(channel, method, args, new AtomicReference<>());
        // Drains the main looper once. Nothing waits for a reply.
        shadowOf(getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of a 20 ms sleep followed by a looper drain, about five seconds in
        // all. On timeout it returns silently and leaves the failure to the assertion.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}
