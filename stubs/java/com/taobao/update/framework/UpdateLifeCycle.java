// Stand-in for the update SDK's updater base (not on Maven Central).
package com.taobao.update.framework;

public abstract class UpdateLifeCycle {
}
