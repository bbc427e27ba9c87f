/*
 * Enum of supported device models; its single constant holds a device type, a subtype and a
 * display name in public fields.
 */
package cn.ixtanix.ticketbusiness.check.config;

public enum DevMode {


    DEV_C1PRO(7,702,"C1Pro");


    public int devType;
    public int devSubType;
    public String devModeName;


    private DevMode(int mode, int subType, String modeName) {
        this.devType = mode;
        this.devSubType = subType;
        this.devModeName = modeName;
    }



}
