/*
 * Holds shared constants for face verification: help page addresses, a page scheme, the status
 * codes of the verification flow, the control-switch values, and the directory and extension for
 * saved images.
 */
package cn.ixtanix.ticketbusiness.face.util;

/**
 * 常量值
 */

public class FaceContants {
    public static final String FACE_HELP_MAIN_URL = "https://market.shop.example/app/ticketing/exchange-facerecognition/main.html";
    public static final String FACE_HELP_GUIDE_URL = "https://market-pre.shop.example/app/ticketing/exchange-facerecognition/guide.html";
    public static final String FACE_HELP_ATTENTION_URL = "https://market-pre.shop.example/app/ticketing/exchange-facerecognition/attention.html";
    public static final String WINDVANE_PAGE = "hrd://damai_h5";


    /**
     * The status codes are the distinct consecutive values 0 through 8, one per stage or failure
     * of setup and verification.
     */
    public static final int FACE_SETTING_ENVIRONMENT_START = 0;
    public static final int FACE_SETTING_ENVIRONMENT_SUCCESS = 1;
    public static final int FACE_START_FACE_VERIFY = 2;
    public static final int FACE_FACE_VERIFY_REQUEST_RUNNING = 3;
    public static final int FACE_VERIFY_SLEEPING = 4;
    public static final int FACE_VERIFY_EQUIPMENT_INITING = 5;
    public static final int FACE_VERIFY_EQUIPMENT_INIT_FAIL = 6;
    public static final int FACE_CAMERA_PERM_DENY = 7;
    public static final int FACE_VERIFY_PERFORM_OVERDUE = 8;

    //验证控制开关
    public static final int FACE_VERIFY_CONTROL_DEFAULT = -1;
    public static final int FACE_VERIFY_CONTROL_ENVIRONMENT = 0;
    public static final int FACE_VERIFY_CONTROL_RUNNING = 1;
    /**
     * This is an absolute path on external storage, and images saved there take the .dat extension
     * below.
     */
    public static final String FACE_SAVE_DIR = "/sdcard/face";
    public static final String FACE_SAVE_IMAGE_FORMAT = ".dat";
}
