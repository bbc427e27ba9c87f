/*
 * Registers the native actions that H5 pages can call by constructing one instance of each action
 * class with the shared context. The created objects are not kept, so any registration comes from
 * the action constructors themselves.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container;

import android.content.Context;

import cn.ixtanix.ticketbusiness.commonbusiness.h5container.action.ActionCloseWindow;
import cn.ixtanix.ticketbusiness.commonbusiness.h5container.action.ActionGetLoginKey;
import cn.ixtanix.ticketbusiness.commonbusiness.h5container.action.ActionGetUserCode;
import cn.ixtanix.ticketbusiness.commonbusiness.h5container.action.ActionGetUserInfo;
import cn.ixtanix.ticketbusiness.commonbusiness.h5container.action.ActionGoBack;
import cn.ixtanix.ticketbusiness.commonbusiness.h5container.action.ActionGoHome;
import cn.ixtanix.ticketbusiness.commonbusiness.h5container.action.ActionIsBottom;
import cn.ixtanix.ticketbusiness.commonbusiness.h5container.action.ActionLogin;
import cn.ixtanix.ticketbusiness.commonbusiness.h5container.action.ActionOpenPage;
import cn.ixtanix.ticketbusiness.commonbusiness.h5container.action.ActionOpenWindow;
import cn.ixtanix.ticketbusiness.commonbusiness.h5container.action.ActionSpecialTitle;
import cn.ixtanix.ticketbusiness.commonbusiness.h5container.action.ActionUserTrack;
import cn.ixtanix.ticketbusiness.commonbusiness.h5container.action.ActionUtdid;

public class ActionConfig {

    /**
     * This one context is handed to every action constructor in addActions.
     */
    private Context context;

    public ActionConfig(Context context) {
        this.context = context;
    }

    /**
     * 注册 native 方法
     */
    public void addActions() {
        // Each call constructs all thirteen actions afresh; calling addActions a second time
        // builds and registers every action again.
        new ActionOpenPage(context);
        new ActionLogin(context);
        new ActionUtdid(context);
        new ActionOpenWindow(context);
        new ActionCloseWindow(context);
        new ActionGoBack(context);
        new ActionIsBottom(context);
        new ActionUserTrack(context);
        new ActionGetLoginKey(context);
        new ActionGetUserCode(context);
        new ActionSpecialTitle(context);
        new ActionGoHome(context);
        new ActionGetUserInfo(context);
    }
}
