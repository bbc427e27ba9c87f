/*
 * Holds two mtop API names, one for the today-performance list and one for ticket validation.
 */
package cn.ixtanix.ticketbusiness.face.request;

public class FaceMtopApi {
    public static final String TICKLET_TODAY_PERFORM_INFO_API = "mtop.damai.mev.validate.app.face.getTodayPerformInfo";
    public static final String TICKLET_FACE_VERIFY_INFO_API = "mtop.damai.mev.validate.app.face.validateTicket";
}
