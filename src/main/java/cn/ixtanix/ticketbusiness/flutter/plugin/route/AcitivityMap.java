/*
 * Maps a route key to a fully qualified native Activity class name. getActivityName is static and
 * the singleton has no state, so the instance plays no part in the lookup.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin.route;

public class AcitivityMap {
    private static AcitivityMap acitivityMap;

    /**
     * Lazily creates the single instance under the class lock.
     */
    public static synchronized AcitivityMap getSingleInstance() {
        if (acitivityMap == null){
            acitivityMap = new AcitivityMap();
        }
        return acitivityMap;
    }

    /**
     * Matches "scan_page" ignoring case and returns null for every other key.
     */
    public static String getActivityName(String key){
        String activityName = null;
        if ("scan_page".equalsIgnoreCase(key)) {
            activityName = "cn.ixtanix.ticketbusiness.commonbusiness.qrcode.QRCodeActivity";
        }
        return activityName;
    }
}
