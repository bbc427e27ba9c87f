/*
 * Describes the request that resets an exchange voucher, carrying the certificate, voucher, system
 * id and login key, with no encoding and no session.
 */
package cn.ixtanix.ticketbusiness.check.net;

import cn.ixtanix.ticketbusiness.common.mtop.DMBaseMtopRequest;

public class CheckResetRequest extends DMBaseMtopRequest {
    public String certCode;
    public String certType;
    public String voucherId;
    public String systemId;
    public String loginKey;
    /**
     * getParmas never writes mPosition, so it is not part of the request string.
     */
    public int mPosition;


    @Override
    public String getApiName() {
        return CheckMtopApi.TICKET_RESET_EXCHANGE;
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

        String out = "certCode#" + this.certCode + "<->certType#" + this.certType + "<->voucherId#" + this.voucherId + "<->systemId#" + this.systemId + "<->loginKey#" + this.loginKey + "<->";
        return out;

    }
}
