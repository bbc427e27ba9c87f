/*
 * Keeps no state; clear returns at once without doing anything.
 */
package cn.ixtanix.ticketbusiness.check.rx;

/**
 * 页面订阅管理：页面销毁时清理（检票页面的请求由回调自行判断页面状态）
 */
public class RxManager {

    public void clear() {
    }
}
