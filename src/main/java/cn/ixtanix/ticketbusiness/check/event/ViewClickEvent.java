/*
 * Click event: handlers compare mButton against view ids and cast mMessage to the payload type
 * that button expects.
 */
package cn.ixtanix.ticketbusiness.check.event;

public class ViewClickEvent extends BaseEvent{

    public int mButton;
    public String mSender;
    public String mReceiver;
    public Object mMessage;

}
