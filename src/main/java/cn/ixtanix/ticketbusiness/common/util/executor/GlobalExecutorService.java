/*
 * Provides one process-wide executor: a fixed pool of 20 threads wrapped in a
 * ConstrainedExecutorService that allows 20 concurrent tasks and 150 queued ones. getInstance is
 * synchronized, so simultaneous first calls still build only one instance.
 */
package cn.ixtanix.ticketbusiness.common.util.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalExecutorService {

    private ConstrainedExecutorService mExecutor;
    private static GlobalExecutorService sInstance;
    private static String NAME = "GlobalExecutorService";
    private static int MAX_CONCURRENT_COUNT = 20;
    private static int MAX_QUEUE_SIZE = 150;

    private GlobalExecutorService() {
        ExecutorService delegationService = Executors.newFixedThreadPool(MAX_CONCURRENT_COUNT);
        mExecutor = ConstrainedExecutorService.newConstrainedExecutor(NAME, MAX_CONCURRENT_COUNT, MAX_QUEUE_SIZE, delegationService);
    }

    public static synchronized GlobalExecutorService getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalExecutorService();
        }
        return sInstance;
    }

    /**
     * Tasks are handed to the constrained wrapper, not the raw pool, so its concurrency and queue
     * limits apply.
     */
    public void execute(Runnable runnable) {
        if (mExecutor != null) {
            mExecutor.execute(runnable);
        }
    }
}
