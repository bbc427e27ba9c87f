/*
 * Process-wide executor, created lazily. It wraps a ConstrainedExecutorService over a fixed pool
 * of 20 threads, with at most 20 concurrent tasks and a queue of 150. The MQTT manager uses it to
 * run connect and close work off the caller's thread.
 */
package cn.ixtanix.iotservice.normal.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalExecutorService {
    private static GlobalExecutorService sInstance;
    private static String NAME = "GlobalExecutorService";
    private static int MAX_CONCURRENT_COUNT = 20;
    private static int MAX_QUEUE_SIZE = 150;
    private ConstrainedExecutorService mExecutor;

    private GlobalExecutorService() {
        ExecutorService delegationService = Executors.newFixedThreadPool(MAX_CONCURRENT_COUNT);
        mExecutor = ConstrainedExecutorService.newConstrainedExecutor(NAME, MAX_CONCURRENT_COUNT, MAX_QUEUE_SIZE, delegationService);
    }

    /**
     * The method is synchronized, so threads racing on first use still share one instance.
     */
    public static synchronized GlobalExecutorService getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalExecutorService();
        }
        return sInstance;
    }

    /**
     * Tasks are handed straight to the constrained executor; mExecutor is set once in the
     * constructor.
     */
    public void execute(Runnable runnable) {
        if (mExecutor != null) {
            mExecutor.execute(runnable);
        }
    }
}
