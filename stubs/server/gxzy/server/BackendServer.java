package gxzy.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend (JDK HttpServer, state in memory, first content from seed.json
 * beside this file). JSON under /api/<module>/<action> with the envelope {errcode, errmsg, data}
 * (errcode 1 and HTTP 200 for every application error); uploaded and seeded files under
 * /uploads/<name>; article pages /news/<id>.html; the sub-organisation activity review page
 * /portal/subordinateActivity?token=. Outside services: the SMS gateway is a log ("tel code time")
 * kept in memory and printed to stdout; reverse geocoding (/api/geo/regeo, geocoder shape) and the
 * AMap Inputtips stand-in's GET /api/geo/inputtips?keywords=&city= (data [{name, address, district,
 * lat, lng}]) answer from the stored places. Run: java gxzy.server.BackendServer [port] (8080).
 */
public class BackendServer extends Store {
    static final String SEED = "stubs/server/gxzy/server/seed.json";
    private HttpServer http;
    private Map<String, byte[]> up = new HashMap<>();
    /** While set, requests whose path starts with it get a 503 reply, as when the service is down. */
    public volatile String down;

    public static BackendServer start(int port) throws Exception {
        return start("127.0.0.1", port);
    }

    public static BackendServer start(String host, int port) throws Exception {
        BackendServer s = new BackendServer();
        File f = new File(SEED);
        if (f.exists()) {
            s.load(new String(Files.readAllBytes(f.toPath()), UTF_8));
        } else {
            try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
                s.load(new String(readAll(in), UTF_8));
            }
        }
        s.http = HttpServer.create(new InetSocketAddress(host, port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start("0.0.0.0", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("gxzy backend on port " + s.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>", the value for the app's gxzy.server.url. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The latest SMS code "sent" to tel, or null. */
    public synchronized String lastSms(String tel) {
        for (int i = smsLog.size() - 1; i >= 0; i--) {
            String[] x = smsLog.get(i).split(" ");
            if (x[0].equals(tel)) return x[1];
        }
        return null;
    }

    /** The SMS log, lines "tel code yyyy-MM-dd HH:mm:ss". */
    public synchronized List<String> smsLog() {
        return new ArrayList<>(smsLog);
    }

    /** The stored rows of a table (live objects; copy before changing). */
    public synchronized List<JSONObject> rows(String table) {
        return new ArrayList<>(rowsOf(table));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }

    static void form(String s, Map<String, String> params) throws IOException {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String s = new String(body, ISO_8859_1), b = "--" + boundary;
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (int i = s.indexOf(b); i >= 0 && !s.startsWith("--", i + b.length()); ) {
            int he = s.indexOf("\r\n\r\n", i), next = s.indexOf("\r\n" + b, he + 4);
            if (he < 0 || next < 0) return;
            String head = s.substring(i, he);
            Matcher m = name.matcher(head);
            if (m.find()) {
                byte[] v = Arrays.copyOfRange(body, he + 4, next);
                if (head.contains("filename=")) files.put(m.group(1), v);
                else params.put(m.group(1), new String(v, UTF_8));
            }
            i = next + 2;
        }
    }

    synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
        String ct = ex.getRequestHeaders().getFirst("Content-Type"), auth = ex.getRequestHeaders().getFirst("Authorization");
        base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
        params = new HashMap<>();
        up = new HashMap<>();
        byte[] body = readAll(ex.getRequestBody()), out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            form(ex.getRequestURI().getRawQuery(), params);
            if (ct != null && ct.startsWith("multipart/")) {
                multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), params, up);
            } else if (body.length > 0) {
                form(new String(body, UTF_8), params);
            }
            if (param("token").isEmpty() && auth != null && auth.startsWith("Bearer ")) params.put("token", auth.substring(7).trim());
            String d = down;
            boolean off = d != null && path.startsWith(d);
            Object r = off ? null : route(path);
            if (off) {
                code = 503;
                out = "unavailable".getBytes();
            } else if (r == null) {
                code = 404;
                out = "not found".getBytes();
            } else if (r instanceof byte[]) {
                out = (byte[]) r;
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                        : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            } else {
                if (r instanceof String) type = "text/html; charset=utf-8";
                out = r.toString().getBytes(UTF_8);
            }
        } catch (Err e) {
            out = err(e.getMessage(), e.data).getBytes(UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            out = err("服务器错误", "").getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static String err(String msg, String data) {
        return "{\"errcode\":1,\"errmsg\":" + JSONObject.quote(msg) + ",\"data\":" + JSONObject.quote(data) + "}";
    }

    static JSONObject ok(Object data) throws Exception {
        return json("errcode", 0, "errmsg", "", "data", data);
    }

    static JSONObject ok(Object data, String msg) throws Exception {
        return ok(data).put("errmsg", msg);
    }

    // Profile in data and also at the top level (callers that cache the whole reply).
    static JSONObject okFlat(JSONObject prof, String msg) throws Exception {
        JSONObject r = new JSONObject(prof.toString());
        return r.put("errcode", 0).put("errmsg", msg).put("data", prof);
    }

    JSONObject login(JSONObject u) throws Exception {
        String token = hex();
        tokens.put(token, id(u));
        return profile(u).put("token", token);
    }

    void useCode(String tel, String code) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject c : rowsOf("codes")) {
            if (strOf(c, "tel").equals(tel) && strOf(c, "code").equals(code) && intOf(c, "used") == 0 && c.optLong("expires") > now) {
                c.put("used", 1);
                return;
            }
        }
        throw new Err("验证码错误或已过期", "captcha");
    }

    // The caller's own organisation, which the caller must lead.
    JSONObject myGroup(JSONObject u) {
        JSONObject g = byId("groups", intOf(u, "gid"));
        must(g != null && intOf(g, "leader_uid") == id(u), "只有组织负责人可以操作");
        return g;
    }

    boolean canManage(JSONObject x, JSONObject u) {
        int uid = id(u);
        return intOf(x, "leader_uid") == uid || intOf(group(intOf(x, "gid")), "leader_uid") == uid;
    }

    JSONObject managed(JSONObject u) {
        JSONObject x = need("activities", param("acid"), "活动不存在");
        must(canManage(x, u), "无权管理该活动");
        return x;
    }

    // Leader of the organisation or of its parent.
    JSONObject editableGroup(JSONObject u) {
        JSONObject g = need("groups", param("id"), "组织不存在");
        int uid = id(u);
        must(intOf(g, "leader_uid") == uid || intOf(group(intOf(g, "pid")), "leader_uid") == uid, "无权修改该组织");
        return g;
    }

    // Shared fields of the activity and requirement forms.
    void fill(JSONObject x, String what) throws Exception {
        must(!param("name").isEmpty(), "请输入" + what + "名称");
        must(dt(param("start")).isBefore(dt(param("end"))), "结束时间应晚于开始时间");
        for (String k : new String[]{"name", "start", "end", "num", "address", "ext1", "tel", "owner", "ext2", "desc"}) x.put(k, param(k));
        x.put("lat", doubleParam("lat")).put("lng", doubleParam("lng"));
    }

    static boolean inCsv(String csv, int id) {
        return ("," + csv.replace(" ", "") + ",").contains("," + id + ",");
    }

    void release(int gid) throws Exception {
        for (JSONObject u : where("users", u -> intOf(u, "gid") == gid)) u.put("gid", 0);
        for (JSONObject j : where("joins", j -> intOf(j, "gid") == gid && intOf(j, "status") == 0)) j.put("status", 2);
    }

    Object route(String path) throws Exception {
        JSONObject u;
        JSONObject x;
        List<JSONObject> l;
        switch (path) {
            // ---- account ----
            case "/api/user/login":
                x = find("users", "idcard", param("idcard").toUpperCase());
                if (x == null) x = find("users", "tel", param("idcard"));
                must(x != null && !param("idcard").isEmpty() && pwdOk(x, params.getOrDefault("password", "")), "账号或密码错误");
                return ok(login(x));
            case "/api/user/register": {
                String tel = param("tel"), idcard = param("idcard").toUpperCase();
                must(!param("name").isEmpty(), "请输入姓名", "name");
                must(idcard.matches("\\d{17}[\\dX]"), "身份证号格式不正确", "idcard");
                must(find("users", "idcard", idcard) == null, "该身份证号已注册", "idcard");
                must(tel.matches("1\\d{10}"), "手机号格式不正确", "tel");
                must(find("users", "tel", tel) == null, "该手机号已注册", "tel");
                checkPwd(params.getOrDefault("pwd", ""));
                must(!param("zhmm").isEmpty(), "请选择政治面貌", "zhmm");
                useCode(tel, param("captcha"));
                x = json("idcard", idcard, "user_type", param("type"), "avatar", "", "gid", 0);
                for (String k : new String[]{"name", "sex", "birthday", "zhmm", "address", "company", "tel", "speciality", "serve_time", "desc"})
                    x.put(k, param(k));
                setPwd(insert("users", x), params.get("pwd"));
                return okFlat(login(x), "注册成功");
            }
            case "/api/sms/send": {
                String plain;
                try {
                    Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
                    c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(settings.getString("sign_key").getBytes(UTF_8), "DESede"));
                    plain = new String(c.doFinal(Base64.getDecoder().decode(param("sign"))), UTF_8);
                } catch (Exception e) {
                    throw new Err("签名错误");
                }
                long now = System.currentTimeMillis() / 1000;
                must(param("timestamp").matches("\\d{1,12}") && Math.abs(now - Long.parseLong(param("timestamp"))) <= 300, "请求已过期，请重试");
                must(plain.matches("phone=1\\d{10}"), "手机号格式不正确");
                String tel = plain.substring(6);
                for (JSONObject c : rowsOf("codes"))
                    must(!strOf(c, "tel").equals(tel) || now - c.optLong("sent_at") >= 60, "发送过于频繁，请稍后再试");
                String code = String.format("%06d", RND.nextInt(1000000));
                insert("codes", json("tel", tel, "code", code, "sent_at", now, "expires", now + 600, "used", 0));
                String line = tel + " " + code + " " + now(SEC);
                smsLog.add(line);
                System.out.println("SMS " + line);
                return ok("", "验证码已发送");
            }
            case "/api/user/findpwd":
                x = find("users", "tel", param("tel"));
                must(x != null, "该手机号未注册");
                must(param("idcard").isEmpty() || param("idcard").equalsIgnoreCase(strOf(x, "idcard")), "身份证号与手机号不匹配");
                checkPwd(params.getOrDefault("pwd", ""));
                useCode(param("tel"), param("captcha"));
                setPwd(x, params.get("pwd"));
                return ok("", "找回成功");
            case "/api/user/editpwd":
                u = me();
                must(pwdOk(u, params.getOrDefault("oldpwd", "")), "原密码错误");
                checkPwd(params.getOrDefault("pwd", ""));
                setPwd(u, params.get("pwd"));
                return ok("", "修改成功");
            case "/api/user/edit":
                u = me();
                if (params.containsKey("tel")) {
                    x = find("users", "tel", param("tel"));
                    must(param("tel").matches("1\\d{10}"), "手机号格式不正确");
                    must(x == null || x == u, "该手机号已被使用");
                    useCode(param("tel"), param("captcha"));
                    u.put("tel", param("tel"));
                }
                must(!params.containsKey("name") || !param("name").isEmpty(), "请输入姓名");
                for (String k : new String[]{"name", "desc", "speciality", "serve_time"}) if (params.containsKey(k)) u.put(k, param(k));
                if (params.containsKey("type")) u.put("user_type", param("type"));
                if (params.containsKey("avatar")) u.put("avatar", rel(param("avatar")));
                return ok(profile(u), "修改成功");
            case "/api/user/info":
                return ok(profile(me()).put("funlist", functions()));
            case "/api/user/functions":
                return ok(functions());
            case "/api/user/servicelog": {
                int uid = id(me());
                l = where("signs", sg -> intOf(sg, "uid") == uid);
                sort(l, "in_time", true);
                return ok(page(l, "data", sg -> {
                    String out = strOf(sg, "out_time"), h = fmt(sg.optDouble("hours", 0));
                    JSONObject y = byId("activities", intOf(sg, "acid"));
                    return json("id", id(sg), "aid", intOf(sg, "acid"), "name", y == null ? "" : strOf(y, "name"),
                            "in_time", strOf(sg, "in_time"), "out_time", out, "hours", h,
                            "status", out.isEmpty() ? "已签到 " + strOf(sg, "in_time") : "服务" + h + "小时 " + out);
                }));
            }
            case "/api/upload/image": {
                me();
                byte[] f = up.get("file");
                must(f != null && f.length >= 4, "请选择图片");
                String ext = (f[0] & 0xff) == 0xff && (f[1] & 0xff) == 0xd8 ? "jpg" : (f[0] & 0xff) == 0x89 && f[1] == 'P' && f[2] == 'N' && f[3] == 'G' ? "png" : null;
                must(ext != null, "只能上传JPG或PNG图片");
                String name = sha("SHA-1", f).substring(0, 20) + "." + ext;
                files.put(name, f);
                String url = base + "/uploads/" + name;
                return ok(json("path", url)).put("path", url);
            }
            case "/api/feedback/add":
                must(!param("content").isEmpty(), "请输入反馈内容");
                u = meOpt();
                insert("feedback", json("uid", u == null ? 0 : id(u), "name", param("name"), "tel", param("tel"), "content", param("content")));
                return ok("", "提交成功");
            case "/api/app/version": {
                x = null;
                for (JSONObject r : rowsOf("releases")) if (x == null || intOf(r, "vercode") > intOf(x, "vercode")) x = r;
                if (x == null) return ok(json("vercode", 0, "ver", "", "desc", "", "url", ""));
                return ok(json("vercode", intOf(x, "vercode"), "ver", strOf(x, "ver"), "desc", strOf(x, "desc"), "url", abs("/uploads/" + strOf(x, "file"))));
            }
            case "/api/geo/regeo": {
                double lat = doubleParam("lat"), lng = doubleParam("lng"), best = 2000;
                String addr = String.format("%.6f,%.6f", lat, lng);
                List<JSONObject> pts = new ArrayList<>(rowsOf("places"));
                pts.addAll(rowsOf("activities"));
                pts.addAll(rowsOf("requirements"));
                for (JSONObject pt : pts) {
                    double dd = dist(lat, lng, pt.optDouble("lat", 0), pt.optDouble("lng", 0));
                    String s = strOf(pt, "city") + strOf(pt, "district") + strOf(pt, "address");
                    if (dd <= best && !strOf(pt, "address").isEmpty()) {
                        best = dd;
                        addr = s;
                    }
                }
                // AMap's reverse-geocoding web service returns status as the string "1" and builds
                // formatted_address from its own map data for the point asked. Here status is the
                // number 1. The address comes only from stored places, activities and requirements
                // that have a non-empty address. When none lies within 2000 by dist, the reply
                // falls back to the "lat,lng" text set above.
                return json("status", 1, "info", "OK", "regeocode", json("formatted_address", addr));
            }
            case "/api/geo/inputtips": {
                String kw = param("keywords"), city = param("city");
                JSONArray r = new JSONArray();
                for (JSONObject pt : rowsOf("places")) {
                    String c = strOf(pt, "city");
                    if ((strOf(pt, "name") + strOf(pt, "address") + strOf(pt, "district")).contains(kw)
                            && (city.isEmpty() || c.contains(city) || city.contains(c)))
                        r.put(json("name", strOf(pt, "name"), "address", strOf(pt, "address"), "district", c + strOf(pt, "district"),
                                "lat", pt.optDouble("lat", 0), "lng", pt.optDouble("lng", 0)));
                }
                return ok(r);
            }
            // ---- news, videos, home ----
            case "/api/home/index": {
                double total = 0;
                for (JSONObject sg : rowsOf("signs")) if (!strOf(sg, "out_time").isEmpty()) total += sg.optDouble("hours", 0);
                return ok(json("groups_num", String.valueOf(where("groups", g -> intOf(g, "status") == 1).size()),
                        "users_num", String.valueOf(rowsOf("users").size()), "total_time", fmt(total),
                        "banner", banners("home"), "list", page(articlesIn(strOf(settings, "notice_cid")), "data", this::news)));
            }
            case "/api/news/list": {
                JSONArray cats = new JSONArray();
                l = where("categories", c -> strOf(c, "pid").equals(param("cid")));
                sort(l, "sort", false);
                for (JSONObject c : l) cats.put(json("id", strOf(c, "id"), "name", strOf(c, "name")));
                JSONObject data = json("list", page(articlesIn(param("cid")), "data", this::news));
                if (cats.length() > 0) data.put("cats", cats);
                return ok(data);
            }
            case "/api/news/items": {
                l = articlesIn(param("cid"));
                JSONArray data = new JSONArray(), bn = banners("home".equals(param("property")) ? "home" : param("cid"));
                if (Math.max(1, intParam("page")) == 1 && bn.length() > 0) data.put(json("type", "banner", "data", bn));
                for (JSONObject r : slice(l)) data.put(typed(r));
                return ok(data).put("count", pages(l.size()));
            }
            case "/api/news/search": {
                String kw = param("keyword");
                must(!kw.isEmpty(), "请输入搜索内容");
                l = articles(r -> !"link".equals(strOf(r, "kind")) && (strOf(r, "title") + strOf(r, "desc")).contains(kw));
                JSONArray data = new JSONArray();
                for (JSONObject r : slice(l)) data.put(typed(r));
                return ok(data).put("count", pages(l.size()));
            }
            case "/api/video/list":
                return ok(page(articles(r -> intOf(r, "is_video") == 1), "list", this::news));
            case "/api/video/detail":
                x = byId("articles", param("id"));
                must(x != null && intOf(x, "is_video") == 1, "视频不存在");
                return ok(news(x));
            case "/api/video/count":
                x = need("articles", param("id"), "视频不存在");
                x.put("num", intOf(x, "num") + 1);
                return ok(json("num", intOf(x, "num")));
            // ---- activities ----
            case "/api/activity/list": {
                String kw = param("keyword");
                l = where("activities", r -> intOf(r, "status") == 1
                        && (strOf(r, "name") + " " + strOf(r, "address") + " " + gname(r)).contains(kw));
                sort(l, "start", true);
                return ok(page(l, "data", this::act));
            }
            case "/api/activity/mine": {
                JSONObject me = me();
                int gid = intOf(me, "gid"), uid = id(me);
                l = where("activities", r -> intOf(r, "status") == intParam("status") && (gid > 0 && intOf(r, "gid") == gid || intOf(r, "leader_uid") == uid));
                sort(l, "start", true);
                return ok(page(l, "data", this::act));
            }
            case "/api/activity/info": {
                u = me();
                x = need("activities", param("acid"), "活动不存在");
                must(canManage(x, u) || intOf(u, "gid") == intOf(x, "gid"), "无权查看该活动");
                JSONArray users = new JSONArray();
                for (JSONObject y : applicants(id(x), 1)) {
                    JSONObject m = byId("users", intOf(y, "uid"));
                    if (m != null) users.put(member(m, strOf(y, "create_time")));
                }
                return ok(actFull(x).put("users", users));
            }
            case "/api/activity/detail": {
                x = need("activities", param("acid"), "活动不存在");
                u = meOpt();
                JSONObject y = null;
                if (u != null) for (JSONObject r : rowsOf("activity_users"))
                    if (intOf(r, "acid") == id(x) && intOf(r, "uid") == id(u)) y = r;
                return ok(actFull(x).put("apply_status", y == null ? -1 : intOf(y, "status")));
            }
            case "/api/activity/add": {
                u = me();
                JSONObject g = byId("groups", intOf(u, "gid"));
                must(g != null && intOf(g, "leader_uid") == id(u), "只有组织负责人可以创建活动");
                must(intOf(g, "status") == 1, "组织审核通过后才能创建活动");
                x = json("gid", id(g), "leader_uid", id(u), "status", settings.optBoolean("auto_approve") ? 1 : 0);
                fill(x, "活动");
                insert("activities", x);
                return ok(act(x), "提交成功，请等待审核");
            }
            case "/api/activity/edit":
                x = managed(me());
                fill(x, "活动");
                return ok(act(x), "修改成功");
            case "/api/activity/apply": {
                u = me();
                x = need("activities", param("acid"), "活动不存在");
                must(intOf(x, "status") == 1, "活动未通过审核");
                must(!dt(strOf(x, "end")).isBefore(LocalDateTime.now()), "活动已结束");
                int acid = id(x), uid = id(u);
                for (JSONObject y : where("activity_users", y -> intOf(y, "acid") == acid && intOf(y, "uid") == uid)) {
                    must(intOf(y, "status") == 2, intOf(y, "status") == 1 ? "你已报名该活动" : "已报名，请等待审核");
                    y.put("status", 0);
                    return ok("", "报名成功，请等待审核");
                }
                insert("activity_users", json("acid", acid, "uid", uid, "status", 0));
                return ok("", "报名成功，请等待审核");
            }
            case "/api/activity/pending":
                x = managed(me());
                return ok(page(applicants(id(x), 0), "data", y -> member(byId("users", intOf(y, "uid")), strOf(y, "create_time"))));
            case "/api/activity/check": {
                x = managed(me());
                int done = 0;
                for (JSONObject y : applicants(id(x), 0))
                    if (inCsv(param("mids"), intOf(y, "uid"))) {
                        y.put("status", intParam("type") == 1 ? 1 : 2);
                        done++;
                    }
                must(done != 0, "没有待审核的报名");
                return ok("", "操作成功");
            }
            case "/api/activity/leader": {
                x = managed(me());
                JSONObject m = byId("users", param("mid"));
                boolean in = false;
                for (JSONObject y : applicants(id(x), 1)) in |= m != null && intOf(y, "uid") == id(m);
                must(in, "该用户不是活动参与者");
                x.put("leader_uid", id(m)).put("owner", strOf(m, "name")).put("tel", strOf(m, "tel"));
                return ok("", "设置成功");
            }
            case "/api/activity/sign": {
                u = me();
                x = byId("activities", param("acid"));
                must(x != null, "无效的活动二维码");
                must(intOf(x, "status") == 1, "活动未通过审核");
                int acid = id(x), uid = id(u);
                must(!where("activity_users", y -> intOf(y, "acid") == acid && intOf(y, "uid") == uid && intOf(y, "status") == 1).isEmpty(),
                        "你未报名该活动或报名未通过审核");
                double lat = doubleParam("lat"), lng = doubleParam("lng"), alat = x.optDouble("lat", 0), alng = x.optDouble("lng", 0);
                must(lat == 0 || lng == 0 || alat == 0 || alng == 0 || dist(lat, lng, alat, alng) <= settings.optDouble("sign_radius", 1000),
                        "不在活动地点附近，无法签到");
                LocalDateTime now = LocalDateTime.now(), start = dt(strOf(x, "start")), end = dt(strOf(x, "end"));
                l = where("signs", sg -> intOf(sg, "acid") == acid && intOf(sg, "uid") == uid && strOf(sg, "out_time").isEmpty());
                String msg;
                if (l.isEmpty()) {
                    must(!now.isBefore(start.minusHours(1)), "活动尚未开始，请在开始前1小时内签到");
                    must(!now.isAfter(end), "活动已结束");
                    insert("signs", json("acid", acid, "uid", uid, "gid", intOf(x, "gid"), "in_time", now(SEC), "out_time", "", "hours", 0, "lat", lat, "lng", lng));
                    msg = "签到成功";
                } else {
                    LocalDateTime in = dt(l.get(0).optString("in_time")), from = in.isAfter(start) ? in : start, to = now.isBefore(end) ? now : end;
                    double h = Math.max(0, Math.round(Duration.between(from, to).getSeconds() / 360.0) / 10.0);
                    l.get(0).put("out_time", now(SEC)).put("hours", h);
                    msg = "签退成功，本次服务" + fmt(h) + "小时";
                }
                return okFlat(profile(u), msg);
            }
            // ---- organisations ----
            case "/api/group/all": {
                JSONArray r = new JSONArray();
                for (int lv = 0; lv < 2; lv++) {
                    int level = lv;
                    JSONArray list = new JSONArray();
                    for (JSONObject g : where("groups", g -> intOf(g, "status") == 1 && intOf(g, "level") == level))
                        list.put(json("id", strOf(g, "id"), "name", strOf(g, "name")));
                    r.put(list);
                }
                return ok(r);
            }
            case "/api/group/list":
                return ok(page(where("groups", g -> intOf(g, "status") == 1 && strOf(g, "name").contains(param("name"))), "data", this::corp));
            case "/api/group/info": {
                u = meOpt();
                String id = param("id").isEmpty() && u != null ? strOf(u, "gid") : param("id");
                JSONObject g = byId("groups", id);
                must(g != null, param("id").isEmpty() ? "你还没有加入组织" : "组织不存在");
                int gid = id(g);
                JSONObject leader = byId("users", intOf(g, "leader_uid")), me = u;
                boolean pending = u != null && !where("joins", j -> intOf(j, "uid") == id(me) && intOf(j, "gid") == gid && intOf(j, "status") == 0).isEmpty();
                l = members(gid);
                l.removeIf(m -> !(strOf(m, "name") + strOf(m, "tel")).contains(param("keyword")));
                return ok(corp(g).put("owner_time", leader == null ? "0" : fmt(hours("uid", id(leader), false)))
                        .put("owner_avatar", leader == null ? avatar(g) : avatar(leader))
                        .put("pedding_num", where("joins", j -> intOf(j, "gid") == gid && intOf(j, "status") == 0).size())
                        .put("is_owner", u != null && leader == u ? 1 : 0)
                        .put("join_status", u == null ? 1 : intOf(u, "gid") > 0 ? -1 : pending ? 0 : 1)
                        .put("members", page(l, "data", m -> member(m, strOf(m, "create_time")))));
            }
            case "/api/group/create": {
                u = me();
                must(intOf(u, "gid") <= 0, "你已加入组织，不能再注册组织");
                must(!param("name").isEmpty(), "请输入组织名称");
                must(find("groups", "name", param("name")) == null, "组织名称已存在");
                String pid = param("pid").isEmpty() ? "0" : param("pid");
                int level = 0;
                if (!pid.equals("0")) {
                    JSONObject par = byId("groups", pid);
                    must(par != null && intOf(par, "status") == 1 && intOf(par, "level") <= 1, "上级组织不存在");
                    level = intOf(par, "level") + 1;
                }
                x = insert("groups", json("name", param("name"), "pid", Integer.parseInt(pid), "level", level, "start_date", param("start_date"),
                        "owner", param("owner").isEmpty() ? strOf(u, "name") : param("owner"), "tel", param("tel").isEmpty() ? strOf(u, "tel") : param("tel"),
                        "ext", param("ext"), "desc", param("desc"), "avatar", "", "status", 0, "leader_uid", id(u)));
                int uid = id(u);
                for (JSONObject j : where("joins", j -> intOf(j, "uid") == uid && intOf(j, "status") == 0)) j.put("status", 2);
                u.put("gid", id(x));
                return ok(corp(x), "提交成功，请等待审核");
            }
            case "/api/group/edit": {
                x = editableGroup(me());
                must(!param("name").isEmpty(), "请输入组织名称");
                JSONObject same = find("groups", "name", param("name"));
                must(same == null || same == x, "组织名称已存在");
                for (String k : new String[]{"name", "owner", "tel", "desc"}) x.put(k, param(k));
                if (!param("avatar").isEmpty()) x.put("avatar", rel(param("avatar")));
                return ok(corp(x), "修改成功");
            }
            case "/api/group/avatar":
                x = editableGroup(me());
                x.put("avatar", rel(param("path")));
                return ok(json("avatar", avatar(x)), "修改成功");
            case "/api/group/join": {
                u = me();
                int uid = id(u);
                must(intOf(u, "gid") <= 0, "你已加入组织");
                must(where("joins", j -> intOf(j, "uid") == uid && intOf(j, "status") == 0).isEmpty(), "你已提交过申请，请等待审核");
                x = byId("groups", param("id"));
                must(x != null && intOf(x, "status") == 1, "组织不存在或未通过审核");
                insert("joins", json("uid", uid, "gid", id(x), "status", 0));
                return ok("", "申请成功");
            }
            case "/api/group/pending": {
                int gid = id(myGroup(me()));
                must(param("id").isEmpty() || intParam("id") == gid, "只有组织负责人可以操作");
                return ok(page(where("joins", j -> intOf(j, "gid") == gid && intOf(j, "status") == 0), "data",
                        j -> member(byId("users", intOf(j, "uid")), strOf(j, "create_time"))));
            }
            case "/api/group/check": {
                int gid = id(myGroup(me())), done = 0;
                for (JSONObject j : where("joins", j -> intOf(j, "gid") == gid && intOf(j, "status") == 0)) {
                    if (!inCsv(param("mids"), intOf(j, "uid"))) continue;
                    JSONObject m = byId("users", intOf(j, "uid"));
                    boolean pass = intParam("type") == 1 && m != null && intOf(m, "gid") == 0;
                    j.put("status", pass ? 1 : 2);
                    if (pass) m.put("gid", gid);
                    done++;
                }
                must(done != 0, "没有待审核的申请");
                return ok("", "操作成功");
            }
            case "/api/group/remove": {
                JSONObject g = myGroup(me());
                l = where("users", m -> inCsv(param("ids"), id(m)));
                for (JSONObject m : l) {
                    must(intOf(m, "gid") == id(g), "该用户不是本组织成员");
                    must(id(m) != intOf(g, "leader_uid"), "不能删除组织负责人");
                }
                must(!l.isEmpty(), "请选择成员");
                for (JSONObject m : l) m.put("gid", 0);
                return ok("", "删除成功");
            }
            case "/api/group/leader": {
                u = me();
                JSONObject g = myGroup(u), m = byId("users", param("mid"));
                must(m != null && intOf(m, "gid") == id(g), "该用户不是本组织成员");
                must(m != u, "你已是负责人");
                g.put("leader_uid", id(m)).put("owner", strOf(m, "name")).put("tel", strOf(m, "tel"));
                return ok("", "转让成功");
            }
            case "/api/group/childs": {
                int gid = id(myGroup(me())), st = intParam("status") == 1 ? 1 : 0;
                return ok(page(where("groups", g -> intOf(g, "pid") == gid && intOf(g, "status") == st), "data", this::corp));
            }
            case "/api/group/childcheck":
            case "/api/group/childdelete": {
                int gid = id(myGroup(me()));
                boolean del = path.endsWith("delete");
                x = byId("groups", param("id"));
                must(x != null && intOf(x, "pid") == gid && intOf(x, "status") == (del ? 1 : 0), del ? "该组织不是下属组织" : "没有待审核的组织");
                if (del) rowsOf("groups").remove(x);
                else x.put("status", intParam("type") == 1 ? 1 : 2);
                if (intOf(x, "status") != 1 || del) release(id(x));
                return ok("", del ? "删除成功" : "操作成功");
            }
            // ---- requirements ----
            case "/api/require/add":
                u = me();
                x = json("uid", id(u), "gid", 0, "status", 0);
                fill(x, "需求");
                insert("requirements", x);
                return ok(req(x), "发布成功");
            case "/api/require/mine":
            case "/api/require/list": {
                u = me();
                int uid = id(u), gid = intOf(u, "gid");
                boolean mine = path.endsWith("mine");
                l = where("requirements", r -> mine ? intOf(r, "uid") == uid : intOf(r, "status") == 0 || gid > 0 && intOf(r, "gid") == gid);
                sort(l, "create_time", true);
                return ok(page(l, "data", this::req));
            }
            case "/api/require/detail":
                return ok(req(need("requirements", param("id"), "需求不存在")));
            case "/api/require/claim": {
                JSONObject g = myGroup(me());
                must(intOf(g, "status") == 1, "组织审核通过后才能认领");
                x = need("requirements", param("id"), "需求不存在");
                must(intOf(x, "status") == 0, "该需求已被认领");
                x.put("gid", id(g)).put("status", 1);
                return ok(req(x), "认领成功");
            }
            case "/api/require/delete":
                u = me();
                x = need("requirements", param("id"), "需求不存在");
                must(intOf(x, "uid") == id(u), "无权删除该需求");
                must(intOf(x, "gid") <= 0, "需求已被认领，不能删除");
                rowsOf("requirements").remove(x);
                return ok("", "删除成功");
            // ---- ranking ----
            case "/api/rank/list": {
                List<JSONObject> rows = new ArrayList<>();
                if (intParam("type") == 0) {
                    for (JSONObject m : rowsOf("users")) {
                        double h = hours("uid", id(m), false);
                        rows.add(json("id", id(m), "name", strOf(m, "name"), "avatar", avatar(m), "h", h, "time", fmt(h), "year_time", fmt(hours("uid", id(m), true))));
                    }
                } else {
                    for (JSONObject g : where("groups", g -> intOf(g, "status") == 1))
                        rows.add(corp(g).put("h", hours("gid", id(g), false)));
                }
                rows.sort((r1, r2) -> r1.optDouble("h") != r2.optDouble("h") ? Double.compare(r2.optDouble("h"), r1.optDouble("h")) : id(r1) - id(r2));
                return ok(page(rows, "data", r -> {
                    r.remove("h");
                    return r;
                }));
            }
            default:
                return file(path);
        }
    }

