/*
 * Process-wide helper that runs tasks either on the Android main thread or on a fixed background
 * pool. getInstance lazily creates the single instance, and its main-thread Handler and pool then
 * live for the rest of the process. Before a task is posted or executed, a SecurityRunnable is
 * marked not stopped, and removing it from the main thread marks it stopped, so the runnable can
 * tell that it was cancelled.
 */
package cn.ixtanix.ticket.hardware.idata70;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 获取工作线程提交线程
 *
 */

public class ThreadUtil {

	private static ThreadUtil sInstance;

	private Handler mainHandler;

	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

	private  static final int CORE_POOL_SIZE = CPU_COUNT + 1;

	private ExecutorService pool;

	private AtomicInteger idAtomicInteger = new AtomicInteger(1);


	private ThreadUtil() {
		mainHandler = new Handler(Looper.getMainLooper());
		// Core and maximum size are both CPU_COUNT + 1 and the queue is unbounded, so the pool
		// never grows past that count and extra tasks wait; for example, 4 processors give 5
		// threads. Threads are named "GateThread #1", "GateThread #2" and so on.
		pool = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "GateThread #" + idAtomicInteger.getAndIncrement());
			}
		});
	}

	/**
	 * Synchronized so two threads making the first call at once cannot create two instances.
	 */
	public static synchronized ThreadUtil getInstance() {
		if (sInstance == null) {
			sInstance = new ThreadUtil();
		}
		return sInstance;
	}

	public void postToMainThread(Runnable runnable) {
		if (mainHandler != null && runnable != null) {
			if (runnable instanceof SecurityRunnable) {
				((SecurityRunnable) runnable).setStopped(false);
			}
			mainHandler.post(runnable);
		}
	}


	/**
	 * Removes only callbacks still pending on the main thread; one that is already running is not
	 * interrupted and sees only the stopped flag.
	 */
	public void removeMainThreadCallbacks(Runnable runnable) {
		if (mainHandler != null && runnable != null) {
			if (runnable instanceof SecurityRunnable) {
				((SecurityRunnable) runnable).setStopped(true);
			}
			mainHandler.removeCallbacks(runnable);
		}
	}


	public void postDelayToMainThread(Runnable runnable, long delay) {
		if (mainHandler != null && runnable != null) {
			if (runnable instanceof SecurityRunnable) {
				((SecurityRunnable) runnable).setStopped(false);
			}
			mainHandler.postDelayed(runnable, delay);
		}
	}


	public void runInBackground(Runnable runnable) {
		if (runnable != null) {
			if (runnable instanceof SecurityRunnable) {
				((SecurityRunnable) runnable).setStopped(false);
			}
			pool.execute(runnable);
		}
	}
}
