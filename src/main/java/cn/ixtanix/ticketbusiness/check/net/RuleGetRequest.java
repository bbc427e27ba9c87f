/*
 * Describes the rule-read call: a fixed API name, version 1.0, and neither Ecode nor session; it
 * sends no parameters of its own.
 */
package cn.ixtanix.ticketbusiness.check.net;

import cn.ixtanix.ticketbusiness.common.mtop.DMBaseMtopRequest;

/**
 * Request for the saved check rule; RuleSaveRequest writes it.
 */
public class RuleGetRequest extends DMBaseMtopRequest {
    @Override
    public String getApiName() {
        return CheckMtopApi.RULE_GET_INFO_API;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }


    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    public boolean getNeedSession() {
        return false;
    }
}
