/*
 * Callback that receives the decoded text of each scan.
 */
package cn.ixtanix.ticket.hardware.idata70.scan;

public interface ScanListener {


    void onReadResult(String s);


}
