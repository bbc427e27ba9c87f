// Stand-in for the Phenix image loader's memory-cache miss event (not on Maven Central).
package com.taobao.phenix.intf.event;

public class MemCacheMissPhenixEvent {
}
