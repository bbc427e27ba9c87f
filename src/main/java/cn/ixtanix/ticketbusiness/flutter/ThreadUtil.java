/*
 * Runs tasks either on the main thread, through a Handler on the main Looper, or on a fixed
 * background pool. Before posting or executing, each method clears a SecurityRunnable's stop flag.
 * removeMainThreadCallbacks sets that flag before dropping pending posts. Null tasks are ignored.
 */
package cn.ixtanix.ticketbusiness.flutter;

import android.os.Handler;
import android.os.Looper;

import cn.ixtanix.ticket.hardware.idata70.SecurityRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {
    private static ThreadUtil sInstance;

    private Handler mainHandler;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * One thread more than the processor count, e.g. 5 threads on a 4-core device.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private ExecutorService pool;


    private ThreadUtil() {
        mainHandler = new Handler(Looper.getMainLooper());
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait instead
        // of adding threads.
        pool = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "GateThread #" + idAtomicInteger.getAndIncrement());
			}
		});
	}

    /**
     * Field initializers run before the constructor body, so this counter exists before the
     * factory uses it. Threads are named GateThread #1, #2 and so on.
     */
    private AtomicInteger idAtomicInteger = new AtomicInteger(1);

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public synchronized static ThreadUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadUtil();
        }
        return sInstance;
    }

    public void postToMainThread(Runnable runnable) {
        if (null == mainHandler || null == runnable) {
            return;
        }

        if (runnable != null && runnable instanceof SecurityRunnable) {
            ((SecurityRunnable) runnable).setStopped(false);
        }

        mainHandler.post(runnable);
    }

    public void removeMainThreadCallbacks(Runnable runnable) {
        if (null == mainHandler || null == runnable) {
            return;
        }

        if (runnable != null && runnable instanceof SecurityRunnable) {
            ((SecurityRunnable) runnable).setStopped(true);
        }

        mainHandler.removeCallbacks(runnable);
    }

    /**
     * time is a delay in milliseconds, as Handler.postDelayed expects.
     */
    public void postDelayToMainThread(Runnable runnable, long time) {
        if (null == mainHandler || null == runnable) {
            return;
        }

        if (runnable != null && runnable instanceof SecurityRunnable) {
            ((SecurityRunnable) runnable).setStopped(false);
        }

        mainHandler.postDelayed(runnable, time);
    }

    public void runInBackground(Runnable runnable) {
        if (null == runnable) {
            return;
        }

        if (runnable != null && runnable instanceof SecurityRunnable) {
            ((SecurityRunnable) runnable).setStopped(false);
        }

        pool.execute(runnable);
    }
}
