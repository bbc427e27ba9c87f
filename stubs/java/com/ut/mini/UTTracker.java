// Stand-in for the UT analytics SDK's tracker (not on Maven Central): keeps every hit, oldest first, in getHits().
package com.ut.mini;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTTracker {
    /** Key of a hit's kind: pageAppear, updatePageProperties, updatePageStatus, pageDisAppear or send. */
    public static final String HIT = "_hit";
    private static final String PAGE = UTHitBuilders.UTHitBuilder.FIELD_PAGE;

    private final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();
    private final Map<Object, Page> openPages = new WeakHashMap<>();
    private final Map<Object, Boolean> skipped = new WeakHashMap<>();
    private final Map<String, String> nextPageProperties = new HashMap<>();
    private Page currentPage;

    private static class Page {
        final Map<String, String> appearHit;
        final Map<String, String> properties = new HashMap<>();
        final long start = System.currentTimeMillis();

        Page(Map<String, String> appearHit) {
            this.appearHit = appearHit;
        }

        String name() {
            return appearHit.get(PAGE);
        }
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }

    synchronized String getCurrentPageName() {
        return currentPage == null ? null : currentPage.name();
    }

    public synchronized void skipPage(Object page) {
        skipped.put(page, Boolean.TRUE);
    }

    public void pageAppear(Object page) {
        appear(page, null);
    }

    public synchronized void pageAppearDonotSkip(Object page, String pageName) {
        skipped.remove(page);
        appear(page, pageName);
    }

    /** A page that is already open only takes the new name, which its appear hit then shows. */
    private synchronized void appear(Object page, String pageName) {
        Page open = openPages.get(page);
        if (open == null) {
            open = new Page(hit("pageAppear", pageName != null ? pageName : page.getClass().getSimpleName(), nextPageProperties));
            open.properties.putAll(nextPageProperties);
            nextPageProperties.clear();
            openPages.put(page, open);
            hits.add(open.appearHit);
        } else if (pageName != null) {
            open.appearHit.put(PAGE, pageName);
        }
        currentPage = open;
    }

    public synchronized void updatePageName(Object page, String pageName) {
        Page open = openPages.get(page);
        if (open != null) {
            open.appearHit.put(PAGE, pageName);
        }
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        Page open = openPages.get(page);
        if (open != null) {
            open.properties.putAll(properties);
            hits.add(hit("updatePageProperties", open.name(), properties));
        }
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        nextPageProperties.putAll(properties);
    }

    public synchronized void updatePageStatus(Object page, UTPageStatus status) {
        Page open = openPages.get(page);
        Map<String, String> h = hit("updatePageStatus", open == null ? null : open.name(), null);
        h.put("status", status.name());
        hits.add(h);
    }

    /** The disappear hit carries the page's name, all its properties and its time on screen in ms (arg3); a skipped page sends none. */
    public synchronized void pageDisAppear(Object page) {
        Page open = openPages.remove(page);
        if (open == null) {
            return;
        }
        if (currentPage == open) {
            currentPage = null;
        }
        if (skipped.remove(page) == null) {
            Map<String, String> h = hit("pageDisAppear", open.name(), open.properties);
            h.put(UTHitBuilders.UTHitBuilder.FIELD_ARG3, String.valueOf(System.currentTimeMillis() - open.start));
            hits.add(h);
        }
    }

    /**
     * The hit is only kept in the in-memory list and never leaves the process, unlike the UT SDK,
     * whose tracker queues each hit for upload to its analytics server.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> h = new HashMap<>(hit);
        h.put(HIT, "send");
        hits.add(h);
    }

    private static Map<String, String> hit(String kind, String pageName, Map<String, String> properties) {
        Map<String, String> h = new HashMap<>();
        if (properties != null) {
            h.putAll(properties);
        }
        h.put(HIT, kind);
        h.put(PAGE, pageName);
        return h;
    }
}
