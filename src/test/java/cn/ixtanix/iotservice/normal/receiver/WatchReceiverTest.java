/*
 * Sends the watchdog's broadcasts to the application and checks that a restart request schedules
 * an alarm that opens the watched app's splash activity. The start broadcast names the splash
 * activity and must come before the restart request. Idling the main looper delivers both
 * broadcasts before the alarm is inspected.
 */
package cn.ixtanix.iotservice.normal.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import cn.ixtanix.iotservice.normal.IotNormalClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The watchdog's broadcasts, received through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class WatchReceiverTest {

    @After
    public void tearDown() {
        // Closes the client singleton that the test initialised with the application.
        IotNormalClient.getInstanse().closeAndExit();
    }

    @Test
    public void watchedAppIsRestartedOnRequest() {
        Application app = RuntimeEnvironment.getApplication();
        // The client gets the application context before any broadcast arrives.
        IotNormalClient.getInstanse().initContext(app);
        // The start request carries the splash activity's class name that the later restart
        // targets.
        app.sendBroadcast(new Intent(WatchReceiver.ACTION_START).setPackage("com.example.gate")
                .putExtra(WatchReceiver.KEY_SPLASHACTIVITY, "com.example.gate.Splash"));
        app.sendBroadcast(new Intent(WatchReceiver.ACTION_RESTARTAPP).setPackage("com.example.gate"));
        // Runs the main looper so both queued broadcasts are handled before the alarms are read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm's PendingIntent must open the splash class named in the start request and
        // carry msg restart_app.
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.example.gate.Splash", restart.getComponent().getClassName());
        assertEquals("restart_app", restart.getStringExtra("msg"));
    }
}
