// Stand-in for the Zenridex TPS SDK's ID-card reader of the C1Pro (a USB module): the reader is
// always there, and a card lies on it once handed over.
// Test entry: T2OReader.putCard(number, name) lays a card on the reader; the next checkIDCard of
// an open reader reads it (once) and returns it, otherwise checkIDCard returns null.
package com.zenridex.tps550.api.idcard;

import android.content.Context;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class T2OReader {

    private static final Queue<IdentityMsg> CARDS = new ConcurrentLinkedQueue<>();
    private boolean open;

    public static void putCard(String number, String name) {
        CARDS.add(new IdentityMsg(number, name));
    }

    public boolean openReader(Context context) {
        open = true;
        return true;
    }

    public void closeReader() {
        open = false;
    }

    public IdentityMsg checkIDCard() {
        return open ? CARDS.poll() : null;
    }
}
