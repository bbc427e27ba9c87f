package cn.ixtanix.ticketbusiness.common.mtop;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

/**
 * A listener that takes the raw mtop replies itself, in place of DMMtopRequestListener.
 */
public abstract class DMMtopCacheListener implements IRemoteBaseListener {
}
