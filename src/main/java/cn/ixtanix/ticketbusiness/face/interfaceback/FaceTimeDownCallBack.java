/*
 * Countdown listener with the same two callbacks as android.os.CountDownTimer: remaining
 * milliseconds on each tick, then finish.
 */
package cn.ixtanix.ticketbusiness.face.interfaceback;

public interface FaceTimeDownCallBack {
    void onTick(long millisUntilFinished);

    void onFinish();
}