    JSONArray functions() throws Exception {
        List<JSONObject> l = new ArrayList<>(rowsOf("functions"));
        sort(l, "sort", false);
        JSONArray r = new JSONArray();
        for (JSONObject f : l)
            r.put(json("name", strOf(f, "name"), "icon", abs(strOf(f, "icon")), "url", abs(strOf(f, "url")), "login", intOf(f, "login")));
        return r;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    // Uploaded/seeded files, article pages and the review portal.
    Object file(String path) throws Exception {
        if (path.startsWith("/uploads/")) return files.get(path.substring(9));
        Matcher m = Pattern.compile("/news/(\\d+)\\.html").matcher(path);
        if (m.matches()) {
            JSONObject x = byId("articles", m.group(1));
            if (x == null) return null;
            x.put("num", intOf(x, "num") + 1);
            String v = intOf(x, "is_video") == 1 ? "<video controls width=\"100%\" src=\"" + esc(abs(strOf(x, "video_url"))) + "\"></video>" : "";
            return html(strOf(x, "title"), "<h3>" + esc(strOf(x, "title")) + "</h3><p>" + strOf(x, "create_time") + " 阅读 "
                    + intOf(x, "num") + "</p>" + v + "<div>" + x.optString("content", esc(strOf(x, "desc"))) + "</div>");
        }
        must(!path.startsWith("/api/"), "接口不存在");
        if (!path.startsWith("/portal/")) return null;
        // Pending activities the caller may review: those of child organisations of the
        // organisation the caller leads, and its own when it has no parent.
        JSONObject u = meOpt();
        if (u == null) return html("下属组织活动", "<p>请先登录</p>");
        JSONObject g = group(intOf(u, "gid"));
        if (intOf(g, "leader_uid") != id(u) || intOf(u, "gid") == 0) return html("下属组织活动", "<p>只有组织负责人可以审核</p>");
        int gid = id(g);
        List<JSONObject> l = where("activities", x -> intOf(x, "status") == 0
                && (intOf(group(intOf(x, "gid")), "pid") == gid || intOf(x, "gid") == gid && intOf(g, "pid") == 0));
        if (path.equals("/portal/review")) {
            for (JSONObject x : l) if (strOf(x, "id").equals(param("acid"))) x.put("status", intParam("status") == 1 ? 1 : 2);
            l.removeIf(x -> intOf(x, "status") != 0);
        }
        StringBuilder sb = new StringBuilder("<h3>待审核活动</h3>");
        String q = "/portal/review?token=" + esc(param("token")) + "&amp;acid=";
        for (JSONObject x : l)
            sb.append("<p>").append(esc(strOf(x, "name"))).append(" (").append(esc(gname(x))).append(") ")
                    .append(strOf(x, "start")).append(" <a href=\"").append(q).append(id(x)).append("&amp;status=1\">通过</a> <a href=\"")
                    .append(q).append(id(x)).append("&amp;status=2\">驳回</a></p>");
        return html("下属组织活动", l.isEmpty() ? sb + "<p>暂无</p>" : sb.toString());
    }
}
