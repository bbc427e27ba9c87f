/*
 * Event carrying whether scanning is open, false unless a sender sets it.
 */
package cn.ixtanix.ticketbusiness.check.event;

public class ScanStatusEvent extends BaseEvent{
    public boolean scanOpen = false;

    public ScanStatusEvent(){

    }
}
