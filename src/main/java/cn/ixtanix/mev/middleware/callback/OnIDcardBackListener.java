package cn.ixtanix.mev.middleware.callback;

import cn.ixtanix.mev.middleware.model.IDcardInfoMiddleware;

/**
 * 身份证状态改变
 */
public interface OnIDcardBackListener {


    /**
     * 初始化
     *
     * @param inittime 初始化时间
     * @param flag     结果
     */
    void onIDcardInit(long inittime, boolean flag);

    /**
     * Delivers ID card information as a string. Parsed data comes through onIDcardBack.
     */
    void idcardInfo(String info);

    /**
     * 识别
     */
    void onIDcardBack(long readtime, IDcardInfoMiddleware mIDcardInfo);


}
