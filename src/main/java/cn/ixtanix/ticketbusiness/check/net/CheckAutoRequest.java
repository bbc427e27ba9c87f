/*
 * Describes the request that submits a scanned code for automatic validation. certType defaults to
 * "1", and the request asks for no encoding and no session.
 */
package cn.ixtanix.ticketbusiness.check.net;

import cn.ixtanix.ticketbusiness.common.mtop.DMBaseMtopRequest;

public class CheckAutoRequest extends DMBaseMtopRequest {
    public String certCode;
    public String certType = "1";

    @Override
    public String getApiName() {
        return CheckMtopApi.TICKET_CHECK_AUTO_API;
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

        String out = "certCode#" + this.certCode + "<->certType#" + this.certType +
                "<->";
        return out;

    }


}
