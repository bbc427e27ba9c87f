// Stand-in for the Zenridex TPS SDK's smart-card reader base: no card slot here, so every
// exchange fails (-1) and no ATR is held.
package com.zenridex.tps550.api.reader;

import android.content.Context;

public abstract class CardReader2 {

    protected Context context;
    protected int cardType;
    protected int mSlot;
    protected int calSlot;
    protected ICCardReader mICCardReader;
    protected int reader_type = -1;
    protected ICCardReader reader = new ICCardReader(null);
    protected byte[] mATR;

    public abstract int AT24CXX_read(int slot, int addr, int len, byte[] buf, int[] rlen);

    public abstract int AT24CXX_write(int slot, int addr, byte[] buf, int len);

    protected int send_apdu(byte[] command, byte[] response) {
        return -1;
    }
}
