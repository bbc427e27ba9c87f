/*
 * Only carries the callback a title bar fires when its album entry is tapped.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget;

/**
 * 扫码标题栏的相册入口
 */
public class ScanTitleBar {

    public interface OnScanTitleBarClickListener {
        void onAlbumClicked();
    }
}
