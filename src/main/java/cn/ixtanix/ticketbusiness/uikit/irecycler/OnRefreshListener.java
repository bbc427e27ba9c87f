package cn.ixtanix.ticketbusiness.uikit.irecycler;

/**
 * 刷新监听
 */
public interface OnRefreshListener {

    /**
     * Refresh
     */
    public void onRefresh();

}
