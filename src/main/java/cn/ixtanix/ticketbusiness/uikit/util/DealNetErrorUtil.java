/*
 * Maps a failed request's code and message to the action an error page should offer: reload, or
 * contact customer service. Each result carries its string resource and the same tip image.
 */
package cn.ixtanix.ticketbusiness.uikit.util;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.util.StringUtil;

public class DealNetErrorUtil {

    /**
     * 处理错误码
     * 403, 500, 503, 504, 540, 541, 542 刷新  700
     * 550, 551, 552 联系客服  702
     * 其他错误码按错误信息是否包含"联系客服"决定
     * @param errorMessage
     * @param errorCode
     * @return
     */
    public static OperationInfo getOperationInfo(String errorMessage, int errorCode) {
        OperationInfo errorInfo;
        // Listed codes decide by number alone. For any other code, a message containing the
        // customer-service phrase picks contact, and anything else, null or empty included, picks
        // reload. For example, 404 with that phrase gives type 702, and 404 with a null message
        // gives 700.
        switch (errorCode) {
            //状态码403, 500, 503, 504, 540, 541, 542
            case 403:
            case 500:
            case 503:
            case 504:
            case 540:
            case 541:
            case 542:
                errorInfo = new OperationInfo(R.drawable.common_error_net_tip, R.string.reload, OperationInfo.OPERATION_TYPR_RELOAD);
                break;
            case 550:
            case 551:
            case 552:
                errorInfo = new OperationInfo(R.drawable.common_error_net_tip, R.string.connect_server, OperationInfo.OPERATION_TYPR_CONNECT_SERVER);
                break;
            default:
                if (!StringUtil.isNullOrEmpty(errorMessage)
                        && errorMessage.contains("联系客服")) {
                    errorInfo = new OperationInfo(R.drawable.common_error_net_tip, R.string.connect_server, OperationInfo.OPERATION_TYPR_CONNECT_SERVER);
                } else {
                    errorInfo = new OperationInfo(R.drawable.common_error_net_tip, R.string.reload, OperationInfo.OPERATION_TYPR_RELOAD);
                }
                break;
        }
        return errorInfo;
    }

    /**
     * errorTipImage is a drawable resource and operationMsgId a string resource for the action
     * label. operationType is one of the two constants below.
     */
    public static class OperationInfo {
        public static final int OPERATION_TYPR_RELOAD = 700;
        public static final int OPERATION_TYPR_CONNECT_SERVER = 702;
        public int operationMsgId;
        public int errorTipImage;
        public int operationType;

        /**
         * Arguments run image, message, type, an order unlike the field declarations.
         */
        public OperationInfo(int errorTipImage, int operationMsgId, int operationType) {
            this.errorTipImage = errorTipImage;
            this.operationMsgId = operationMsgId;
            this.operationType = operationType;
        }

    }
}
