/*
 * Carries the outcome of one face ticket check. resultType holds one of the FACE_RESULR_TYPE_
 * string codes, and the item, price and seat fields hold display text;
 * FaceControlCallBack.showFragment takes this object.
 */
package cn.ixtanix.ticketbusiness.face.bean;

import java.io.Serializable;

public class FaceVerifyResult implements Serializable {

    public final static String FACE_RESULR_TYPE_SUCCESS = "0";                      //验票成功
    public final static String FACE_RESULR_TYPE_FAIL = "1";                         //验票失败
    public final static String FACE_RESULR_TYPE_GET_TICKET = "2";                   //去取票
    public final static String FACE_RESULR_TYPE_TIME_MORE = "3";                    //时间太早或太晚
    public final static String FACE_RESULR_TYPE_OVERDUE = "-1";                     //逾期

    private static final long serialVersionUID = 1L;


    //resultType 0 成功 ， 1 验证失败 ，-1逾期
    public String resultType;
    //resultMsg 验证成功、校验失败、"此票为逾期票"
    public String resultMsg;
    /**
     * All fields are plain strings with no parsing or validation.
     */
    public String resultCode;
    public String validateTime;
    public String itemName;
    public String itemPrice;
    public String seatInfo;
    public String projectId;
    public String performId;
    public String voucherId;


    /**
     * Returns a fixed success result with the display fields set; resultCode, projectId, performId
     * and voucherId stay null.
     */
    public static FaceVerifyResult mock() {

        FaceVerifyResult data = new FaceVerifyResult();
        data.resultType = FACE_RESULR_TYPE_SUCCESS;
        data.resultMsg = "验票成功";
        data.validateTime = "2018.09.20 19：29";
        data.itemName = "普通票";
        data.itemPrice = "380元";
        data.seatInfo = "11排11座";
        return data;
    }
}
