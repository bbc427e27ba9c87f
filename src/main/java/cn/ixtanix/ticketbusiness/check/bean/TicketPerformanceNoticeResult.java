/*
 * Serializable wrapper for a list of name and description pairs, with a getter and setter for the
 * list. Both the outer class and the nested TicketNoticeData pin their serialVersionUID.
 */
package cn.ixtanix.ticketbusiness.check.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketPerformanceNoticeResult implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form readable after compatible field changes;
     * changing it makes data written earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public and also exposed through the getter and setter, so callers may use either route.
     */
    public ArrayList<TicketNoticeData> pairInfoList;

    public ArrayList<TicketNoticeData> getPairInfoList() {
        return pairInfoList;
    }

    public void setPairInfoList(ArrayList<TicketNoticeData> pairInfoList) {
        this.pairInfoList = pairInfoList;
    }

    public static class TicketNoticeData implements Serializable {
        /**
         * Pinned independently of the outer class, so each class's serialized form is versioned on
         * its own.
         */
        private static final long serialVersionUID = -985456821228750695L;

        public String name;
        public String description;
    }
}
