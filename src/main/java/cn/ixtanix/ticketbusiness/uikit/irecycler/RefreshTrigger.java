package cn.ixtanix.ticketbusiness.uikit.irecycler;

/**
 * 刷新状态
 */
public interface RefreshTrigger {

    /**
     * Refresh start
     */
    public void onStart(boolean automatic, int headerHeight, int finalHeight);

    /**
     * Refresh End
     */
    public void onComplete();

    /**
     * Moving
     */
    public void onMove(boolean finished, boolean automatic, int moved);

    /**
     * Released to refresh
     */
    public void onRelease();

    /**
     * Refresh
     */
    public void onRefresh();

    /**
     * Reset
     */
    public void onReset();

}
