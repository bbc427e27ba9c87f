// Stand-in for the TLog SDK's log levels (not on Maven Central).
package com.taobao.tao.log;

public enum LogLevel {
    D, I, E
}
