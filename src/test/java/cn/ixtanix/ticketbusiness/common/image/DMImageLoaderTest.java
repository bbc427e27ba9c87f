/*
 * Loads an image through DMImageLoader from a real local HTTP server and checks what the ImageView
 * ends up showing. A 3x2 PNG is encoded in memory and served on a port the system picks. The
 * loader's with, load and into chain is given the server's address. Because loading is
 * asynchronous, the test polls while draining the main looper, then compares the shown bitmap's
 * width and height.
 */
package cn.ixtanix.ticketbusiness.common.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An image address is fetched over HTTP and shown in the view. */
@RunWith(RobolectricTestRunner.class)
public class DMImageLoaderTest {

    @Test
    public void loadsAnImageFromThisMachineIntoTheView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A non-square 3x2 size means that swapped width and height, or any other bitmap, fails
        // the final checks.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            DMImageLoader.instance().with(view.getContext())
                    .load("http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png").into(view);
            // Polls at most 100 times with a 20 ms sleep each, about 2 s. The sleep gives the
            // fetch time to finish, and idling the main looper runs whatever the loader posted to
            // set the drawable.
            for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertEquals(3, shown.getWidth());
            assertEquals(2, shown.getHeight());
        } finally {
            // The server is stopped in finally so its port is released even when an assertion
            // fails.
            server.stop(0);
        }
    }
}
