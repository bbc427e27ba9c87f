/*
 * Limits how many tasks run at once on a shared Executor: execute queues the task, then starts a
 * worker only while fewer than mMaxConcurrency workers are out. Each worker runs one queued task.
 * When it finishes, it frees its slot and starts another worker if tasks still wait.
 */
package cn.ixtanix.iotservice.normal.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on the delegate executor, at most maxConcurrency at a time; up to queueSize more
 * wait, and any further task is rejected.
 */
public class ConstrainedExecutorService implements Executor {
    private final String mName;
    private final Executor mExecutor;
    private final int mMaxConcurrency;
    private final BlockingQueue<Runnable> mWorkQueue;
    /**
     * Workers handed to mExecutor and not yet finished; the compare-and-set in startWorkerIfNeeded
     * never raises it past mMaxConcurrency.
     */
    private final AtomicInteger mPendingWorkers = new AtomicInteger();

    private final Runnable mTaskRunner = new Runnable() {
        @Override
        public void run() {
            try {
                // Another worker may have taken the task first and left the queue empty, so null
                // is skipped.
                Runnable runnable = mWorkQueue.poll();
                if (runnable != null) {
                    runnable.run();
                }
            } finally {
                mPendingWorkers.decrementAndGet();
                if (!mWorkQueue.isEmpty()) {
                    startWorkerIfNeeded();
                }
            }
        }
    };

    private ConstrainedExecutorService(String name, int maxConcurrency, Executor executor, BlockingQueue<Runnable> workQueue) {
        mName = name;
        mExecutor = executor;
        mMaxConcurrency = maxConcurrency;
        mWorkQueue = workQueue;
    }

    public static ConstrainedExecutorService newConstrainedExecutor(String name, int maxConcurrency, int queueSize, Executor executor) {
        return new ConstrainedExecutorService(name, maxConcurrency, executor, new LinkedBlockingQueue<Runnable>(queueSize));
    }

    @Override
    public void execute(Runnable runnable) {
        if (!mWorkQueue.offer(runnable)) {
            throw new RejectedExecutionException(mName + " queue is full, size=" + mWorkQueue.size());
        }
        startWorkerIfNeeded();
    }

    private void startWorkerIfNeeded() {
        int count = mPendingWorkers.get();
        // Raises the count only from the value just read. With max 2 and two workers out, a third
        // task stays queued until a worker's finally drops the count to 1 and starts another.
        while (count < mMaxConcurrency) {
            if (mPendingWorkers.compareAndSet(count, count + 1)) {
                mExecutor.execute(mTaskRunner);
                return;
            }
            count = mPendingWorkers.get();
        }
    }
}
