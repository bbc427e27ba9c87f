/*
 * Describes the version 1.0 mtop request that verifies a face against a performance, needing
 * neither session nor ecode.
 */
package cn.ixtanix.ticketbusiness.face.request;

import cn.ixtanix.ticketbusiness.common.mtop.DMBaseMtopRequest;

/**
 * Request that checks the ticket of the face in facePic (Base64 JPEG) for performId. The picture
 * is left out of getParmas.
 */
public class FaceVerifyRequest extends DMBaseMtopRequest {
    public String performId;
    public String facePic;

    @Override
    public String getApiName() {
        return FaceMtopApi.TICKLET_FACE_VERIFY_INFO_API;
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
        // Uses the same key#value<-> encoding as the today-performance request; a null performId
        // becomes the text null.
        String out = "performId#" + this.performId + "<->";
        return out;
    }
}
