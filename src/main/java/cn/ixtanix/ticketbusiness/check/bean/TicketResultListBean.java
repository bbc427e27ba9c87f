/*
 * Serializable list of ticket check results, with a total count and an order type. toString prints
 * the count, the type and the list via getListString.
 */
package cn.ixtanix.ticketbusiness.check.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Describe: 票列表信息实体类
 */
public class TicketResultListBean implements Serializable {
    public String validateCount;//总验票数量
    public int voucherOrderType;//类型（1-多场次 2-多场次单个场次入场码 3-多场次通用入场码 4-单场为其他类型，走老逻辑）
    public List<TicketResultBean> resultList;


    @Override
    public String toString() {
        // Example with validateCount "5", type 1 and an empty list:
        // "validateCount:5voucherOrderType:1resultList:{}".
        String str = "validateCount:" + validateCount + "voucherOrderType:" + voucherOrderType + "resultList:{" + getListString() + "}";
        return str;
    }

    /**
     * Returns "" for a null or empty list. Otherwise each item's toString is wrapped in braces and
     * followed by a comma, including the last one, so two items a and b give "[{a},{b},]".
     */
    public String getListString() {
        String str = "";
        if (resultList != null && resultList.size() > 0) {
            str = "[";
            for (int i = 0; i < resultList.size(); i++) {
                str += "{";
                str += resultList.get(i).toString();
                str += "},";
            }
            str += "]";
        }
        return str;
    }
}
