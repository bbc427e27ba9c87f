/*
 * Serializable performance entry in which every field is a string, including the enable and
 * todayFlag flags, so those flags hold text rather than booleans.
 */
package cn.ixtanix.ticketbusiness.check.bean;

import java.io.Serializable;

/**
 * Describe: 场次实体类
 */
public class PerformBean implements Serializable {
    public String performId;
    public String performName;
    public String venueName;
    public String startTime;
    public String enable;//当前场次是否可选
    public String projectId;
    public String projectName;
    public String todayFlag;
    public String cityName;
}
