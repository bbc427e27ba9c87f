/*
 * A single no-argument callback, used to notify a caller without passing any data.
 */
package cn.ixtanix.ticketbusiness.face.interfaceback;

public interface FaceCallBack {
    void callBackFunc();
}
