/*
 * Checks the environment-setting screen reached through its deep-link route: opening it, switching
 * to the prepare environment through the picker dialog, and the restart button. Each test opens
 * the page through open(), which first asserts that the route resolves to EnvSettingActivity. The
 * tests then click views by id and read the results from shared preferences, AppConfig and
 * Robolectric shadows.
 */
package cn.ixtanix.ticketbusiness.popcorn.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.AppConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The debug environment page, opened by its route. */
@RunWith(RobolectricTestRunner.class)
public class EnvSettingActivityTest {

    /**
     * Robolectric's application. Its package manager resolves the route, and the page's preference
     * writes land in its shared preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private EnvSettingActivity open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("damai_ticketbusiness://env_setting"));
        // buildActivity starts the class directly whatever the intent says, so resolving the
        // intent first is what makes the test fail if the manifest stops mapping this route to the
        // activity.
        assertEquals(EnvSettingActivity.class.getName(), intent.resolveActivity(app.getPackageManager()).getClassName());
        // setup() drives the activity through create, start and resume, so its views exist and
        // respond to clicks.
        return Robolectric.buildActivity(EnvSettingActivity.class, intent).setup().get();
    }

    @Test
    public void choosingPrepareStoresItForAppConfig() {
        EnvSettingActivity page = open();
        TextView name = page.findViewById(R.id.env_setting_name);
        // The label the page shows before any environment is chosen.
        assertEquals("线上环境", name.getText().toString());

        // Tapping the row opens the picker as a dialog. getLatestDialog hands back that dialog so
        // its prepare option can be clicked.
        page.findViewById(R.id.env_setting_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popcorn_env_setting_prepare).performClick();
        // One click must both store "1" under "env" in the "env_setting" preferences and make
        // AppConfig.getEnv report prepare.
        assertEquals("1", app.getSharedPreferences("env_setting", Context.MODE_PRIVATE).getString("env", null));
        assertEquals(AppConfig.EnvMode.prepare, AppConfig.getEnv());
        // The label on the already open page changes without reopening it.
        assertEquals("预发环境", name.getText().toString());
    }

    @Test
    public void restartLogsOutAndRelaunches() {
        // The file and the "flutter." key prefix are the ones Flutter's shared_preferences plugin
        // uses on Android, so the test sees what the Flutter side would read.
        SharedPreferences flutter = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        // commit() writes at once, unlike apply(), so the ssid is in place before the page opens.
        flutter.edit().putString("flutter.sp_login_ssid", "ssid-1").commit();
        EnvSettingActivity page = open();
        page.findViewById(R.id.title_right_button).performClick();
        // Logout must leave an empty string under the key. If the key were removed instead, this
        // read would give null and fail.
        assertEquals("", flutter.getString("flutter.sp_login_ssid", null));
        // The shadow records the relaunch intent instead of starting it. Its launcher category
        // shows that the app's entry screen is opened again.
        assertTrue(shadowOf(page).getNextStartedActivity().hasCategory(Intent.CATEGORY_LAUNCHER));
        // ShadowProcess records the kill of our own pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
