/*
 * Singleton factory for DamaiUTKey builders. createUTKeyBuilder sets only the page name, and
 * getDamaiUTKeyBuilder adds module, widget, properties and the opens-new-page flag.
 * UTHelper.reportClick turns these into the click spm and uses the flag to choose the jump or
 * no-jump event.
 */
package cn.ixtanix.ticketbusiness.common.user;

import java.util.Map;

/**
 * 生成埋点 key
 */
public class ManageUTHelper {

    private static final ManageUTHelper INSTANCE = new ManageUTHelper();

    public static ManageUTHelper getInstance() {
        return INSTANCE;
    }

    public DamaiUTKey.Builder createUTKeyBuilder(String pageName) {
        return new DamaiUTKey.Builder().PageName(pageName);
    }

    public DamaiUTKey.Builder getDamaiUTKeyBuilder(String pageName, String moduleName, String widgetName,
                                                   Map<String, String> properties, boolean gotoPage) {
        return createUTKeyBuilder(pageName).ModuleName(moduleName).WidgetName(widgetName)
                .Properties(properties).OpenNewActivity(gotoPage);
    }
}
