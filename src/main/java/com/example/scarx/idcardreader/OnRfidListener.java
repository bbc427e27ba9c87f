/*
 * Receives the TID and EPC of each tag read, called on Idata70Uhf's handler thread.
 */
package com.example.scarx.idcardreader;

public interface OnRfidListener {
    void onReadSuccess(String tid, String epc);
}
