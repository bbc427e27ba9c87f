/*
 * Generic callbacks for one read cycle: start, a typed non-null result, a failure message, or a
 * timeout.
 */
package cn.ixtanix.ticket.middleware.control.listener;

import android.support.annotation.NonNull;

public interface IReadListener<T> {
    void onStartRead();
    void onReadSuccess(@NonNull T result);
    void onReadFailed(String errorMsg);
    void onReadOverTime();
}
