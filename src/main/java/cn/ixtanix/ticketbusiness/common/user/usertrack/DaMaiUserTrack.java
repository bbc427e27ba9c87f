/*
 * Wraps the UTAnalytics default tracker to report page views, control clicks and custom events,
 * adding shared base properties to page, click and event hits. A single lazily created instance
 * comes from getInstance, which first initializes analytics whenever no app key is set. Entering a
 * page weakly records the page object and its name, reports its appearance, merges base properties
 * and any properties queued for the next page, then sets spm-cnt from a per-page map or from the
 * given properties. Clicks with an spm and accepted spm-cnt values queue an spm-url for the next
 * page entered, and onBackPressed marks that next page with isbk and drops the queued spm-url.
 * Caller properties pass through UserTrackUtils for URL encoding and key rewriting before they are
 * sent.
 */
package cn.ixtanix.ticketbusiness.common.user.usertrack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.util.Utils;

import cn.ixtanix.ticketbusiness.common.AppConfig;
import cn.ixtanix.ticketbusiness.common.Globals;
import cn.ixtanix.ticketbusiness.common.user.AnalyticsAgent;

import com.alibaba.analytics.core.ClientVariables;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.ta.utdid2.device.UTDevice;
import com.taobao.statistic.CT;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

public class DaMaiUserTrack {

    /**
     * Static properties added to every page, click and event hit built here; this class writes
     * only the "base" key, through setTagName.
     */
    private static Map<String, String> mBaseProperties = new HashMap<String, String>();
    /**
     * Click-only extras, stored already URL-encoded by putClickProperty; in buildClickProperties
     * they overwrite same-named keys from both the caller and the base properties.
     */
    private static Map<String, String> mClickProperties = new HashMap<String, String>();

    private static DaMaiUserTrack mInstance;

    /**
     * Held weakly so tracking does not keep a page alive; getObject returns null once the page
     * object has been collected.
     */
    private WeakReference<Object> mCurrentObject = null;
    private String mCurrentPageName;

    private static String BASE_PROPERTIES = "base";
    /**
     * Looked up by lower-cased page name in pageEnter; while it is null, spm-cnt can come only
     * from the page properties.
     */
    private JSONObject mPageSpmCntMap = null;

    //传给下一个页面的属性，用于记录跳转关系
    private HashMap<String, String> mNextPageProperties = new HashMap<String, String>();

    /**
     * The context is not kept.
     */
    private DaMaiUserTrack(Context aContext) {
    }

    public static DaMaiUserTrack getInstance() {
        Context lContext = Globals.getInstance().getApplication().getApplicationContext();
        return getInstance(lContext);
    }

    /**
     * The app key check runs on every call, not just the first, so analytics is initialized before
     * any instance is returned; the context is used only for that initialization.
     */
    public static DaMaiUserTrack getInstance(Context aContext) {
        if (TextUtils.isEmpty(ClientVariables.getInstance().getAppKey())) {
            Log.e("test", "appkey null");
            AnalyticsAgent.initUtanalytics(aContext);
        }
        if (mInstance == null) {
            synchronized (DaMaiUserTrack.class) {
                if (mInstance == null) {
                    mInstance = new DaMaiUserTrack(aContext);
                }
            }
        }
        return mInstance;
    }

