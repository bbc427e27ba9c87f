/*
 * Common parent type for the event objects posted to the fragments' @Subscribe handlers.
 */
package cn.ixtanix.ticketbusiness.check.event;

public class BaseEvent {

    public BaseEvent(){

    }

}
