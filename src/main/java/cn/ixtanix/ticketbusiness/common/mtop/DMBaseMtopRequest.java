/*
 * Base for MTOP requests. Subclasses give the API name, version and the ecode and session flags,
 * and chained setters add options. call() builds and starts an MtopBusiness with all of these.
 * Each request overload stores one listener kind and then calls call(). call() registers the cache
 * listener if one is set, otherwise the request listener. At each call the public upper-case
 * fields are filled from the abstract getters, and the object passes itself to MtopBusiness.build.
 * Setters and showLoginUI must run before request or call.
 */
package cn.ixtanix.ticketbusiness.common.mtop;

import cn.ixtanix.ticketbusiness.common.AppConfig;
import cn.ixtanix.ticketbusiness.common.DamaiShareperfence;
import cn.ixtanix.ticketbusiness.common.Globals;

import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * mtop请求
 * 支持request,getParmas,getApiName,getVersion,getNeedEcode,getNeedSession,getHttpMethod
 */
public abstract class DMBaseMtopRequest implements IMTOPDataObject {

    public String API_NAME;
    public String VERSION;
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;
    /**
     * Set to true in the constructor; handed to both the request listener and MtopBusiness.
     */
    private boolean isShowLoginUI;

    public enum HttpMethod {
        GET, POST
    }

    private JsonTypeEnum jsonType = JsonTypeEnum.ORIGINALJSON;
    private Mtop mtopInstance;
    private DMMtopCacheListener dmMtopCacheListener;
    private DMMtopRequestListener dmMtopRequestListener;
    private IMTOPDataObject response;
    private boolean useCache;
    private boolean useWua;
    private Map<String, String> header;

    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    public DMBaseMtopRequest() {
        isShowLoginUI = true;
    }

    /**
     * 请在子类实现
     */
    public abstract String getApiName();

    /**
     * 请在子类实现
     */
    public abstract String getVersion();

    public abstract boolean getNeedEcode();

    public abstract boolean getNeedSession();

    public DMBaseMtopRequest setResponse(IMTOPDataObject response) {
        this.response = response;
        return this;
    }

    public DMBaseMtopRequest setJsonType(JsonTypeEnum jsonType) {
        this.jsonType = jsonType;
        return this;
    }


    public DMBaseMtopRequest useWua() {
        this.useWua = true;
        return this;
    }

    public DMBaseMtopRequest useCache() {
        this.useCache = true;
        return this;
    }

    public DMBaseMtopRequest setRequestHeader(Map<String, String> header) {
        this.header = header;
        return this;
    }

    public MtopBusiness request(DMMtopRequestListener dmMtopRequestListener) {
        this.dmMtopRequestListener = dmMtopRequestListener;
        // The listener must be non-null, since it is used at once.
        this.dmMtopRequestListener.setShowLoginUI(isShowLoginUI);

        return call();
    }

    public MtopBusiness request(DMMtopCacheListener dmMtopCacheListener) {
        this.dmMtopCacheListener = dmMtopCacheListener;
        return call();
    }

    /**
     * Needs one listener stored first; without a cache listener the request listener is used.
     */
    public MtopBusiness call() {

        API_NAME = getApiName();
        VERSION = getVersion();
        NEED_ECODE = getNeedEcode();
        NEED_SESSION = getNeedSession();

         mtopInstance = Mtop.instance("INNER", Globals.getInstance().getApplication(), AppConfig.getTtid()).
                 registerTtid(AppConfig.getTtid());

        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, this);

        // Each entry DamaiMtopHelper returns for this API becomes an HTTP query parameter.
        Map<String, String> extraParameter = DamaiMtopHelper.getInstance().getParams(getApiName(), null);
        for (String key : extraParameter.keySet()) {
            mtopBusiness.addHttpQueryParameter(key, extraParameter.get(key));
        }

        mtopBusiness.showLoginUI(isShowLoginUI);
        // When the project-tag check is on, the common headers also get EagleEye-UserData set to
        // scm_project=<stored tag>.
        if (DamaiShareperfence.getMtopProjectTagCheck()) {
            //检查是否添加特殊标签
            Map<String, String> headers = Apn.getCommonHeaderMap();
            headers.put("EagleEye-UserData", "scm_project=" + DamaiShareperfence.getMtopProjectTag());
            mtopBusiness.headers(headers);
        } else {
            mtopBusiness.headers(Apn.getCommonHeaderMap());
        }

        // The cache listener wins if both request overloads were called on the same object.
        if (dmMtopCacheListener != null) {
            mtopBusiness.registerListener(dmMtopCacheListener);
        } else {
            // The parameter string and the current time go to the request listener before it is
            // registered and the request starts.
            dmMtopRequestListener.setParmas(getParmas());
            dmMtopRequestListener.setStartTime(System.currentTimeMillis());
            mtopBusiness.registerListener(dmMtopRequestListener);
        }

        mtopBusiness.setJsonType(jsonType);
        // getHttpMethod returns POST unless a subclass overrides it to return GET.
        if (HttpMethod.GET.equals(getHttpMethod())) {
            mtopBusiness.reqMethod(MethodEnum.GET);
        } else if (HttpMethod.POST.equals(getHttpMethod())) {
            mtopBusiness.reqMethod(MethodEnum.POST);
        }
        if (useWua) {
            mtopBusiness.useWua();
        }
        if (useCache) {
            mtopBusiness.useCache();
        }
        // The custom header map is applied after the common headers.
        if (header != null) {
            mtopBusiness.headers(header);
        }

        // If setResponse was called, that object's class goes to startRequest; otherwise null is
        // passed.
        if (response == null) {
            mtopBusiness.startRequest(null);
        } else {
            mtopBusiness.startRequest(response.getClass());
        }
        return mtopBusiness;
    }

    public void showLoginUI(boolean showuu) {
        // Only read in request and call, so a change after the request has started has no effect.
        isShowLoginUI = showuu;
    }

    /**
     * Default is empty; subclasses may return text, which call hands to the request listener.
     */
    public String getParmas() {
        return "";
    }


}
