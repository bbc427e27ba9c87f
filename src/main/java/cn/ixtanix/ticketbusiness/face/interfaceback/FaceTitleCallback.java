/*
 * FaceTitleView calls this listener for its back button, right icon and right text; each activity
 * in this package implements it.
 */
package cn.ixtanix.ticketbusiness.face.interfaceback;

public interface FaceTitleCallback {


    /**
     * 返回键
     */
    void onClickPressBack();

    /**
     * 点击右侧图标
     */
    void onClickRightIcon();

    /**
     * 点击右侧文本
     */
    void onClickRightText();
}
