package cn.ixtanix.mev.middleware.callback;

/**
 * 扫码改变
 */
public interface OnScanBackListener {


    /**
     * 初始化
     *
     * @param initTime 初始化时间
     * @param flag     结果
     */
    void initBack(long initTime, boolean flag);


    /**
     * 结果
     */
    void onScanBack(String value);


}
