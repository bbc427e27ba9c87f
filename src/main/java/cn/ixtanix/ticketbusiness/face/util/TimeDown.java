/*
 * A CountDownTimer that forwards each tick and the final finish to a FaceTimeDownCallBack, so
 * callers can react without subclassing the timer.
 */
package cn.ixtanix.ticketbusiness.face.util;

import android.os.CountDownTimer;

import cn.ixtanix.ticketbusiness.face.interfaceback.FaceTimeDownCallBack;

public class TimeDown extends CountDownTimer {

    /**
     * Must be set before start(), because onTick and onFinish call it without a null check.
     */
    private FaceTimeDownCallBack callBack;

    public TimeDown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setCallBack(FaceTimeDownCallBack callBack){
        this.callBack = callBack;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        callBack.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        callBack.onFinish();
    }
}
