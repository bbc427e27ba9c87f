// Stand-in for the update SDK's thread hook (not on Maven Central).
package com.taobao.update.adapter;

public interface ThreadExecutor {
    void execute(Runnable runnable);

    void delayExecute(Runnable runnable, int delayMillisecond);
}
