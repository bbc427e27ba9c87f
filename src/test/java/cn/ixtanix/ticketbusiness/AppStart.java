/*
 * Starts the whole app under Robolectric from its launcher intent, with the gateway serving stub
 * data and an authenticating MQTT broker on a free loopback port, both found through system
 * properties. It prints the visible texts of the splash screen, taps the positive button of a
 * consent dialog when one is showing, and then opens and prints the screen the splash starts. The
 * broker and gateway are stopped in a finally block, so a failing step still frees both ports.
 */
package cn.ixtanix.ticketbusiness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import gateway.MtopGateway;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.Properties;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): the app in Robolectric from the launcher intent, with the gateway and
 * the MQTT broker on this machine; prints what each screen shows and taps what a person would.
 * Not part of the test run: `mvn -B -ntp -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The gateway port comes from the gateway.port property; without it 0 is passed and any
        // free port is used.
        MtopGateway gateway = MtopGateway.start(Integer.getInteger("gateway.port", 0), "stubs/gateway/data.json");
        System.setProperty("gateway.url", gateway.url());
        System.setProperty("rsa.public.key.file", "stubs/gateway/rsa_public.pem");
        int port;
        // The socket is closed as soon as the port is known so the broker can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        Server broker = new Server();
        // Same authentication as the tests use: anonymous clients are refused and only admin with
        // password password is accepted, with no interceptors.
        broker.startServer(new MemoryConfig(p), Collections.emptyList(), null,
                (clientId, user, password) -> "admin".equals(user) && "password".equals(new String(password)), null);
        System.setProperty("iot.broker.host", "127.0.0.1");
        System.setProperty("iot.broker.port", String.valueOf(port));
        System.out.println("gateway " + gateway.url() + ", MQTT broker tcp://127.0.0.1:" + port);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The launcher intent the package manager reports for the app's package decides which
            // activity runs first.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup takes the activity through create, start and resume before it is printed.
            ActivityController<?> splash = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
            // Reports window focus to the splash activity after setup.
            splash.windowFocusChanged(true);
            print(splash.get());
            Dialog consent = ShadowDialog.getLatestDialog();
            // The consent dialog is tapped only when one is showing, so a run without it goes
            // straight on.
            if (consent != null && consent.isShowing()) {
                System.out.println("tap 同意");
                consent.findViewById(R.id.btn_positive).performClick();
            }
            // Two seconds of looper time let the splash screen start its next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            // The next activity is built from the intent the splash screen started, so it gets the
            // same extras.
            Activity flutter = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            print(flutter);
        } finally {
            broker.stopServer();
            gateway.stop();
        }
    }

    private static void print(Activity activity) {
        // Prints a header with the activity's class name, then its visible texts, then those of
        // the latest dialog if it is showing.
        System.out.println("== screen " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            texts(dialog.getWindow().getDecorView());
        }
    }

    private static void texts(View view) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are printed; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Walks the tree depth first, so texts print in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
