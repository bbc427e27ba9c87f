/*
 * Read callbacks specialised to a String result for QR code reads.
 */
package cn.ixtanix.ticket.middleware.control.listener;

public interface OnQrCodeReadListener extends IReadListener<String> {
}
