package cn.ixtanix.ticketbusiness.flutter;

/**
 * A task that ThreadUtil can stop: once stopped, a run already queued does nothing.
 */
public abstract class SecurityRunnable implements Runnable {
    private volatile boolean stopped;

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public final void run() {
        if (!stopped) {
            runSafely();
        }
    }

    public abstract void runSafely();
}
