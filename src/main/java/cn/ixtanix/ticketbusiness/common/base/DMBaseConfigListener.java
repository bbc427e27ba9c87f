/*
 * Hooks that DMBaseActivity reads: whether to show its navigation bar and which tracking builder
 * to use.
 */
package cn.ixtanix.ticketbusiness.common.base;

import cn.ixtanix.ticketbusiness.common.user.DamaiUTKey;

public interface DMBaseConfigListener {

    //是否显示Navigation
    boolean isShowNavigation();

    //获取埋点参数
    DamaiUTKey.Builder getUTBuilder();

}
