/*
 * Describes the device-box list call: a fixed API name, version 1.0, and neither Ecode nor
 * session; it adds no parameters of its own.
 */
package cn.ixtanix.ticketbusiness.check.net;

import cn.ixtanix.ticketbusiness.common.mtop.DMBaseMtopRequest;

/**
 * Request for the account's device boxes.
 */
public class EquipListGetRequest extends DMBaseMtopRequest {
    @Override
    public String getApiName() {
        return CheckMtopApi.EQUIP_LIST;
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
