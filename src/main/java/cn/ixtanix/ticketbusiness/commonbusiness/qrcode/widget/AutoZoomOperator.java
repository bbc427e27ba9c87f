/*
 * Holds no state and offers only the clearActivity hook.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget;

/**
 * 自动放大：扫码页面销毁时释放页面
 */
public class AutoZoomOperator {

    public void clearActivity() {
    }
}
