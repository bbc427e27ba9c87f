/*
 * Event posted when scanning restarts; the C1 page re-arms result handling only when scanOpen is
 * true.
 */
package cn.ixtanix.ticketbusiness.check.event;

public class ScanStartEvent extends BaseEvent{

    public ScanStartEvent(){}
    public boolean scanOpen = false;
}
