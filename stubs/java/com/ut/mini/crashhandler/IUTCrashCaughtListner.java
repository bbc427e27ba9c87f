// Stand-in for the UT analytics SDK's crash listener type (not on Maven Central).
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
