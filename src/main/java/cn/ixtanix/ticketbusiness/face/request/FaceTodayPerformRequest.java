/*
 * Describes the mtop request for today's performance list, version 1.0, needing neither session
 * nor ecode.
 */
package cn.ixtanix.ticketbusiness.face.request;

import cn.ixtanix.ticketbusiness.common.mtop.DMBaseMtopRequest;

/**
 * Request for one page (pageIndex from 0) of today's performs.
 */
public class FaceTodayPerformRequest extends DMBaseMtopRequest {
    public String pageIndex;

    @Override
    public String getApiName() {
        return FaceMtopApi.TICKLET_TODAY_PERFORM_INFO_API;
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
        // Parameters are encoded as key#value followed by <->; an unset pageIndex gives
        // "pageIndex#null<->".
        String out = "pageIndex#" + this.pageIndex + "<->";
        return out;
    }
}
