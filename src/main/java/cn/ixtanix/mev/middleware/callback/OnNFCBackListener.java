package cn.ixtanix.mev.middleware.callback;

/**
 * NFC读取回调
 */
public interface OnNFCBackListener {


    /**
     * 结果
     */
    void onNFCBack(String value);


}
