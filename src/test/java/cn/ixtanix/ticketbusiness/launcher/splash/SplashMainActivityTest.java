/*
 * Launches the splash activity from the package's launch intent with window focus, then follows
 * the consent flow. On first start a consent dialog appears, and its privacy link opens
 * RuleActivity. Agreeing stores consent, initialises ALiFlutter and opens the Flutter container on
 * login before the splash finishes. With consent stored and a login ssid in the Flutter shared
 * preferences, no dialog appears and home opens after one second. Declining twice kills the
 * process.
 */
package cn.ixtanix.ticketbusiness.launcher.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.FrameLayout;
import android.widget.TextView;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.app.RuleActivity;
import cn.ixtanix.ticketbusiness.flutter.aliflutter.ALiFlutter;
import cn.ixtanix.ticketbusiness.flutter.plugin.route.WatlasFlutterActivity;
import cn.ixtanix.ticketbusiness.launcher.utils.SpUtils;
import java.time.Duration;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The launcher: consent, then the Flutter container on login or home. */
@RunWith(RobolectricTestRunner.class)
public class SplashMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SplashMainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashMainActivity> c = Robolectric.buildActivity(SplashMainActivity.class, intent).setup();
        // Delivers window focus as a separate step after setup.
        c.windowFocusChanged(true);
        return c.get();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Drains the main looper so work posted by the click is done before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void firstStartAsksConsentAndOpensLogin() {
        SplashMainActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", title(dialog));
        TextView content = (TextView) ((FrameLayout) dialog.findViewById(R.id.fl_dialog_content)).getChildAt(0);
        String tips = app.getString(R.string.user_tips);
        assertEquals(tips, content.getText().toString());

        Spanned text = (Spanned) content.getText();
        // Takes the clickable span at the first 《 of the tips text, the privacy link, and clicks
        // it directly.
        ClickableSpan[] privacy = text.getSpans(tips.indexOf('《'), tips.indexOf('《') + 1, ClickableSpan.class);
        privacy[0].onClick(content);
        Intent rule = shadowOf(splash).getNextStartedActivity();
        assertEquals(RuleActivity.class.getName(), rule.getComponent().getClassName());
        // RuleActivity receives a HashMap extra named params, with privateRule set to true and a
        // URL ending in mkprivacy.html.
        HashMap<?, ?> params = (HashMap<?, ?>) rule.getSerializableExtra("params");
        assertEquals("true", params.get("privateRule"));
        assertTrue(String.valueOf(params.get("url")).endsWith("mkprivacy.html"));

        click(dialog, R.id.btn_positive);
        assertTrue(SpUtils.getAgreePrivate(app));
        assertTrue(ALiFlutter.getInstance().isInit());
        Intent flutter = shadowOf(splash).getNextStartedActivity();
        assertEquals(WatlasFlutterActivity.class.getName(), flutter.getComponent().getClassName());
        assertEquals("hrd://login", flutter.getStringExtra("url"));
        // The splash finishes a little after Flutter starts, so the clock moves 100 ms before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentGivenAndLoggedInOpensHomeAfterOneSecond() {
        SpUtils.setAgreePrivate(app, true);
        // Stored in FlutterSharedPreferences under the flutter. prefix, so the launcher treats the
        // user as logged in.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.sp_login_ssid", "ssid-1").commit();
        cn.ixtanix.ticketbusiness.launcher.LauncherApplication.initThirdSDK();
        SplashMainActivity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing starts before the one-second delay has passed.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("hrd://fhome", shadowOf(splash).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void declineShowsSecondDialogThenExits() {
        launch();
        // Declining opens a second dialog with the refusal message instead of exiting.
        click(ShadowDialog.getLatestDialog(), R.id.btn_negative);
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("若您不同意，很遗憾我们将无法为您提供服务",
                ((TextView) second.findViewById(R.id.tv_msg)).getText().toString());
        // The second dialog's positive button returns to the consent dialog without storing
        // consent.
        click(second, R.id.btn_positive);
        assertEquals("温馨提示", title(ShadowDialog.getLatestDialog()));
        assertFalse(SpUtils.getAgreePrivate(app));

        // Declining the consent dialog and then the second dialog kills the process.
        click(ShadowDialog.getLatestDialog(), R.id.btn_negative);
        click(ShadowDialog.getLatestDialog(), R.id.btn_negative);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
