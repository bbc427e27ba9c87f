/*
 * Event carrying a single show flag for subscribers to apply.
 */
package cn.ixtanix.ticketbusiness.check.event;

public class ShowFootEvent extends BaseEvent{

    public boolean show;
}
