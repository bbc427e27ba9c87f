// Stand-in for the Phenix image loader's event listener (not on Maven Central).
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T> {
    boolean onHappen(T event);
}
