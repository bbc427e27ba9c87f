// Stand-in for the UT analytics SDK's hit builders (not on Maven Central).
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        public static final String FIELD_PAGE = "_field_page";
        public static final String FIELD_EVENT_ID = "_field_event_id";
        public static final String FIELD_ARG1 = "_field_arg1";
        public static final String FIELD_ARG3 = "_field_arg3";

        final Map<String, String> fields = new HashMap<>();

        UTHitBuilder(String eventId, String pageName, String arg1) {
            fields.put(FIELD_EVENT_ID, eventId);
            fields.put(FIELD_PAGE, pageName);
            fields.put(FIELD_ARG1, arg1);
        }

        /** The hit's args: kept beside the fields, which they cannot overwrite. */
        public UTHitBuilder setProperties(Map<String, String> properties) {
            for (Map.Entry<String, String> e : properties.entrySet()) {
                if (!e.getKey().startsWith("_field_")) {
                    fields.put(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    /** A click on the page now open (event 2101). */
    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String controlName) {
            super("2101", UTAnalytics.getInstance().getDefaultTracker().getCurrentPageName(), controlName);
        }
    }

    /** A custom event (19999) named by its label. */
    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            super("19999", null, eventLabel);
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            fields.put(FIELD_ARG3, String.valueOf(duration));
            return this;
        }
    }
}
