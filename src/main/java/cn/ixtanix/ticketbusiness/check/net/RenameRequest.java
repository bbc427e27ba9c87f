/*
 * Describes the rename call: a fixed API name, version 1.0, no Ecode or session, and the
 * already-encrypted applyAccount as its single parameter.
 */
package cn.ixtanix.ticketbusiness.check.net;

import cn.ixtanix.ticketbusiness.common.mtop.DMBaseMtopRequest;

/**
 * Request that renames a device box. applyAccount is the RSA-encrypted JSON of account, snCode
 * and snName.
 */
public class RenameRequest extends DMBaseMtopRequest {
    public String applyAccount;

    @Override
    public String getApiName() {
        return CheckMtopApi.EQUIP_DETAIL_MODIFY_NAME;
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
        // Writes the field as "applyAccount#" plus the value plus "<->"; a null value is written
        // as the text null.
        String out = "applyAccount#" + this.applyAccount + "<->";
        return out;
    }
}
