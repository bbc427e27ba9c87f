/*
 * Lets a caller ask its host to show an embedded fragment for a given FaceVerifyResult and to
 * close it later.
 */
package cn.ixtanix.ticketbusiness.face.interfaceback;

import cn.ixtanix.ticketbusiness.face.bean.FaceVerifyResult;

public interface FaceControlCallBack {
    void showFragment(FaceVerifyResult result);                     //显示嵌入的Fragment

    void closeFragment();                                           //关闭嵌入的Fragment
}
