package cn.ixtanix.mev.middleware.callback;

/**
 * LED显示回调
 */
public interface OnLedBackListener {


    /**
     * 初始化
     *
     * @param initTime 初始化时间
     * @param flag     结果
     */
    void initBack(long initTime, boolean flag);


    /**
     * Called with the value that was shown on the LED display.
     */
    void onShowBack(String value);


}
