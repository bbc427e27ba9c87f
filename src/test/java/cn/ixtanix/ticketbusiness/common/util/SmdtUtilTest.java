/*
 * Checks that SmdtUtil.openDog enables the board watchdog on SmdtManager and starts SMDTServices.
 * It also checks that the started service then feeds the watchdog exactly once. The default time
 * zone is changed for the run and always restored in finally, so the service's skipped feeding
 * window cannot make the result depend on when the test runs.
 */
package cn.ixtanix.ticketbusiness.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.smdt.SmdtManager;
import android.content.Intent;
import cn.ixtanix.ticketbusiness.common.util.service.SMDTServices;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The board's watchdog is switched on and then fed by the service. */
@RunWith(RobolectricTestRunner.class)
public class SmdtUtilTest {

    @Test
    public void openDogStartsTheServiceThatFeedsTheWatchdog() throws Exception {
        // The service skips feeding from 01:59 to 02:01 local time: pick a zone that is not there now.
        TimeZone zone = TimeZone.getDefault();
        // This is the UTC hour taken from epoch milliseconds. At 01:30 UTC it gives 1, so
        // GMT+06:00 is chosen and local time becomes 07:30. Any other hour keeps GMT, where local
        // time equals UTC and cannot fall between 01:59 and 02:01.
        int hour = (int) (System.currentTimeMillis() / 3600000 % 24);
        TimeZone.setDefault(TimeZone.getTimeZone(hour == 1 || hour == 2 ? "GMT+06:00" : "GMT"));
        try {
            feedsOnce();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void feedsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmdtManager board = SmdtManager.create(app);
        SmdtUtil.init(app).openDog();
        assertTrue(board.watchDogEnabled);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SMDTServices.class.getName(), start.getComponent().getClassName());

        // The service is created and then sent one start command using the captured intent, with
        // flags 0 and start id 1, as if the system had started it.
        Robolectric.buildService(SMDTServices.class, start).create().startCommand(0, 1);
        SMDTServices.feedThread.interrupt(); // wakes the 50 s wait at once
        // Waits at most about 2 s for the first feed to be counted. After that, exactly one feed
        // is required.
        for (int i = 0; i < 100 && board.watchDogFeeds == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, board.watchDogFeeds);
    }
}
