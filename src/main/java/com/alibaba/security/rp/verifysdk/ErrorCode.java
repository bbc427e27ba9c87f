/*
 * Defines the integer status codes used across this SDK as plain int constants: 0 for success, -1
 * for a generic failure, and grouped ranges for parameter, input, output, version-mismatch,
 * licence and loading errors. They are not an enum, so any int that a native call returns can be
 * compared against them directly.
 */
package com.alibaba.security.rp.verifysdk;

/**
 * sdk验证返回错误码， int 类型， 成功为正常返回None,失败根据错误原因返回
 */
public class ErrorCode
{
    /*
    0 ：正确
    -1 ： 未知错误
    100 ：错误的参数(传入过程出错)

    输入错误：
    1000：传入参数错误，例如人脸传入的宽、高、数据，或者文件特征码等错误
    1001：应用尚未进行初始化
    1002：重复调用了初始化
    101：错误的参数(py调用出错)

    输出错误：
    1103：任务取消
    1201：特征码大小错误

    初始化错误：
    5000 ：授权过程错误（综合错误码， 初始化时无法破解则返回该值）
    5001：无效的授权参数
    5002 ：授权码数据格式错误（例如输入的authkey是乱码）
    5003 ：错误的验签
    5004 ：错误的包名
    5005 ：错误的授权公钥
    6001：模型动态链接库加载错误
    6002：模型文件不存在或路径错误
     */
    public static final int VERIFYSDK_ERR_CODE_SUCCESS = 0;
    /**
     * VerifySDK.init returns this -1 when either native library fails to load; it is a different
     * value from VERIFYSDK_ERR_CODE_UNKNOWN (9999) below.
     */
    public static final int VERIFYSDK_ERR_CODE_FAILED = -1;
    /**
     * 100 and 101 are separate from the 1000-based input group, so a range check such as code >=
     * 1000 does not catch them.
     */
    public static final int VERIFYSDK_ERR_CODE_BAD_PARAM = 100;
    public static final int VERIFYSDK_ERR_CODE_ACCESS_WORK_FAILED = 101;

    // 输入错误：
    public static final int VERIFYSDK_ERR_CODE_INVALID_PARAM = 1000;
    public static final int VERIFYSDK_ERR_CODE_SDK_NOT_INIT = 1001;
    public static final int VERIFYSDK_ERR_CODE_INIT_MULT_TIME = 1002;

    // 输出错误：
    public static final int VERIFYSDK_ERR_CODE_CANCEL = 1103;
    public static final int VERIFYSDK_ERR_CODE_FEATURE_SIZE_ERROR = 1201;
    /**
     * 9999 lies outside every numbered group, so a caller that tests only for -1 as failure does
     * not treat this code as an error.
     */
    public static final int VERIFYSDK_ERR_CODE_UNKNOWN = 9999;
    // 传入的图片文件不存在
    public static final int VERIFYSDK_ERR_CODE_FILE_NOT_EXIST = 1100;
    // 传入的文件大小有误
    public static final int VERIFYSDK_ERR_CODE_FILE_SIZE_ERROR = 1101;
    // library和工程版本不匹配
    public static final int VERIFYSDK_ERR_CODE_VERSION_NOT_MATCH = 1102;
    // 管道正忙，或有相同的seq正在处理
    public static final int VERIFYSDK_ERR_CODE_BUSY = 1104;

    // library和模型文件不匹配
    public static final int VERIFYSDK_ERR_CODE_VERSION_NOT_MATCH_FD = 11020;
    /**
     * These five codes add one more digit (0 to 4) to 1102, so 11020 to 11024 each narrow the
     * general 1102 mismatch to one model; three of the names contain a double underscore, which
     * callers must type exactly.
     */
    public static final int VERIFYSDK_ERR_CODE__VERSION_NOT_MATCH_LDM = 11021;
    public static final int VERIFYSDK_ERR_CODE__VERSION_NOT_MATCH_LDC = 11022;
    public static final int VERIFYSDK_ERR_CODE_L_VERSION_NOT_MATCH_FE = 11023;
    public static final int VERIFYSDK_ERR_CODE__VERSION_NOT_MATCH_FEENC = 11024;

    // 初始化错误
    public static final int VERIFYSDK_ERR_CODE_LICENCE = 5000;
    public static final int VERIFYSDK_ERR_CODE_LICENCE_INPUT = 5001;
    public static final int VERIFYSDK_ERR_CODE_LICENCE_DATA_FORMAT = 5002;
    public static final int VERIFYSDK_ERR_CODE_LICENCE_SIGN = 5003;
    public static final int VERIFYSDK_ERR_CODE_LICENCE_APKPKG = 5004;
    public static final int VERIFYSDK_ERR_CODE_LICENCE_PUBKEY = 5005;
    /**
     * 5006 and 5007 extend the licence group past the 5000–5005 range listed in the block comment
     * above.
     */
    public static final int VERIFYSDK_ERR_CODE_LICENCE_EXPIRE = 5006;
    public static final int VERIFYSDK_ERR_CODE_LICENCE_NOT_CHECK = 5007;
    /**
     * 6000 sits just below the 6001 and 6002 loading codes and is the only one in that range
     * without a description here.
     */
    public static final int VERIFYSDK_ERR_CODE_NOT_SUPPORT_DEVICE = 6000;
    public static final int VERIFYSDK_ERR_CODE_LOAD_LIBARY_FAILED = 6001;
    //模型文件不存在或路径错误
    public static final int VERIFYSDK_ERR_CODE_LICENCE_NOT_EXIST = 6002;
}