    /**
     * 页面跳转
     */
    public void pageSkip(Object aPageObject) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(aPageObject);
    }

    /**
     * 该方法已经Deprecated，代理到pageEnter。
     */
    @Deprecated
    public void trackPageEnter(String aPageName, String... aPageProperties) {
        // Uses the page object last recorded by pageEnter; if there is none or it was collected,
        // getObject returns null and pageEnter tracks nothing. Items are expected as "key=value".
        Map<String, String> lCurrentPageProperties = UserTrackUtils.convertToUrlEncodedMap(aPageProperties);
        pageEnter(getObject(), aPageName, lCurrentPageProperties);
    }

    /**
     * 该方法已经Deprecated，代理到pageEnter。
     */
    @Deprecated
    public void trackPageEnter(Activity aPageObject, String aPageName, String... aEncodedProperties) {
        Map<String, String> lCurrentPageProperties = UserTrackUtils.convertToUrlEncodedMap(aEncodedProperties);
        pageEnter(aPageObject, aPageName, lCurrentPageProperties);
    }

    /**
     * 该方法已经Deprecated，代理到pageEnter。
     */
    @Deprecated
    public void trackPageEnter(Activity aPageObject, String aPageName) {
        pageEnter(aPageObject, aPageName, null);
    }

    /**
     * 该方法已经Deprecated，代理到pageEnter。
     */
    @Deprecated
    public void trackPageEnter(Activity aPageObject, String aPageName, Bundle aPageProperties) {
        Map<String, String> lCurrentPageProperties = UserTrackUtils.convertToUrlEncodedMap(aPageProperties);
        pageEnter(aPageObject, aPageName, lCurrentPageProperties);
    }

    /**
     * 针对页面的埋点，负责页面属性的组装以及spm-cnt的更新。
     */
    protected void pageEnter(Object aPageObject, String aPageName,
                             Map<String, String> aPageProperties) {
        // Returns without tracking, leaving the recorded current page and name unchanged.
        if (aPageObject == null || TextUtils.isEmpty(aPageName)) {
            return;
        }
        this.mCurrentObject = new WeakReference<Object>(aPageObject);
        Log.e("junxin_page", "trackPageEnter: " + aPageName);
        mCurrentPageName = aPageName;
        //上报页面出现
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(aPageObject);
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(aPageObject, aPageName);
        //更新当前页面的名字
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(aPageObject, aPageName);

        // Merge order is caller properties, then base properties, then the queued next-page
        // properties, each overwriting the last. The queue is cleared, so a click's spm-url
        // reaches only one page entry.
        Map<String, String> pageProperties = buildPageProperties(aPageProperties);
        if (mNextPageProperties.size() > 0) {
            pageProperties.putAll(mNextPageProperties);
            mNextPageProperties.clear();
        }
        if (pageProperties != null && pageProperties.size() > 0) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(aPageObject, pageProperties);
        }
        String spmCnt = null;
        // An explicit "spm-cnt" in the page properties takes precedence over the per-page map.
        if (mPageSpmCntMap != null) {
            spmCnt = (String) mPageSpmCntMap.get(aPageName.toLowerCase());
        }
        if (aPageProperties != null && aPageProperties.containsKey("spm-cnt")) {
            spmCnt = aPageProperties.get("spm-cnt");
        }
        if (!TextUtils.isEmpty(spmCnt)) {
            // This queues the page's spm-cnt as spm-url after the queue was cleared above, so it
            // carries over to the page entered next.
            updatePageSpmCnt(aPageObject, spmCnt);
            Log.d("junxin_spm", spmCnt);
        }
    }

    /**
     * 页面离开，组装页面属性后调用pageDisAppear
     */
    public void trackPageLeave(Activity aPageObject, String aPageName) {
        pageLeave(aPageObject, aPageName, null);
    }

    /**
     * 页面离开
     */
    public void trackPageLeave(Object aPageObject, Map<String, String> aPageProperties) {
        pageLeave(aPageObject, null, UserTrackUtils.convertToUrlEncodedMap(aPageProperties));
    }

    /**
     * 页面离开
     */
    public void trackPageLeave(Object aPageObject) {
        pageLeave(aPageObject, null, null);
    }

    /**
     * An empty page name falls back to the name recorded by the last pageEnter.
     */
    protected void pageLeave(Object aPageObject, String aPageName,
                             Map<String, String> aPageProperties) {
        if (aPageObject != null) {
            if (TextUtils.isEmpty(aPageName)) {
                aPageName = getCurrentPageName();
            }
            // Base and given properties are re-sent before pageDisAppear so they are attached to
            // the page when it disappears.
            Map<String, String> lCurrentPageProperties = buildPageProperties(aPageProperties);
            if (lCurrentPageProperties != null && lCurrentPageProperties.size() > 0) {
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(aPageObject, lCurrentPageProperties);
            }
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(aPageObject);
        }
    }

    public void updatePageSpmCnt(Object aPageObject, String aSmpCnt) {
        if (!TextUtils.isEmpty(aSmpCnt)) {
            // Only values ending in ".0.0" are accepted: "a.b.0.0" becomes this page's spm-cnt and
            // the next page's spm-url. Other values are ignored in release builds and throw a
            // RuntimeException in debug builds.
            if (aSmpCnt.endsWith(".0.0")) {
                Map<String, String> lProperties = new HashMap<String, String>();
                lProperties.put("spm-cnt", aSmpCnt);
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(aPageObject, lProperties);
                mNextPageProperties.put("spm-url", aSmpCnt);
            } else if (AppConfig.isDebugable()) {
                throw new RuntimeException(
                        "illegal spmCnt, spmCnt should endsWidth .0.0");
            }
        }
    }

    /**
     * 更新当前页面的属性
     */
    public void trackUpdatePageProperties(Object aPageObject, Map<String, String> aProperties) {
        if (aPageObject != null) {
            Map<String, String> lUpdateProperties = UserTrackUtils
                    .convertToUrlEncodedMap(aProperties);
            // Base properties go in first so the given updates can override them, the reverse of
            // buildPageProperties, where base values win.
            Map<String, String> lCurrentPageProperties = new HashMap<>(mBaseProperties);
            if (lUpdateProperties != null)
                lCurrentPageProperties.putAll(lUpdateProperties);
            if (lCurrentPageProperties.size() > 0)
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(aPageObject,
                        lCurrentPageProperties);
        }
    }

    /**
     * The next pageEnter receives isbk=1 and no spm-url from a click or spm-cnt queued earlier.
     */
    public void onBackPressed() {
        mNextPageProperties.put("isbk", "1");
        if (mNextPageProperties.containsKey("spm-url")) {
            mNextPageProperties.remove("spm-url");
        }
    }

    /**
     * 记录页面的跳转关系，设置传给下一个页面的属性
     */
    public void updateNextPageProperties(Map<String, String> aProperties) {
        // Null or empty input is ignored; the encoded map goes to the tracker's own next-page
        // properties, not to mNextPageProperties.
        if (aProperties == null || aProperties.size() == 0)
            return;
        Map<String, String> aProp = UserTrackUtils.convertToUrlEncodedMap(aProperties);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(aProp);
    }

    /**
     * Only a four-segment spm is changed, by prefixing its last segment with "d": "a.b.c.1"
     * becomes "a.b.c.d1". Any other segment count is returned as is.
     */
    private String convert(String spm) {
        String[] splits = spm.split("\\.");
        if (splits.length == 4) {
            StringBuilder sb = new StringBuilder();
            sb.append(splits[0]).append(".").append(splits[1]).append(".").append(splits[2])
                    .append(".d").append(splits[3]);
            return sb.toString();
        }
        return spm;
    }

    /**
     * 控件点击，spm 最后一段前面加d
     */
    public void trackCtrlClickedWithSpm(CT aControl, String aControlName,
                                        Map<String, String> aClickProperties, String aSpm) {
        // A caller-supplied map is modified in place by the "spm" put below.
        if (aClickProperties == null) {
            aClickProperties = new HashMap<>();
        }
        if (!TextUtils.isEmpty(aSpm)) {
            aClickProperties.put("spm", convert(aSpm));
            // The spm as given, without the "d" prefix, is queued as the next page's spm-url.
            mNextPageProperties.put("spm-url", aSpm);
        }
        Map<String, String> lClickProperties = UserTrackUtils
                .convertToUrlEncodedMap(aClickProperties);
        ctrlClickedOnPage(aControl, aControlName, lClickProperties);
    }

    /**
     * Same as trackCtrlClickedWithSpm but queues no spm-url, so the next page entry gets no
     * referring spm from this click.
     */
    public void trackCtrlClickedWithSpmWithoutJump(CT aControl, String aControlName,
                                                   Map<String, String> aClickProperties, String aSpm) {
        if (aClickProperties == null) {
            aClickProperties = new HashMap<>();
        }
        if (!TextUtils.isEmpty(aSpm)) {
            aClickProperties.put("spm", convert(aSpm));
        }
        Map<String, String> lClickProperties = UserTrackUtils
                .convertToUrlEncodedMap(aClickProperties);
        ctrlClickedOnPage(aControl, aControlName, lClickProperties);
    }

    private void ctrlClickedOnPage(CT aControl, String aControlName,
                                   Map<String, String> aExtProperties) {
        ctrlClickedOnPage(null, aControl, aControlName, aExtProperties);
    }


    /**
     * An empty control name sends nothing, and exceptions while building or sending the hit are
     * logged instead of thrown.
     */
    private void ctrlClickedOnPage(String aPageName, CT aControl, String aControlName,
                                   Map<String, String> aExtProperties) {
        if (TextUtils.isEmpty(aControlName))
            return;

        try {
            UTHitBuilders.UTControlHitBuilder lHitBuilder = new UTHitBuilders.UTControlHitBuilder(aControlName);
            Map<String, String> lClickProperties = buildClickProperties(aExtProperties);

            if (lClickProperties != null && lClickProperties.size() > 0) {
                lHitBuilder.setProperties(lClickProperties);
                //发送点击事件
                UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(aPageName))
                Log.e("junxin", aPageName);
            Log.w("junxin", e);
        }
    }

    /**
     * Later puts win, so precedence is caller properties, then base properties, then click
     * properties.
     */
    private Map<String, String> buildClickProperties(Map<String, String> aClickProperties) {
        Map<String, String> lClickProperties = new HashMap<>();
        if (aClickProperties != null && aClickProperties.size() > 0) {
            lClickProperties.putAll(aClickProperties);
        }

        lClickProperties.putAll(mBaseProperties);
        lClickProperties.putAll(mClickProperties);
        return lClickProperties;
    }

    /**
     * The value is stored URL-encoded; an empty key or value is ignored rather than clearing the
     * entry, which needs removeClickPropery.
     */
    public void putClickProperty(String aKey, String aValue) {
        if (!TextUtils.isEmpty(aKey) && !TextUtils.isEmpty(aValue))
            mClickProperties.put(aKey, UserTrackUtils.convertToUTF8(aValue));
    }

    public void removeClickPropery(String aKey) {
        mClickProperties.remove(aKey);
    }

    /**
     * Base properties go in first so extra properties override them; extras are sent without
     * further encoding here, and a duration is attached only when positive.
     */
    public void trackCommitEvent(String aEventId, Map<String, String> aExtProperties,
                                 long aDuration) {
        UTHitBuilders.UTCustomHitBuilder lCustomHitBuilder = new UTHitBuilders.UTCustomHitBuilder(aEventId);
        Map<String, String> lEventProperties = new HashMap<>(mBaseProperties);
        if (aExtProperties != null && aExtProperties.size() > 0) {
            lEventProperties.putAll(aExtProperties);
        }

        lCustomHitBuilder.setProperties(lEventProperties);
        if (aDuration > 0) {
            lCustomHitBuilder.setDurationOnEvent(aDuration);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(lCustomHitBuilder.build());
    }

    /**
     * SneakyThrows lets checked exceptions from the calls below propagate without being declared.
     */
    @SneakyThrows
    public void trackEvent(Context mContext, String type, String flag, String errorCode) {
        Map<String, String> lProperties = new HashMap<>();
        lProperties.put("Ostype", "android");
        lProperties.put("utdid", UTDevice.getUtdid(mContext));
        lProperties.put("model", Build.getMODEL());
        lProperties.put("version", AppConfig.getVersion());
        lProperties.put("deviceid", Utils.getDeviceId(mContext));
        lProperties.put("flag", flag);
        lProperties.put("type", type);
        lProperties.put("errorCode", errorCode);
        // Passing false skips URL encoding, but keys and values still go through
        // workAroundReplace, so a null flag, type or errorCode is sent as "".
        trackCommitEvent("trip_accs_sync_login",
                UserTrackUtils.convertToUrlEncodedMap(false, lProperties), 0);
    }

    /**
     * Base properties are applied last and overwrite caller keys with the same name.
     */
    private Map<String, String> buildPageProperties(Map<String, String> aPageProperties) {
        Map<String, String> lCurrentPageProperties = new HashMap<>();
        if (aPageProperties != null && aPageProperties.size() > 0) {
            lCurrentPageProperties.putAll(aPageProperties);
        }
        lCurrentPageProperties.putAll(mBaseProperties);
        return lCurrentPageProperties;
    }

    public String getTagName() {
        return mBaseProperties.get(BASE_PROPERTIES);
    }

    /**
     * The tag is stored under the "base" key, so it goes into every page, click and event hit that
     * merges the base properties.
     */
    public void setTagName(String tag) {
        mBaseProperties.put(BASE_PROPERTIES, tag);
    }

    public Object getObject() {
        return mCurrentObject == null ? null : mCurrentObject.get();
    }

    protected String getCurrentPageName() {
        return this.mCurrentPageName;
    }
}
