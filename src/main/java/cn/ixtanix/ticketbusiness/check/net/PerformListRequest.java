/*
 * Describes the perform-list call: a fixed API name, version 1.0, and neither Ecode nor session
 * flags set; it sends no parameters of its own.
 */
package cn.ixtanix.ticketbusiness.check.net;

import cn.ixtanix.ticketbusiness.common.mtop.DMBaseMtopRequest;

/**
 * Request for the performs the account can check, each with its enable flag.
 */
public class PerformListRequest extends DMBaseMtopRequest {
    @Override
    public String getApiName() {
        return CheckMtopApi.TICKLET_LIST_PERFORM_INFO_API;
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
