package cn.ixtanix.mev.middleware;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.ixtanix.mev.middleware.callback.OnScanBackListener;
import cn.ixtanix.mev.middleware.util.HexStringUtils;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** A C1Pro terminal: the serial scanner's chunks make one code, and a right result lights the LED green. */
@RunWith(RobolectricTestRunner.class)
public class C1ProDevicesTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scannerChunksMakeOneCodeAndRightShowsGreen() throws Exception {
        File scanner = tmp.newFile("ttyACM0");
        File led = tmp.newFile("ttyS0");
        System.setProperty("seriport.map./dev/ttyACM0", scanner.getPath());
        System.setProperty("seriport.map./dev/ttyS0", led.getPath());
        ShadowBuild.setModel("TPS708");
        ShadowBuild.setProduct("rk3399_all");
        BaseDevicesControl control = DevicesOperateControl.createControl(RuntimeEnvironment.getApplication());
        List<String> codes = new ArrayList<>();
        control.setScanListener(new OnScanBackListener() {
            @Override public void initBack(long initTime, boolean flag) {}
            @Override public void onScanBack(String value) { codes.add(value); }
        });

        Files.write(scanner.toPath(), "DM2024".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        Thread.sleep(30);
        Files.write(scanner.toPath(), "0001".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        Thread.sleep(120);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("DM20240001"), codes);

        control.getLedcardControl().showRight();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        String frames = HexStringUtils.bytesToHexString(Files.readAllBytes(led.toPath()));
        assertTrue(frames, frames.contains("AAAAAA966900058021000100A7"));

        control.onDestory();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.clearProperty("seriport.map./dev/ttyACM0");
        System.clearProperty("seriport.map./dev/ttyS0");
    }
}
