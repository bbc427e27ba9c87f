// Stand-in for the Zenridex TPS SDK's contact-card reader: no card slot here, so each call fails
// (ZenridexException, or -1 where the SDK returns a code).
package com.zenridex.tps550.api.reader;

import android.content.Context;

import com.zenridex.tps550.api.ZenridexException;

public class ICCardReader {

    public ICCardReader(Context context) {
    }

    private static ZenridexException noSlot() {
        return new ZenridexException("no card slot");
    }

    public int AT24CXX_read(int slot, int addr, int len, byte[] buf, int[] rlen) throws ZenridexException {
        throw noSlot();
    }

    public int AT24CXX_write(int slot, int addr, byte[] buf, int len) throws ZenridexException {
        throw noSlot();
    }

    public byte[] transmit(int slot, byte[] command, int length) throws ZenridexException {
        throw noSlot();
    }

    public int set_mode(int slot, int mode) throws ZenridexException {
        throw noSlot();
    }

    public int transmit(byte[] command, int length, byte[] response, int[] responseLength) {
        return -1;
    }

    public int getProtocol(byte[] protocol) {
        return -1;
    }
}
