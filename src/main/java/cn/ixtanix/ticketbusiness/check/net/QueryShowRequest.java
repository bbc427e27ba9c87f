/*
 * Describes the request that searches the ticket list for a certificate, sending only certCode and
 * certType.
 */
package cn.ixtanix.ticketbusiness.check.net;

import cn.ixtanix.ticketbusiness.common.mtop.DMBaseMtopRequest;

public class QueryShowRequest extends DMBaseMtopRequest {

    public String certCode;
    public String certType;

    @Override
    public String getApiName() {
        return CheckMtopApi.TICKET_QUERY_SHOW_API;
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

        // For example, certCode "A1" with certType "1" gives "certCode#A1<->certType#1<->"; unset
        // values appear as "null".
        String out = "certCode#" + this.certCode + "<->certType#" + this.certType +
                "<->";
        return out;

    }


}
