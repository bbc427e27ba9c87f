/*
 * Robolectric tests that run C1ProIDcardControl's background read thread alongside the main looper
 * and check that the reader stays closed, recovers, or stays stopped. Cards are fed through
 * T2OReader.putCard. The listener records each delivered ID number in cards, and the tests compare
 * that list. Each test drives time with run(), which advances the looper faster than real time.
 */
package cn.ixtanix.mev.middleware.C1Pro.idcard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.ixtanix.mev.middleware.callback.OnIDcardBackListener;
import cn.ixtanix.mev.middleware.model.IDcardInfoMiddleware;
import com.zenridex.tps550.api.idcard.T2OReader;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The C1Pro ID-card reader's read thread, watchdog and close, as C1ProDevicesControl builds it. */
@RunWith(RobolectricTestRunner.class)
public class C1ProIDcardControlTest {
    /**
     * Filled from the listener callback and read by the test thread, so it is a concurrent list.
     */
    private final List<String> cards = new CopyOnWriteArrayList<>();
    private C1ProIDcardControl control;

    @Before
    public void setUp() {
        control = new C1ProIDcardControl(RuntimeEnvironment.getApplication());
        control.setIdcardBackListener(new OnIDcardBackListener() {
            @Override
            public void onIDcardInit(long inittime, boolean flag) {
            }

            @Override
            public void idcardInfo(String info) {
            }

            @Override
            public void onIDcardBack(long readtime, IDcardInfoMiddleware info) {
                cards.add(info.getIdCardNumber());
            }
        });
    }

    @After
    public void tearDown() {
        // Only a reader that still exists is closed, so a test that already closed it is not
        // closed twice.
        if (control.t2oReader != null) {
            control.closeDevices();
        }
    }

    @Test
    public void closedReaderStaysClosedWhenAnInitWasPending() throws Exception {
        control.closeDevices();
        // Gives a pending init five looper-seconds to run; after closeDevices the reader must not
        // reappear.
        run(5);
        assertNull(control.t2oReader);
        assertFalse(control.isReading);
    }

    @Test
    public void readingResumesAfterTheReaderWentMissingMidRead() throws Exception {
        run(2);
        assertTrue(control.isReading);
        // Drops the reader while a read is under way; the next four seconds give the control time
        // to notice and rebuild it.
        control.t2oReader = null;
        run(4);
        T2OReader.putCard("110101199001010011", "张三");
        // Polls for up to 20 more seconds. The exact one-element list then shows the card arrived
        // once, not twice.
        for (int i = 0; i < 20 && cards.isEmpty(); i++) {
            run(1);
        }
        assertEquals(List.of("110101199001010011"), cards);
    }

    @Test
    public void stoppedReaderIsNotRestartedByTheWatchdog() throws Exception {
        run(2);
        control.stopRead();
        // Real wall-clock time passes here, so time-based checks on the read thread elapse before
        // the looper runs again.
        Thread.sleep(10500);
        run(4);
        assertFalse(control.isReading);
    }

    /** Lets the read thread and the main looper run side by side for about that many seconds. */
    private static void run(int seconds) throws InterruptedException {
        // Each round sleeps 50 ms and advances the looper 200 ms. For example, run(2) is 10
        // rounds: 0.5 s of real time and 2 s of looper time.
        for (int i = 0; i < seconds * 5; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
