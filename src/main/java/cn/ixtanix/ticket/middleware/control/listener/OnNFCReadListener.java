/*
 * Read callbacks specialised to a String result for NFC tag reads.
 */
package cn.ixtanix.ticket.middleware.control.listener;

public interface OnNFCReadListener extends IReadListener<String> {
}
