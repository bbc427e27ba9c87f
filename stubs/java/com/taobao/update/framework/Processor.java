// Stand-in for the update SDK's processing step (not on Maven Central).
package com.taobao.update.framework;

public interface Processor<T> {
    void execute(T context);
}
