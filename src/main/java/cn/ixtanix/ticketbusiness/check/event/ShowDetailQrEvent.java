/*
 * Event that carries a Bitmap for a subscriber to display.
 */
package cn.ixtanix.ticketbusiness.check.event;

import android.graphics.Bitmap;

public class ShowDetailQrEvent extends BaseEvent{

    public Bitmap bitmap;

}
