/*
 * Receives serial bytes on the reader thread; only the first size bytes are valid.
 */
package cn.ixtanix.seriport.api;

public interface DmSeriportDataListener {
    public void onDataReceive(byte[] buffer, int size);
}
