/*
 * A static single background thread shared by scan pages, which must be opened and closed
 * explicitly.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码页面的后台线程（相册图片识别）
 */
public class ScanExecutor {

    private static ExecutorService sExecutor;

    public static synchronized void open() {
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void close() {
        if (sExecutor != null) {
            // Interrupts running work and drops queued tasks; open() can start a fresh thread
            // afterwards.
            sExecutor.shutdownNow();
            sExecutor = null;
        }
    }

    public static synchronized void execute(Runnable runnable) {
        // Tasks given while the executor is closed are dropped silently.
        if (sExecutor != null) {
            sExecutor.execute(runnable);
        }
    }
}
