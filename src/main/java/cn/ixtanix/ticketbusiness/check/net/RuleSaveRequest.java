/*
 * Describes the request that saves the check rule settings, carrying six string fields as set by
 * the caller.
 */
package cn.ixtanix.ticketbusiness.check.net;

import cn.ixtanix.ticketbusiness.common.mtop.DMBaseMtopRequest;

public class RuleSaveRequest extends DMBaseMtopRequest {
    public String validateModel;
    public String validateMethod;
    public String ticketNoType;
    public String validateType;
    public String floorType;
    public String floorIds;

    @Override
    public String getApiName() {
        return CheckMtopApi.RULE_SAVE_INFO_API;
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

        // The six fields go out in fixed order as name#value pairs. On the read side,
        // CheckActivityPresent treats validateModel "0" as continuous and validateMethod "0" as
        // automatic.
        String out = "validateModel#" + this.validateModel + "<->validateMethod#" + this.validateMethod + "<->ticketNoType#" +
                this.ticketNoType + "<->validateType#" + this.validateType + "<->floorType#" +
                this.floorType + "<->floorIds#" + this.floorIds +
                "<->";
        return out;

    }


}
