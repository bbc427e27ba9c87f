/*
 * Serializable result of one ticket check: outcome type and code, message lines, ticket, order,
 * performance and seat data, buyer certificate fields and a selection flag. toString flattens most
 * of these into one line.
 */
package cn.ixtanix.ticketbusiness.check.bean;

import java.io.Serializable;

/**
 * Describe: 票信息实体类
 */
public class TicketResultBean implements Serializable {
    public String resultType;// 0:重复验票        1:验证通过
    public String resultCode;//-1:无效条码        -2:程序异常         -9(或者其他):提示toast
    public String resultMsg; //对应提示语
    public String validateTimeMsg;// 对应提示语
    public String secondTimeMsg;// 第二行提示语
    public String voucherId; //票唯一标志
    public String itemName;  //项目名
    public String projectName; //项目名
    public String projectId; //项目Id
    public String performId;//场次Id
    public String performName;//场次
    public String ticketNO;
    public String seatInfo; //座位信息
    public String multiEntryMsg; //可入场次信息
    public String orderId; //订单Id
    public String venueName; //演出馆名
    public String endTime;
    public String itemPrice; //价格
    public String startTime;//演出开始时间
    public String ticketStatus;// 票状态码
    public String ticketStatusDesc;// 票状态描述(取此字段展示票状态)
    public String tip;
    public String certType;  //购票人身份证类型
    public String certCode;  //购票人身份证
    /**
     * A plain boolean defaults to false, so a freshly built result starts unselected.
     */
    public boolean isChoose;// 是否是选取状态


    @Override
    public String toString() {
        // Fields appear as key:value pairs joined by commas, and null fields print as "null".
        // secondTimeMsg, venueName, itemPrice and startTime are left out, so they never show in
        // this string.
        String str = "resultType:" + resultType + ",resultCode:" + resultCode + ",resultMsg:" + resultMsg
                + ",validateTimeMsg:" + validateTimeMsg + ",voucherId:" + voucherId + ",itemName:" + itemName
                + ",projectName:" + projectName + ",projectId:" + projectId + ",performId:" + performId
                + ",performName:" + performName + ",ticketNO:" + ticketNO + ",seatInfo:" + seatInfo + ",multiEntryMsg:" + multiEntryMsg + ",orderId:" + orderId
                + ",endTime:" + endTime + ",ticketStatus:" + ticketStatus + ",ticketStatusDesc:" + ticketStatusDesc
                + ",tip:" + tip
                + ",certType:" + certType + ",certCode:" + certCode + ",isChoose:" + isChoose;
        return str;
    }


}
