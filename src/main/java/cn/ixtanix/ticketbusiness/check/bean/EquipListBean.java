/*
 * Serializable device list whose EquipBean entries carry name, code, status, message, validation
 * count and last time. EquipDetailActivity reads one EquipBean from its "data" extra and shows it.
 */
package cn.ixtanix.ticketbusiness.check.bean;

import java.io.Serializable;
import java.util.List;

public class EquipListBean implements Serializable {
    public List<EquipBean> resultList;

    public static class EquipBean implements Serializable {
        public String snName;
        public String snCode;
        public String status;
        public String msg;
        /**
         * Kept as text, so EquipDetailActivity can set it on a TextView directly.
         */
        public String validateCount;
        public String lastTime;
    }
}
