// Stand-in for the Phenix image loader's success event (not on Maven Central).
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

public class SuccPhenixEvent {
    private final BitmapDrawable drawable;

    public SuccPhenixEvent(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }
}
