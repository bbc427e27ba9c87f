package cn.ixtanix.ticketbusiness.face.ut;

import cn.ixtanix.ticketbusiness.common.user.UTHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Eager singleton that sends face-verification events under the "face_verify" page. Each call
 * builds a new map, so no state is kept between reports.
 */
public class FaceUtHelper {

    private static final FaceUtHelper instance = new FaceUtHelper();

    public static FaceUtHelper getInstance() {
        return instance;
    }


    /**
     *
     * @param performid 场次id 等同于performId
     * @param ssid 登录ticket
     * @param time 初始化时间
     */
    public void setFaceInitUtCoustom(String performid,String ssid,String time) {
        Map<String, String> arg = new HashMap<String, String>();
        arg.put("performId",performid);
        arg.put("ssid",ssid);
        arg.put("time",time);
        UTHelper.getInstance().reportCustomUT(arg, "face_verify", "face_sdk_init_time");
    }

    /**
     *
     * @param performid 场次id 等同于performId
     * @param ssid 登录ticket
     * @param time 规则校验耗时时间
     * @param resultType 人脸返回结果
     * @param seatInfo 座位信息
     * @param resultMsg 提示语
     * @param isSuccess  规则校验 通过或者失败
     */
    public void setFaceVerifyUtCoustom(String performid,String ssid,String time,
                                       String resultType,String seatInfo,String resultMsg,String isSuccess) {
        Map<String, String> arg = new HashMap<String, String>();
        arg.put("performId",performid);
        arg.put("ssid",ssid);
        arg.put("time",time);
        arg.put("resultType",resultType);
        arg.put("seatInfo",seatInfo);
        arg.put("resultMsg",resultMsg);
        arg.put("isSuccess",isSuccess);
        UTHelper.getInstance().reportCustomUT(arg, "face_verify", "face_verify_net_time");
    }

    /**
     *
     * @param performid 场次id 等同于performId
     * @param ssid 登录ticket
     * @param time 规则校验耗时时间 total_time
     * @param resultType 人脸返回结果
     * @param seatInfo 座位信息
     * @param resultMsg 提示语
     * @param isSuccess  规则校验 通过或者失败
     */
    public void setFacePreviewVerifyCoustom(String performid,String ssid,String time,
                                       String resultType,String seatInfo,String resultMsg,String isSuccess) {
        Map<String, String> arg = new HashMap<String, String>();
        arg.put("performId",performid);
        arg.put("ssid",ssid);
        arg.put("time",time);
        arg.put("resultType",resultType);
        arg.put("seatInfo",seatInfo);
        arg.put("resultMsg",resultMsg);
        arg.put("isSuccess",isSuccess);
        UTHelper.getInstance().reportCustomUT(arg, "face_verify", "face_verify_total_time");
    }

    /**
     * 电量消耗
     * @param ssid 登录ticket
     * @param time 时间
     * @param batteryConsume 电量差值
     */
    public void setFaceVerifyBatteryCum(String ssid,String time,String batteryConsume) {
        Map<String, String> arg = new HashMap<String, String>();
        arg.put("batteryConsume",batteryConsume);
        arg.put("ssid",ssid);
        arg.put("time",time);
        UTHelper.getInstance().reportCustomUT(arg, "face_verify", "face_verify_battery_cum");
    }

}
