/*
 * Describes the call that saves which performs are enabled: a fixed API name, version 1.0, no
 * Ecode or session, and performIds sent as-is.
 */
package cn.ixtanix.ticketbusiness.check.net;

import cn.ixtanix.ticketbusiness.common.mtop.DMBaseMtopRequest;

/**
 * Request that enables the given performs, written as "id|id|"; the others are disabled.
 */
public class SavePerformListRequest extends DMBaseMtopRequest {
    public String performIds;

    @Override
    public String getApiName() {
        return CheckMtopApi.TICKLET_SAVE_PERFORM_INFO_API;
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


    @Override
    public String getParmas() {
        // The id list is passed through unchanged, so "12|15|" gives "performIds#12|15|<->"; a
        // null list is written as the text null.
        String out = "performIds#" + this.performIds + "<->";
        return out;
    }
}
