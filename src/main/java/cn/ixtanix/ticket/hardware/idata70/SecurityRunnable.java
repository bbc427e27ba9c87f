/*
 * A volatile flag, checked when run starts, lets another thread cancel work that has not begun;
 * work already inside safeRun runs on.
 */
package cn.ixtanix.ticket.hardware.idata70;

/**
 * A Runnable that ThreadUtil can stop: once its post is removed it no longer runs its work.
 */
public abstract class SecurityRunnable implements Runnable {

    private volatile boolean stopped;

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public final void run() {
        if (!stopped) {
            safeRun();
        }
    }

    protected abstract void safeRun();
}
