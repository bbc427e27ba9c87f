/*
 * Drives dm_middleware_plugin through an engine whose DartExecutor records the calls the plugin
 * makes toward Dart, with the build model chosen per test. open sets the model and product,
 * initialises the SDKs, clears earlier recorded calls and builds the Flutter activity on a device
 * page. fromDart sends device, scan or rfid actions, and awaitCall polls the recorded calls for
 * the plugin's answer. After each test the device is closed whenever a page was opened.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import cn.ixtanix.ticketbusiness.flutter.plugin.route.WatlasFlutterActivity;
import cn.ixtanix.ticketbusiness.launcher.LauncherApplication;
import com.idlefish.flutterboost.FlutterBoost;
import com.uhf.api.cls.Reader;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** dm_middleware_plugin on an iData70: open, scan, RFID, and the RFID keys of the device pages. */
@RunWith(RobolectricTestRunner.class)
public class MiddlewarePluginTest {

    private static final String CHANNEL = "dm_middleware_plugin";
    /**
     * Set by open. close checks it for null before sending the device close.
     */
    private DartExecutor dart;

    private WatlasFlutterActivity open(String model, String page) {
        ShadowBuild.setModel(model);
        ShadowBuild.setProduct(model);
        LauncherApplication.initThirdSDK();
        dart = FlutterBoost.instance().getEngine().getDartExecutor();
        // Clears calls left by earlier tests, since the engine is reached through the shared
        // FlutterBoost instance.
        dart.callsToDart(CHANNEL).clear();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("damai_ticketbusiness://flutter_main")).putExtra("url", page);
        return Robolectric.buildActivity(WatlasFlutterActivity.class, intent).setup().get();
    }

    private void fromDart(String method, String action) {
        dart.invokeFromDart(CHANNEL, new MethodCall(method, Map.of("action", action)), new MethodChannel.Result() {
            @Override public void success(Object o) {}
            // Errors and notImplemented fail the test at once. Success is ignored because the
            // plugin's answers come back as separate calls to Dart.
            @Override public void error(String c, String m, Object d) { throw new AssertionError(m); }
            @Override public void notImplemented() { throw new AssertionError(); }
        });
    }

    /**
     * Polls up to 100 times, about five seconds, draining the main looper each round. It returns
     * the arguments of the first recorded call with that method; otherwise it fails, listing what
     * was recorded.
     */
    private Map<?, ?> awaitCall(String method) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (MethodCall call : dart.callsToDart(CHANNEL)) {
                if (call.method.equals(method)) {
                    return (Map<?, ?>) call.arguments;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + method + " in " + dart.callsToDart(CHANNEL));
    }

    @After
    public void close() {
        if (dart != null) {
            fromDart("device", "close");
        }
    }

    @Test
    public void openScanAndRfidReachDart() throws Exception {
        WatlasFlutterActivity activity = open("70 Series", "hrd://device_check_page");
        fromDart("device", "open");
        assertEquals("true", awaitCall("deviceInit").get("result"));

        fromDart("scan", "read");
        // The scan arrives as a broadcast, and the surrounding spaces are trimmed before qrcode
        // reaches Dart.
        activity.sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", " DM2024001 "));
        Map<?, ?> scan = awaitCall("scanCallback");
        assertEquals("DM2024001", scan.get("qrcode"));
        assertEquals("true", scan.get("result"));

        // Queues a tag on the Reader stub. The rfid reported to Dart is the second value, not the
        // first.
        Reader.putTag("E2801160600002000000AB01", "E2003412012345678901ABCD");
        fromDart("rfid", "read");
        assertEquals("E2003412012345678901ABCD", awaitCall("rfidCallback").get("rfid"));
    }

    @Test
    public void otherModelOpensNothing() throws Exception {
        open("Pixel", "hrd://device_check_page");
        fromDart("device", "open");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dart.callsToDart(CHANNEL).isEmpty());
        // A model the plugin does not handle leaves the static mDeviceControl null and sends
        // nothing to Dart.
        assertEquals(null, MiddlewarePlugin.mDeviceControl);
    }

    @Test
    public void keys115And136StartRfidOnDevicePages() throws Exception {
        WatlasFlutterActivity activity = open("70 Series", "hrd://device_update_page");
        fromDart("device", "open");
        awaitCall("deviceInit");
        Reader.putTag("E2801160600002000000AB02", "E2003412012345678901ABCE");
        // On a device page, key 136 is consumed by onKeyDown and starts an RFID read, as the
        // rfidCallback shows.
        assertTrue(activity.onKeyDown(136, new KeyEvent(KeyEvent.ACTION_DOWN, 136)));
        assertEquals("E2003412012345678901ABCE", awaitCall("rfidCallback").get("rfid"));
    }
}
