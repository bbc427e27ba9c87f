/*
 * Serializable history for one device, where each HistoryBean record holds a scanned code, a
 * validation time and a message.
 */
package cn.ixtanix.ticketbusiness.check.bean;

import java.io.Serializable;
import java.util.List;

public class EquipDetailListBean implements Serializable {
    public List<HistoryBean> resultList;

    public static class HistoryBean implements Serializable {
        public String qrCode;
        public String validateTime;
        public String msg;
    }
}
