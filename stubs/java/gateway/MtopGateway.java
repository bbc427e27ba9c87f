// Stand-in for the mtop gateway and the ticket backend behind it: an HTTP server on 127.0.0.1 that
// answers the app's APIs from a JSON data file (performs, tickets, rule, devices, check logs, SLS
// keys, uploaded files) kept in memory while it runs. Runs alone too: main(port, data file).
package gateway;

import cn.ixtanix.ticketbusiness.check.net.CheckMtopApi;
import cn.ixtanix.ticketbusiness.face.request.FaceMtopApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class MtopGateway {
    public static final String PORT = "gateway.port";
    public static final String DATA = "gateway.data";
    public static final String PRIVATE_KEY = "gateway.rsa.private.key.file";
    public static final String SLS_KEY_API = "mtop.cn.damai.ev.exchange.client.aksk.service.DynamicAkSkService";
    static final String SESSION_EXPIRED = "-14010006::登录已失效，请重新登录";
    static final String[] TICKET_FIELDS = {"voucherId", "ticketNO", "itemName", "itemPrice", "seatInfo", "orderId", "certType", "certCode", "ticketStatus"};
    static final String[] PERFORM_FIELDS = {"projectId", "projectName", "performId", "performName", "venueName", "startTime"};
    static final Map<String, String> STATUS_DESC = new HashMap<>();

    static {
        STATUS_DESC.put("1", "未验票");
        STATUS_DESC.put("2", "已换票");
        STATUS_DESC.put("3", "已验票");
    }

    private final JSONObject db;
    private final PrivateKey privateKey;
    private final HttpServer server;
    private final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();

    private MtopGateway(int port, String dataFile) throws Exception {
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8"));
        String pem = new String(Files.readAllBytes(Paths.get(System.getProperty(PRIVATE_KEY, "stubs/gateway/rsa_private.pem"))), "UTF-8");
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""))));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gw/", this::exchange);
        server.createContext("/upload", this::upload);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static MtopGateway start(int port, String dataFile) throws Exception {
        return new MtopGateway(port, dataFile);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty(PORT, "0"));
        MtopGateway gateway = start(port, args.length > 1 ? args[1] : System.getProperty(DATA, "stubs/gateway/data.json"));
        System.out.println("gateway.url=" + gateway.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void exchange(HttpExchange ex) throws java.io.IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        String api = path.length > 2 ? path[2] : "";
        Map<String, String> params = new HashMap<>();
        for (String pairs : new String[]{ex.getRequestURI().getRawQuery(), IOUtils.toString(ex.getRequestBody(), "UTF-8")}) {
            for (String pair : pairs == null ? new String[0] : pairs.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("api", api);
        reply.put("v", path.length > 3 ? path[3] : "");
        try {
            JSONObject req = params.containsKey("data") ? JSON.parseObject(params.get("data")) : new JSONObject();
            reply.put("data", answer(api, ex.getRequestHeaders().getFirst("damai-ssid"), req == null ? new JSONObject() : req));
            reply.put("ret", Arrays.asList("SUCCESS::调用成功"));
        } catch (Fail f) {
            reply.put("ret", Arrays.asList(f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply.put("ret", Arrays.asList("FAIL_SYS_SERVICE_INNER_FAULT::服务竟然出错了"));
        }
        byte[] out = reply.toJSONString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** POST (file name in X-File-Name) stores the body and answers its OSS place and url; GET on that url serves it. */
    private void upload(HttpExchange ex) throws java.io.IOException {
        byte[] out;
        if ("POST".equals(ex.getRequestMethod())) {
            String key = UUID.randomUUID() + "/" + ex.getRequestHeaders().getFirst("X-File-Name");
            files.put(key, IOUtils.toByteArray(ex.getRequestBody()));
            JSONObject reply = new JSONObject();
            reply.put("ossEndpoint", url());
            reply.put("ossBucketName", "upload");
            reply.put("ossObjectKey", key);
            reply.put("url", url() + "/upload/" + key);
            out = reply.toJSONString().getBytes("UTF-8");
        } else {
            out = files.get(ex.getRequestURI().getPath().substring("/upload/".length()));
        }
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    synchronized JSONObject answer(String api, String ssid, JSONObject req) throws Exception {
        if (api.equals(SLS_KEY_API)) {
            JSONObject key = db.getJSONObject("slsKey");
            JSONObject model = new JSONObject();
            model.put("accesskeyID", key.getString("accesskeyID"));
            model.put("accessKeySecret", key.getString("accessKeySecret"));
            model.put("securityToken", UUID.randomUUID().toString());
            model.put("rotationTime", System.currentTimeMillis() + key.getLongValue("rotationMinutes") * 60000L);
            return one("model", model);
        }
        if (!declaresApi(CheckMtopApi.class, api) && !declaresApi(FaceMtopApi.class, api)) {
            throw new Fail("FAIL_SYS_API_NOT_FOUNDED::API不存在");
        }
        // Any non-empty damai-ssid header counts as a live session here, whatever its value, and
        // the request's signature parameters are never read, unlike the mtop gateway, which checks
        // a call's signature before passing it on.
        if (ssid == null || ssid.isEmpty()) {
            throw new Fail(SESSION_EXPIRED);
        }
        switch (api) {
            case CheckMtopApi.TICKET_CHECK_AUTO_API:
                return checkAuto(req);
            case CheckMtopApi.TICKET_QUERY_SHOW_API:
                return search(req);
            case CheckMtopApi.TICKET_QUERY_CHECK_API:
                return queryCheck(req);
            case CheckMtopApi.TICKET_RESET_EXCHANGE:
                return reset(req);
            case CheckMtopApi.SETTING_INIT_NUMBERS:
                JSONObject numbers = new JSONObject();
                numbers.put("todayDate", now().substring(0, 10));
                numbers.put("performCount", String.valueOf(enabledPerforms()));
                numbers.put("validateCount", String.valueOf(checkedCount()));
                return numbers;
            case CheckMtopApi.TICKLET_LIST_PERFORM_INFO_API:
                return one("list", db.getJSONArray("performs"));
            case CheckMtopApi.TICKLET_SAVE_PERFORM_INFO_API:
                List<String> ids = split(req.getString("performIds"));
                for (JSONObject p : list("performs")) {
                    p.put("enable", ids.contains(p.getString("performId")) ? "1" : "0");
                }
                return one("result", "true");
            case CheckMtopApi.RULE_GET_INFO_API:
                return db.getJSONObject("rule");
            case CheckMtopApi.RULE_SAVE_INFO_API:
                return saveRule(req);
            case CheckMtopApi.EQUIP_LIST:
                return devices();
            case CheckMtopApi.EQUIP_DETAIL_LIST:
                return one("resultList", logsOf(req.getString("snCode")));
            case CheckMtopApi.EQUIP_DETAIL_MODIFY_NAME:
            case CheckMtopApi.EQUIP_DETAIL_UNBIND:
                return device(api, req);
            case FaceMtopApi.TICKLET_TODAY_PERFORM_INFO_API:
                return todayPerforms(req);
            default:
                return faceVerify(req);
        }
    }

    private JSONObject checkAuto(JSONObject req) throws Exception {
        String certType = req.getString("certType");
        String certCode = "4".equals(certType) ? decrypt(req.getString("certCode")) : req.getString("certCode");
        List<JSONObject> found = find(certType, certCode);
        JSONObject result;
        if (found.isEmpty()) {
            result = refusal("-1", "无此票");
        } else if (found.size() > 1) {
            result = refusal("-9", "身份证下存在多张票，请手动选择");
        } else {
            result = check(found.get(0));
        }
        JSONObject out = results(new JSONArray(Arrays.<Object>asList(result)));
        if (found.size() == 1 && found.get(0).containsKey("voucherOrderType")) {
            out.put("voucherOrderType", found.get(0).get("voucherOrderType"));
        }
        return out;
    }

    private JSONObject search(JSONObject req) throws Fail {
        JSONArray rows = new JSONArray();
        for (JSONObject t : find(req.getString("certType"), req.getString("certCode"))) {
            JSONObject bean = bean(t);
            bean.put("resultMsg", bean.getString("ticketStatusDesc"));
            rows.add(bean);
        }
        if (rows.isEmpty()) {
            throw new Fail("FAIL_BIZ_TICKET_NOT_FOUND::未查询到该证件下的票");
        }
        return results(rows);
    }

    private JSONObject queryCheck(JSONObject req) {
        List<JSONObject> found = find(req.getString("certType"), req.getString("certCode"));
        JSONArray rows = new JSONArray();
        for (String voucherId : split(req.getString("voucherIds"))) {
            JSONObject result = refusal("-1", "无此票");
            result.put("voucherId", voucherId);
            for (JSONObject t : found) {
                if (voucherId.equals(t.getString("voucherId"))) {
                    result = check(t);
                }
            }
            rows.add(result);
        }
        return results(rows);
    }

    /** An exchanged ticket (status 2) is reset with the exchange voucher's cert type 15 only. */
    private JSONObject reset(JSONObject req) throws Fail {
        if (req.getString("loginKey") == null || req.getString("loginKey").isEmpty()) {
            throw new Fail("700200102::登录信息已失效，请重新登录");
        }
        for (JSONObject t : list("tickets")) {
            if (t.getString("ticketNO").equals(req.getString("voucherId"))) {
                if ("2".equals(t.getString("ticketStatus")) && !"15".equals(req.getString("certType"))) {
                    throw new Fail("600100100::证件类型不匹配");
                }
                t.put("ticketStatus", "1");
                t.remove("validateTime");
                return one("data", "true");
            }
        }
        throw new Fail("FAIL_BIZ_TICKET_NOT_FOUND::无此票");
    }

    private JSONObject saveRule(JSONObject req) {
        JSONObject rule = db.getJSONObject("rule");
        for (String key : new String[]{"validateModel", "validateMethod", "ticketNoType", "validateType", "floorType"}) {
            rule.put(key, req.getString(key));
        }
        List<String> floorIds = split(req.getString("floorIds"));
        for (Object floor : rule.getJSONArray("floorList")) {
            ((JSONObject) floor).put("enable", floorIds.contains(((JSONObject) floor).getString("floorId")) ? "1" : "0");
        }
        return one("result", "true");
    }

    /** Each device with the count and time of the last check from its check log. */
    private JSONObject devices() {
        JSONArray rows = new JSONArray();
        for (JSONObject d : list("devices")) {
            JSONObject row = (JSONObject) d.clone();
            JSONArray logs = logsOf(d.getString("snCode"));
            String last = "";
            for (Object log : logs) {
                String time = ((JSONObject) log).getString("validateTime");
                last = time.compareTo(last) > 0 ? time : last;
            }
            row.put("validateCount", String.valueOf(logs.size()));
            row.put("lastTime", last);
            rows.add(row);
        }
        return one("resultList", rows);
    }

    private JSONArray logsOf(String snCode) {
        JSONArray rows = new JSONArray();
        for (JSONObject log : list("checkLogs")) {
            if (log.getString("snCode").equals(snCode)) {
                rows.add(log);
            }
        }
        return rows;
    }

    private JSONObject device(String api, JSONObject req) throws Exception {
        JSONObject account = JSON.parseObject(decrypt(req.getString("applyAccount")));
        for (JSONObject d : list("devices")) {
            if (account != null && d.getString("snCode").equals(account.getString("snCode"))) {
                if (api.equals(CheckMtopApi.EQUIP_DETAIL_UNBIND)) {
                    db.getJSONArray("devices").remove(d);
                } else {
                    d.put("snName", account.getString("snName"));
                }
                return one("data", "true");
            }
        }
        throw new Fail("FAIL_BIZ_DEVICE_NOT_FOUND::设备不存在");
    }

    private JSONObject todayPerforms(JSONObject req) {
        List<JSONObject> today = new ArrayList<>();
        for (JSONObject p : list("performs")) {
            if ("1".equals(p.getString("todayFlag"))) {
                today.add(p);
            }
        }
        int page = Integer.parseInt(req.getString("pageIndex") == null ? "0" : req.getString("pageIndex"));
        int pages = (today.size() + 9) / 10;
        JSONObject out = one("list", new JSONArray(new ArrayList<Object>(today.subList(Math.min(page * 10, today.size()), Math.min(page * 10 + 10, today.size())))));
        out.put("totalPage", String.valueOf(pages));
        out.put("currentPage", String.valueOf(page));
        out.put("hasNext", page + 1 < pages ? "1" : "0");
        out.put("currentDate", now().substring(0, 10));
        return out;
    }

    /** The face is the ticket whose faceId is the SHA-256 (hex) of the decoded picture. */
    private JSONObject faceVerify(JSONObject req) throws Exception {
        JSONObject out = new JSONObject();
        JSONObject perform = perform(req.getString("performId"));
        out.put("performId", req.getString("performId"));
        if (perform == null || perform.getString("validDate").compareTo(now().substring(0, 10)) < 0) {
            out.put("resultType", perform == null ? "1" : "-1");
            out.put("resultMsg", perform == null ? "验证失败" : "此票为逾期票");
            return out;
        }
        StringBuilder faceId = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Base64.getMimeDecoder().decode(req.getString("facePic")))) {
            faceId.append(String.format("%02x", b));
        }
        for (JSONObject t : list("tickets")) {
            if (faceId.toString().equals(t.getString("faceId")) && perform.getString("performId").equals(t.getString("performId"))) {
                JSONObject checked = check(t);
                for (String key : new String[]{"itemName", "itemPrice", "seatInfo", "projectId", "voucherId", "resultMsg"}) {
                    out.put(key, checked.getString(key));
                }
                out.put("resultType", "0".equals(checked.getString("resultType")) ? "0" : "1");
                out.put("validateTime", t.getString("validateTime"));
                return out;
            }
        }
        out.put("resultType", "1");
        out.put("resultMsg", "验证失败");
        return out;
    }

    /** The first check passes and marks the ticket checked; later ones answer the repeat. */
    private JSONObject check(JSONObject t) {
        String now = now();
        String first = t.getString("validateTime");
        if (first == null) {
            t.put("validateTime", now);
            t.put("ticketStatus", "3");
        }
        JSONObject bean = bean(t);
        bean.put("resultType", first == null ? "0" : "1");
        bean.put("resultMsg", first == null ? "验票成功" : "已验票");
        bean.put("validateTimeMsg", (first == null ? "验票时间：" : "首次验票时间：") + t.getString("validateTime"));
        if (first != null) {
            bean.put("resultCode", "-9");
            bean.put("secondTimeMsg", "本次验票时间：" + now);
        }
        return bean;
    }

    private JSONObject bean(JSONObject t) {
        JSONObject bean = new JSONObject();
        JSONObject perform = perform(t.getString("performId"));
        for (String key : PERFORM_FIELDS) {
            bean.put(key, perform == null ? null : perform.getString(key));
        }
        for (String key : TICKET_FIELDS) {
            bean.put(key, t.getString(key));
        }
        bean.put("ticketStatusDesc", STATUS_DESC.get(t.getString("ticketStatus")));
        if (t.getString("validateTime") != null) {
            bean.put("validateTimeMsg", "验票时间：" + t.getString("validateTime"));
        }
        return bean;
    }

    private JSONObject refusal(String code, String msg) {
        JSONObject bean = new JSONObject();
        bean.put("resultType", "1");
        bean.put("resultCode", code);
        bean.put("resultMsg", msg);
        return bean;
    }

    private JSONObject results(JSONArray rows) {
        JSONObject out = one("resultList", rows);
        out.put("validateCount", String.valueOf(checkedCount()));
        out.put("voucherOrderType", 4);
        return out;
    }

    /** Cert type 1 is the QR code on the ticket; the others are a certificate type and number. */
    private List<JSONObject> find(String certType, String certCode) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : list("tickets")) {
            if ("1".equals(certType) ? t.getString("code").equals(certCode)
                    : t.getString("certType").equals(certType) && t.getString("certCode").equals(certCode)) {
                found.add(t);
            }
        }
        return found;
    }

    private JSONObject perform(String performId) {
        for (JSONObject p : list("performs")) {
            if (p.getString("performId").equals(performId)) {
                return p;
            }
        }
        return null;
    }

    private int enabledPerforms() {
        int n = 0;
        for (JSONObject p : list("performs")) {
            n += "1".equals(p.getString("enable")) ? 1 : 0;
        }
        return n;
    }

    private int checkedCount() {
        int n = 0;
        for (JSONObject t : list("tickets")) {
            n += t.getString("validateTime") != null ? 1 : 0;
        }
        return n;
    }

    private List<JSONObject> list(String name) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : db.getJSONArray(name)) {
            out.add((JSONObject) o);
        }
        return out;
    }

    private String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        try {
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), "UTF-8");
        } catch (Exception e) {
            throw new Fail("FAIL_BIZ_PARAM_ERROR::参数解密失败");
        }
    }

    private static boolean declaresApi(Class<?> apis, String api) throws IllegalAccessException {
        for (java.lang.reflect.Field f : apis.getFields()) {
            if (api.equals(f.get(null))) {
                return true;
            }
        }
        return false;
    }

    private static List<String> split(String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids == null ? new String[0] : ids.split("\\|")) {
            if (!id.isEmpty()) {
                out.add(id);
            }
        }
        return out;
    }

    private static JSONObject one(String key, Object value) {
        JSONObject out = new JSONObject();
        out.put(key, value);
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static class Fail extends Exception {
        Fail(String ret) {
            super(ret);
        }
    }
}
