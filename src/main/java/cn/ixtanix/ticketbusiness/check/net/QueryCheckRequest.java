/*
 * Describes the manual query-and-validate request, built from a certificate code, voucher ids and
 * certificate type.
 */
package cn.ixtanix.ticketbusiness.check.net;

import cn.ixtanix.ticketbusiness.common.mtop.DMBaseMtopRequest;

public class QueryCheckRequest extends DMBaseMtopRequest {

    public String certCode;
    public String voucherIds;
    public String certType;

    @Override
    public String getApiName() {
        return CheckMtopApi.TICKET_QUERY_CHECK_API;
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

        // The order is certCode, voucherIds, certType. certType has no default, so if it is left
        // unset the string contains "certType#null<->".
        String out = "certCode#" + this.certCode + "<->voucherIds#" + this.voucherIds + "<->certType#" + this.certType +
                "<->";
        return out;

    }
}
