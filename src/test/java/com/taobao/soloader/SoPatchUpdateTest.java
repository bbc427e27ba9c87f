/*
 * Runs the update flow end to end for .so patches. A local HTTP server serves one library body,
 * UpdateUtil is initialized, and update data listing three patch entries is fed to
 * UpdateDataSource. The test then checks which libraries SoLoader can find and what the
 * "sp_soLoader" preferences record. Only the entry whose declared size and md5 both match the
 * served bytes may survive. After each step, drain() posts a marker task to ConfigManager and
 * waits for it, and the test relies on the work queued before that marker having run.
 */
package com.taobao.soloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import cn.ixtanix.ticketbusiness.commonbusiness.update.UpdateUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateDataSource;
import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A .so patch in update data: downloaded from this machine, kept only when size and md5 match. */
@RunWith(RobolectricTestRunner.class)
public class SoPatchUpdateTest {

    /**
     * Gives the digest as lowercase hex padded to 32 digits. BigInteger drops leading zero bytes,
     * so a digest starting 0x0a prints as "0a…" here but would lose its zero without %032x.
     */
    private static String md5(byte[] b) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
    }

    private static void drain() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        ConfigManager.getInstance().Post(done::countDown);
        // False after 20 seconds means the marker task never ran.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /**
     * Builds one solist entry. Every value is a string, size included, and only the URL, size and
     * md5 differ between the three entries.
     */
    private static JSONObject so(String url, int size, String md5) {
        return new JSONObject().fluentPut("patchVersion", "2").fluentPut("patchUrl", url)
                .fluentPut("size", String.valueOf(size)).fluentPut("md5", md5).fluentPut("cpuType", "armeabi");
    }

    @Test
    public void patchIsDownloadedCheckedAndRecorded() throws Exception {
        byte[] lib = null;
        // Changes the body until its md5 starts with "0". This way the size-and-md5 check sees a
        // hash whose leading zero must survive formatting.
        for (int i = 0; lib == null || !md5(lib).startsWith("0"); i++) {
            lib = ("ELF patch " + i).getBytes();
        }
        // An effectively final copy for the handler lambda, since lib is reassigned inside the
        // loop.
        byte[] body = lib;
        // Port 0 lets the system choose a free port, which is read back when building the base
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The declared length equals the body, so every download is exactly lib.length bytes
            // whatever file name is asked for.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Sets the app's versionName to "1.0", the same value as the patch's baseVersion below.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        try {
            // Draining here lets the init work finish before any update data arrives.
            UpdateUtil.init(app);
            drain();
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            JSONArray solist = new JSONArray();
            // libgood matches both checks. libbadmd5 has the right size but another body's hash.
            // libbadsize has the right hash but declares one byte more than is served.
            solist.add(so(base + "libgood.so", lib.length, md5(lib)));
            solist.add(so(base + "libbadmd5.so", lib.length, md5("other".getBytes())));
            solist.add(so(base + "libbadsize.so", lib.length + 1, md5(lib)));
            JSONObject sopatch = new JSONObject().fluentPut("rollback", "false").fluentPut("baseVersion", "1.0")
                    .fluentPut("solist", solist);
            // The update arrives under the SCAN trigger, with the data nested as data → hasUpdate
            // and sopatch.
            UpdateDataSource.getInstance().onUpdate(UpdateConstant.SCAN, new JSONObject().fluentPut("data",
                    new JSONObject().fluentPut("hasUpdate", "true").fluentPut("sopatch", sopatch)));
            drain();
        } finally {
            // Stopping in finally frees the port even when a step above throws; stop(0) waits for
            // no open exchange.
            server.stop(0);
        }

        // The loader is asked by the short name "good" for the entry libgood.so.
        String path = SoLoader.findSoPath("good");
        assertNotNull(path);
        // The file kept on disk must hash the same as the served bytes.
        assertEquals(md5(lib), md5(Files.readAllBytes(new File(path).toPath())));
        assertNull(SoLoader.findSoPath("badmd5"));
        assertNull(SoLoader.findSoPath("badsize"));
        // The loader keeps the application of its first init (an earlier test's, in one JVM).
        SharedPreferences sp = ConfigManager.getInstance().app().getSharedPreferences("sp_soLoader", Context.MODE_PRIVATE);
        // Only the good patch is listed, and each name ends with ";".
        assertEquals("good;", sp.getString("names", ""));
        // The stored update data must still mention the good library's URL.
        assertTrue(sp.getString("so_loader_update_data", "").contains("libgood.so"));
    }
}
