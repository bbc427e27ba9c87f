/*
 * Plain holder for the message, button label and click handler that StateView.setStateViewBuilder
 * applies; unset fields stay null.
 */
package cn.ixtanix.ticketbusiness.uikit.stateview;

import android.view.View;

public class StateViewBuilder {

    //显示文案消息
    public String message;
    //显示按钮文案
    public String buttonText;
    //显示按钮操作
    public View.OnClickListener buttonClickListener;

    public StateViewBuilder() {
    }
}
