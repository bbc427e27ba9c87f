/*
 * Integer codes passed as resultcode to transaction listeners; RESULT_CODE_MATCHED is an alias of
 * RESULT_CODE_SUCCESS, so both read as 0 and cannot be told apart.
 */
package com.alibaba.security.rp.verifysdk.service;

public class ResultCode {
    public static final int RESULT_CODE_SUCCESS = 0;
    /**
     * 在线认证比对成功
     */
    public final static int RESULT_CODE_MATCHED = RESULT_CODE_SUCCESS;
    /**
     * 认证阶段lib判断不匹配
     */
    public final static int RESULT_CODE_NOMATCH = 1;
    /**
     * 认证超时
     */
    public final static int RESULT_CODE_TIMEOUT = 2;
    /**
     * 在线认证网络错误
     */
    public final static int RESULT_CODE_NETWORK_ERROR = 3;
    /**
     * 已经启动过 认证流程,再次调用start方法
     */
    public final static int RESULT_CODE_ALREADY_START =5;
    public final static int RESULT_CODE_CAMERA_FAILURE = 6;
}
