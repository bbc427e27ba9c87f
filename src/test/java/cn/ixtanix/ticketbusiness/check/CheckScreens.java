/*
 * Helpers the check-screen tests share. waitFor alternates real sleeps with running the main
 * looper, text reads a TextView's text, and frame builds a camera preview frame containing a QR
 * code.
 */
package cn.ixtanix.ticketbusiness.check;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** What the check-screen tests share: waiting on the main looper, reading texts, camera frames. */
public final class CheckScreens {
    private CheckScreens() {
    }

    /** Runs the main looper until condition holds (5 s at most), then asserts it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, so 5 s in all; each round sleeps in real time for background
        // threads and then runs what they posted to the main looper.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition still false after 5 s fails the test.
        assertTrue(condition.getAsBoolean());
    }

    /** The text of the TextView id inside an Activity or a View, or null if there is none. */
    public static String text(Object parent, int id) {
        // Any parent that is neither a View nor an Activity throws ClassCastException.
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((Activity) parent).findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** A 640x480 NV21 preview frame showing the QR code of text. */
    public static byte[] frame(String text) throws Exception {
        // The 300 by 300 QR module matrix is placed pixel for pixel in the frame.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 needs 1.5 bytes per pixel: a 640 by 480 luma plane of 307200 bytes, then 153600
        // bytes of interleaved chroma, 460800 bytes in all.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // 128 leaves the chroma bytes neutral so the frame is grey-scale; the luma plane is
        // overwritten below.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The code is centred: (640 - 300) / 2 = 170 and (480 - 300) / 2 = 90, so it
                // covers x 170 to 469 and y 90 to 389, with qr indexed relative to that corner.
                boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && qr.get(x - 170, y - 90);
                // Dark modules get luma 0 and everything else 255, giving black on white.
                nv21[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }
}
