/*
 * Value object describing one analytics event: page, widget, module, event name, extra properties,
 * and whether the action opens a new activity. Builder fills a private draft instance field by
 * field, and build copies that draft into a fresh instance, so one Builder can produce several
 * keys. After building, moduleName is the only field with a setter.
 */
package cn.ixtanix.ticketbusiness.common.user;

import java.util.Map;

public class DamaiUTKey {

    private String pageName;

    private String widgetName;

    private String moduleName;
    private String eventName;
    private Map<String, String> properties;
    private boolean mOpenNewActivity;

    private DamaiUTKey() {
    }

    /**
     * Copy constructor used by build. The properties map is shared by reference, not duplicated.
     */
    private DamaiUTKey(DamaiUTKey builder) {
        pageName = builder.pageName;
        widgetName = builder.widgetName;
        moduleName = builder.moduleName;
        eventName = builder.eventName;
        properties = builder.properties;
        mOpenNewActivity = builder.mOpenNewActivity;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public String getPageName() {
        return pageName;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public boolean isOpenNewActivity() {
        return mOpenNewActivity;
    }

    public static class Builder {
        /**
         * Draft key being filled in; each setter returns this so calls can be chained.
         */
        private DamaiUTKey target;

        public Builder() {
            target = new DamaiUTKey();
        }

        public Builder PageName(String PageName) {
            target.pageName = PageName;
            return this;
        }

        public Builder WidgetName(String WidgetName) {
            target.widgetName = WidgetName;
            return this;
        }

        public Builder EventName(String EventName) {
            target.eventName = EventName;
            return this;
        }

        public Builder ModuleName(String moduleName) {
            target.moduleName = moduleName;
            return this;
        }

        public Builder Properties(Map<String, String> properties) {
            target.properties = properties;
            return this;
        }

        public Builder OpenNewActivity(boolean openNewActivity) {
            target.mOpenNewActivity = openNewActivity;
            return this;
        }

        /**
         * Later Builder calls do not affect keys already built, because each build copies the
         * draft into a new object.
         */
        public DamaiUTKey build() {
            return new DamaiUTKey(target);
        }
    }
}
