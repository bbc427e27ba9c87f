/*
 * Describes the call that fetches one device box's check log: a fixed API name, version 1.0, no
 * Ecode or session, and snCode as its only parameter.
 */
package cn.ixtanix.ticketbusiness.check.net;

import cn.ixtanix.ticketbusiness.common.mtop.DMBaseMtopRequest;

/**
 * Request for the check log of one device box.
 */
public class DetailListRequest extends DMBaseMtopRequest {
    public String snCode;

    @Override
    public String getApiName() {
        return CheckMtopApi.EQUIP_DETAIL_LIST;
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
        // Writes the field as name#value followed by "<->", so snCode X1 gives "snCode#X1<->"; a
        // null snCode is written as the text null.
        String out = "snCode#" + this.snCode + "<->";
        return out;
    }
}
