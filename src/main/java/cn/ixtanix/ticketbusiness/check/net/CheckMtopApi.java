/*
 * Holds the remote API names that the check request classes return from getApiName, grouped by
 * ticket validation, settings and device monitoring.
 */
package cn.ixtanix.ticketbusiness.check.net;

/**
 * For example, TICKET_CHECK_AUTO_API is used by CheckAutoRequest, TICKET_QUERY_CHECK_API by
 * QueryCheckRequest, TICKET_QUERY_SHOW_API by QueryShowRequest, TICKET_RESET_EXCHANGE by
 * CheckResetRequest and RULE_SAVE_INFO_API by RuleSaveRequest.
 */
public class CheckMtopApi {


    //1 自动验票
    public static final String TICKET_CHECK_AUTO_API = "mtop.damai.mev.validate.app.validate.validateQrCodeTicket";

    //2 手动查询验票
    public static final String TICKET_QUERY_CHECK_API = "mtop.damai.mev.validate.app.validate.validateQueryTicket";

    //3 手动列表查询
    public static final String TICKET_QUERY_SHOW_API = "mtop.damai.mev.validate.app.validate.searchTicketList";

    //4 重置兑换券
    public static final String TICKET_RESET_EXCHANGE = "mtop.damai.mev.exchange.ticket.resetExchangeTicket";

    //5 系统初始化接口
    public static final String SETTING_INIT_NUMBERS = "mtop.damai.mev.validate.app.setting.init";

    //6 场次列表
    public static final String TICKLET_LIST_PERFORM_INFO_API = "mtop.damai.mev.validate.app.setting.getAllValidPerformList";

    //7 修改一个场次
    public static final String TICKLET_SAVE_PERFORM_INFO_API = "mtop.damai.mev.validate.app.setting.enableValidatePerform";

    //8 查询设置
    public static final String RULE_GET_INFO_API = "mtop.damai.mev.validate.app.setting.getValidateRuleDetail";

    //9 保存设置
    public static final String RULE_SAVE_INFO_API = "mtop.damai.mev.validate.app.setting.saveValidateRuleDetail";

    //设备监控列表
    public static final String EQUIP_LIST = "mtop.damai.mev.validate.app.monitor.listMachineMonitorInfo";
    //设备监控单个设备
    public static final String EQUIP_DETAIL_LIST = "mtop.damai.mev.validate.app.monitor.getMachineValidateLog";
    //单个设备改名
    public static final String  EQUIP_DETAIL_MODIFY_NAME = "mtop.damai.mev.platform.app.user.updateVirtualInfo";
    //单个设备解绑
    public static final String  EQUIP_DETAIL_UNBIND = "mtop.damai.mev.platform.app.user.unBindAccount";

}
