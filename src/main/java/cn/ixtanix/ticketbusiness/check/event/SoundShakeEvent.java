/*
 * Event carrying a success flag and message text, defaulting to failure and an empty string.
 */
package cn.ixtanix.ticketbusiness.check.event;

public class SoundShakeEvent extends BaseEvent{

    public boolean isSuccess = false;
    public String message = "";

}
