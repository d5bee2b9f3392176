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
        return new ArrayList<>(t(table));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }

    static void form(String s, Map<String, String> p) throws IOException {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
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
                else p.put(m.group(1), new String(v, UTF_8));
            }
            i = next + 2;
        }
    }

    synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
        String ct = ex.getRequestHeaders().getFirst("Content-Type"), auth = ex.getRequestHeaders().getFirst("Authorization");
        base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
        p = new HashMap<>();
        up = new HashMap<>();
        byte[] body = readAll(ex.getRequestBody()), out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            form(ex.getRequestURI().getRawQuery(), p);
            if (ct != null && ct.startsWith("multipart/")) {
                multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), p, up);
            } else if (body.length > 0) {
                form(new String(body, UTF_8), p);
            }
            if (a("token").isEmpty() && auth != null && auth.startsWith("Bearer ")) p.put("token", auth.substring(7).trim());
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
        return o("errcode", 0, "errmsg", "", "data", data);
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
        for (JSONObject c : t("codes")) {
            if (s(c, "tel").equals(tel) && s(c, "code").equals(code) && i(c, "used") == 0 && c.optLong("expires") > now) {
                c.put("used", 1);
                return;
            }
        }
        throw new Err("验证码错误或已过期", "captcha");
    }

    // The caller's own organisation, which the caller must lead.
    JSONObject myGroup(JSONObject u) {
        JSONObject g = byId("groups", i(u, "gid"));
        must(g != null && i(g, "leader_uid") == id(u), "只有组织负责人可以操作");
        return g;
    }

    boolean canManage(JSONObject x, JSONObject u) {
        int uid = id(u);
        return i(x, "leader_uid") == uid || i(group(i(x, "gid")), "leader_uid") == uid;
    }

    JSONObject managed(JSONObject u) {
        JSONObject x = need("activities", a("acid"), "活动不存在");
        must(canManage(x, u), "无权管理该活动");
        return x;
    }

    // Leader of the organisation or of its parent.
    JSONObject editableGroup(JSONObject u) {
        JSONObject g = need("groups", a("id"), "组织不存在");
        int uid = id(u);
        must(i(g, "leader_uid") == uid || i(group(i(g, "pid")), "leader_uid") == uid, "无权修改该组织");
        return g;
    }

    // Shared fields of the activity and requirement forms.
    void fill(JSONObject x, String what) throws Exception {
        must(!a("name").isEmpty(), "请输入" + what + "名称");
        must(dt(a("start")).isBefore(dt(a("end"))), "结束时间应晚于开始时间");
        for (String k : new String[]{"name", "start", "end", "num", "address", "ext1", "tel", "owner", "ext2", "desc"}) x.put(k, a(k));
        x.put("lat", d("lat")).put("lng", d("lng"));
    }

    static boolean inCsv(String csv, int id) {
        return ("," + csv.replace(" ", "") + ",").contains("," + id + ",");
    }

    void release(int gid) throws Exception {
        for (JSONObject u : where("users", u -> i(u, "gid") == gid)) u.put("gid", 0);
        for (JSONObject j : where("joins", j -> i(j, "gid") == gid && i(j, "status") == 0)) j.put("status", 2);
    }

    Object route(String path) throws Exception {
        JSONObject u;
        JSONObject x;
        List<JSONObject> l;
        switch (path) {
            // ---- account ----
            case "/api/user/login":
                x = find("users", "idcard", a("idcard").toUpperCase());
                if (x == null) x = find("users", "tel", a("idcard"));
                must(x != null && !a("idcard").isEmpty() && pwdOk(x, p.getOrDefault("password", "")), "账号或密码错误");
                return ok(login(x));
            case "/api/user/register": {
                String tel = a("tel"), idcard = a("idcard").toUpperCase();
                must(!a("name").isEmpty(), "请输入姓名", "name");
                must(idcard.matches("\\d{17}[\\dX]"), "身份证号格式不正确", "idcard");
                must(find("users", "idcard", idcard) == null, "该身份证号已注册", "idcard");
                must(tel.matches("1\\d{10}"), "手机号格式不正确", "tel");
                must(find("users", "tel", tel) == null, "该手机号已注册", "tel");
                checkPwd(p.getOrDefault("pwd", ""));
                must(!a("zhmm").isEmpty(), "请选择政治面貌", "zhmm");
                useCode(tel, a("captcha"));
                x = o("idcard", idcard, "user_type", a("type"), "avatar", "", "gid", 0);
                for (String k : new String[]{"name", "sex", "birthday", "zhmm", "address", "company", "tel", "speciality", "serve_time", "desc"})
                    x.put(k, a(k));
                setPwd(insert("users", x), p.get("pwd"));
                return okFlat(login(x), "注册成功");
            }
            case "/api/sms/send": {
                String plain;
                try {
                    Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
                    c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(settings.getString("sign_key").getBytes(UTF_8), "DESede"));
                    plain = new String(c.doFinal(Base64.getDecoder().decode(a("sign"))), UTF_8);
                } catch (Exception e) {
                    throw new Err("签名错误");
                }
                long now = System.currentTimeMillis() / 1000;
                must(a("timestamp").matches("\\d{1,12}") && Math.abs(now - Long.parseLong(a("timestamp"))) <= 300, "请求已过期，请重试");
                must(plain.matches("phone=1\\d{10}"), "手机号格式不正确");
                String tel = plain.substring(6);
                for (JSONObject c : t("codes"))
                    must(!s(c, "tel").equals(tel) || now - c.optLong("sent_at") >= 60, "发送过于频繁，请稍后再试");
                String code = String.format("%06d", RND.nextInt(1000000));
                insert("codes", o("tel", tel, "code", code, "sent_at", now, "expires", now + 600, "used", 0));
                String line = tel + " " + code + " " + now(SEC);
                smsLog.add(line);
                System.out.println("SMS " + line);
                return ok("", "验证码已发送");
            }
            case "/api/user/findpwd":
                x = find("users", "tel", a("tel"));
                must(x != null, "该手机号未注册");
                must(a("idcard").isEmpty() || a("idcard").equalsIgnoreCase(s(x, "idcard")), "身份证号与手机号不匹配");
                checkPwd(p.getOrDefault("pwd", ""));
                useCode(a("tel"), a("captcha"));
                setPwd(x, p.get("pwd"));
                return ok("", "找回成功");
            case "/api/user/editpwd":
                u = me();
                must(pwdOk(u, p.getOrDefault("oldpwd", "")), "原密码错误");
                checkPwd(p.getOrDefault("pwd", ""));
                setPwd(u, p.get("pwd"));
                return ok("", "修改成功");
            case "/api/user/edit":
                u = me();
                if (p.containsKey("tel")) {
                    x = find("users", "tel", a("tel"));
                    must(a("tel").matches("1\\d{10}"), "手机号格式不正确");
                    must(x == null || x == u, "该手机号已被使用");
                    useCode(a("tel"), a("captcha"));
                    u.put("tel", a("tel"));
                }
                must(!p.containsKey("name") || !a("name").isEmpty(), "请输入姓名");
                for (String k : new String[]{"name", "desc", "speciality", "serve_time"}) if (p.containsKey(k)) u.put(k, a(k));
                if (p.containsKey("type")) u.put("user_type", a("type"));
                if (p.containsKey("avatar")) u.put("avatar", rel(a("avatar")));
                return ok(profile(u), "修改成功");
            case "/api/user/info":
                return ok(profile(me()).put("funlist", functions()));
            case "/api/user/functions":
                return ok(functions());
            case "/api/user/servicelog": {
                int uid = id(me());
                l = where("signs", sg -> i(sg, "uid") == uid);
                sort(l, "in_time", true);
                return ok(page(l, "data", sg -> {
                    String out = s(sg, "out_time"), h = fmt(sg.optDouble("hours", 0));
                    JSONObject y = byId("activities", i(sg, "acid"));
                    return o("id", id(sg), "aid", i(sg, "acid"), "name", y == null ? "" : s(y, "name"),
                            "in_time", s(sg, "in_time"), "out_time", out, "hours", h,
                            "status", out.isEmpty() ? "已签到 " + s(sg, "in_time") : "服务" + h + "小时 " + out);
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
                return ok(o("path", url)).put("path", url);
            }
            case "/api/feedback/add":
                must(!a("content").isEmpty(), "请输入反馈内容");
                u = meOpt();
                insert("feedback", o("uid", u == null ? 0 : id(u), "name", a("name"), "tel", a("tel"), "content", a("content")));
                return ok("", "提交成功");
            case "/api/app/version": {
                x = null;
                for (JSONObject r : t("releases")) if (x == null || i(r, "vercode") > i(x, "vercode")) x = r;
                if (x == null) return ok(o("vercode", 0, "ver", "", "desc", "", "url", ""));
                return ok(o("vercode", i(x, "vercode"), "ver", s(x, "ver"), "desc", s(x, "desc"), "url", abs("/uploads/" + s(x, "file"))));
            }
            case "/api/geo/regeo": {
                double lat = d("lat"), lng = d("lng"), best = 2000;
                String addr = String.format("%.6f,%.6f", lat, lng);
                List<JSONObject> pts = new ArrayList<>(t("places"));
                pts.addAll(t("activities"));
                pts.addAll(t("requirements"));
                for (JSONObject pt : pts) {
                    double dd = dist(lat, lng, pt.optDouble("lat", 0), pt.optDouble("lng", 0));
                    String s = s(pt, "city") + s(pt, "district") + s(pt, "address");
                    if (dd <= best && !s(pt, "address").isEmpty()) {
                        best = dd;
                        addr = s;
                    }
                }
                return o("status", 1, "info", "OK", "regeocode", o("formatted_address", addr));
            }
            case "/api/geo/inputtips": {
                String kw = a("keywords"), city = a("city");
                JSONArray r = new JSONArray();
                for (JSONObject pt : t("places")) {
                    String c = s(pt, "city");
                    if ((s(pt, "name") + s(pt, "address") + s(pt, "district")).contains(kw)
                            && (city.isEmpty() || c.contains(city) || city.contains(c)))
                        r.put(o("name", s(pt, "name"), "address", s(pt, "address"), "district", c + s(pt, "district"),
                                "lat", pt.optDouble("lat", 0), "lng", pt.optDouble("lng", 0)));
                }
                return ok(r);
            }
            // ---- news, videos, home ----
            case "/api/home/index": {
                double total = 0;
                for (JSONObject sg : t("signs")) if (!s(sg, "out_time").isEmpty()) total += sg.optDouble("hours", 0);
                return ok(o("groups_num", String.valueOf(where("groups", g -> i(g, "status") == 1).size()),
                        "users_num", String.valueOf(t("users").size()), "total_time", fmt(total),
                        "banner", banners("home"), "list", page(articlesIn(s(settings, "notice_cid")), "data", this::news)));
            }
            case "/api/news/list": {
                JSONArray cats = new JSONArray();
                l = where("categories", c -> s(c, "pid").equals(a("cid")));
                sort(l, "sort", false);
                for (JSONObject c : l) cats.put(o("id", s(c, "id"), "name", s(c, "name")));
                JSONObject data = o("list", page(articlesIn(a("cid")), "data", this::news));
                if (cats.length() > 0) data.put("cats", cats);
                return ok(data);
            }
            case "/api/news/items": {
                l = articlesIn(a("cid"));
                JSONArray data = new JSONArray(), bn = banners("home".equals(a("property")) ? "home" : a("cid"));
                if (Math.max(1, n("page")) == 1 && bn.length() > 0) data.put(o("type", "banner", "data", bn));
                for (JSONObject r : slice(l)) data.put(typed(r));
                return ok(data).put("count", pages(l.size()));
            }
            case "/api/news/search": {
                String kw = a("keyword");
                must(!kw.isEmpty(), "请输入搜索内容");
                l = articles(r -> !"link".equals(s(r, "kind")) && (s(r, "title") + s(r, "desc")).contains(kw));
                JSONArray data = new JSONArray();
                for (JSONObject r : slice(l)) data.put(typed(r));
                return ok(data).put("count", pages(l.size()));
            }
            case "/api/video/list":
                return ok(page(articles(r -> i(r, "is_video") == 1), "list", this::news));
            case "/api/video/detail":
                x = byId("articles", a("id"));
                must(x != null && i(x, "is_video") == 1, "视频不存在");
                return ok(news(x));
            case "/api/video/count":
                x = need("articles", a("id"), "视频不存在");
                x.put("num", i(x, "num") + 1);
                return ok(o("num", i(x, "num")));
            // ---- activities ----
            case "/api/activity/list": {
                String kw = a("keyword");
                l = where("activities", r -> i(r, "status") == 1
                        && (s(r, "name") + " " + s(r, "address") + " " + gname(r)).contains(kw));
                sort(l, "start", true);
                return ok(page(l, "data", this::act));
            }
            case "/api/activity/mine": {
                JSONObject me = me();
                int gid = i(me, "gid"), uid = id(me);
                l = where("activities", r -> i(r, "status") == n("status") && (gid > 0 && i(r, "gid") == gid || i(r, "leader_uid") == uid));
                sort(l, "start", true);
                return ok(page(l, "data", this::act));
            }
            case "/api/activity/info": {
                u = me();
                x = need("activities", a("acid"), "活动不存在");
                must(canManage(x, u) || i(u, "gid") == i(x, "gid"), "无权查看该活动");
                JSONArray users = new JSONArray();
                for (JSONObject y : applicants(id(x), 1)) {
                    JSONObject m = byId("users", i(y, "uid"));
                    if (m != null) users.put(member(m, s(y, "create_time")));
                }
                return ok(actFull(x).put("users", users));
            }
            case "/api/activity/detail": {
                x = need("activities", a("acid"), "活动不存在");
                u = meOpt();
                JSONObject y = null;
                if (u != null) for (JSONObject r : t("activity_users"))
                    if (i(r, "acid") == id(x) && i(r, "uid") == id(u)) y = r;
                return ok(actFull(x).put("apply_status", y == null ? -1 : i(y, "status")));
            }
            case "/api/activity/add": {
                u = me();
                JSONObject g = byId("groups", i(u, "gid"));
                must(g != null && i(g, "leader_uid") == id(u), "只有组织负责人可以创建活动");
                must(i(g, "status") == 1, "组织审核通过后才能创建活动");
                x = o("gid", id(g), "leader_uid", id(u), "status", settings.optBoolean("auto_approve") ? 1 : 0);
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
                x = need("activities", a("acid"), "活动不存在");
                must(i(x, "status") == 1, "活动未通过审核");
                must(!dt(s(x, "end")).isBefore(LocalDateTime.now()), "活动已结束");
                int acid = id(x), uid = id(u);
                for (JSONObject y : where("activity_users", y -> i(y, "acid") == acid && i(y, "uid") == uid)) {
                    must(i(y, "status") == 2, i(y, "status") == 1 ? "你已报名该活动" : "已报名，请等待审核");
                    y.put("status", 0);
                    return ok("", "报名成功，请等待审核");
                }
                insert("activity_users", o("acid", acid, "uid", uid, "status", 0));
                return ok("", "报名成功，请等待审核");
            }
            case "/api/activity/pending":
                x = managed(me());
                return ok(page(applicants(id(x), 0), "data", y -> member(byId("users", i(y, "uid")), s(y, "create_time"))));
            case "/api/activity/check": {
                x = managed(me());
                int done = 0;
                for (JSONObject y : applicants(id(x), 0))
                    if (inCsv(a("mids"), i(y, "uid"))) {
                        y.put("status", n("type") == 1 ? 1 : 2);
                        done++;
                    }
                must(done != 0, "没有待审核的报名");
                return ok("", "操作成功");
            }
            case "/api/activity/leader": {
                x = managed(me());
                JSONObject m = byId("users", a("mid"));
                boolean in = false;
                for (JSONObject y : applicants(id(x), 1)) in |= m != null && i(y, "uid") == id(m);
                must(in, "该用户不是活动参与者");
                x.put("leader_uid", id(m)).put("owner", s(m, "name")).put("tel", s(m, "tel"));
                return ok("", "设置成功");
            }
            case "/api/activity/sign": {
                u = me();
                x = byId("activities", a("acid"));
                must(x != null, "无效的活动二维码");
                must(i(x, "status") == 1, "活动未通过审核");
                int acid = id(x), uid = id(u);
                must(!where("activity_users", y -> i(y, "acid") == acid && i(y, "uid") == uid && i(y, "status") == 1).isEmpty(),
                        "你未报名该活动或报名未通过审核");
                double lat = d("lat"), lng = d("lng"), alat = x.optDouble("lat", 0), alng = x.optDouble("lng", 0);
                must(lat == 0 || lng == 0 || alat == 0 || alng == 0 || dist(lat, lng, alat, alng) <= settings.optDouble("sign_radius", 1000),
                        "不在活动地点附近，无法签到");
                LocalDateTime now = LocalDateTime.now(), start = dt(s(x, "start")), end = dt(s(x, "end"));
                l = where("signs", sg -> i(sg, "acid") == acid && i(sg, "uid") == uid && s(sg, "out_time").isEmpty());
                String msg;
                if (l.isEmpty()) {
                    must(!now.isBefore(start.minusHours(1)), "活动尚未开始，请在开始前1小时内签到");
                    must(!now.isAfter(end), "活动已结束");
                    insert("signs", o("acid", acid, "uid", uid, "gid", i(x, "gid"), "in_time", now(SEC), "out_time", "", "hours", 0, "lat", lat, "lng", lng));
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
                    for (JSONObject g : where("groups", g -> i(g, "status") == 1 && i(g, "level") == level))
                        list.put(o("id", s(g, "id"), "name", s(g, "name")));
                    r.put(list);
                }
                return ok(r);
            }
            case "/api/group/list":
                return ok(page(where("groups", g -> i(g, "status") == 1 && s(g, "name").contains(a("name"))), "data", this::corp));
            case "/api/group/info": {
                u = meOpt();
                String id = a("id").isEmpty() && u != null ? s(u, "gid") : a("id");
                JSONObject g = byId("groups", id);
                must(g != null, a("id").isEmpty() ? "你还没有加入组织" : "组织不存在");
                int gid = id(g);
                JSONObject leader = byId("users", i(g, "leader_uid")), me = u;
                boolean pending = u != null && !where("joins", j -> i(j, "uid") == id(me) && i(j, "gid") == gid && i(j, "status") == 0).isEmpty();
                l = members(gid);
                l.removeIf(m -> !(s(m, "name") + s(m, "tel")).contains(a("keyword")));
                return ok(corp(g).put("owner_time", leader == null ? "0" : fmt(hours("uid", id(leader), false)))
                        .put("owner_avatar", leader == null ? avatar(g) : avatar(leader))
                        .put("pedding_num", where("joins", j -> i(j, "gid") == gid && i(j, "status") == 0).size())
                        .put("is_owner", u != null && leader == u ? 1 : 0)
                        .put("join_status", u == null ? 1 : i(u, "gid") > 0 ? -1 : pending ? 0 : 1)
                        .put("members", page(l, "data", m -> member(m, s(m, "create_time")))));
            }
            case "/api/group/create": {
                u = me();
                must(i(u, "gid") <= 0, "你已加入组织，不能再注册组织");
                must(!a("name").isEmpty(), "请输入组织名称");
                must(find("groups", "name", a("name")) == null, "组织名称已存在");
                String pid = a("pid").isEmpty() ? "0" : a("pid");
                int level = 0;
                if (!pid.equals("0")) {
                    JSONObject par = byId("groups", pid);
                    must(par != null && i(par, "status") == 1 && i(par, "level") <= 1, "上级组织不存在");
                    level = i(par, "level") + 1;
                }
                x = insert("groups", o("name", a("name"), "pid", Integer.parseInt(pid), "level", level, "start_date", a("start_date"),
                        "owner", a("owner").isEmpty() ? s(u, "name") : a("owner"), "tel", a("tel").isEmpty() ? s(u, "tel") : a("tel"),
                        "ext", a("ext"), "desc", a("desc"), "avatar", "", "status", 0, "leader_uid", id(u)));
                int uid = id(u);
                for (JSONObject j : where("joins", j -> i(j, "uid") == uid && i(j, "status") == 0)) j.put("status", 2);
                u.put("gid", id(x));
                return ok(corp(x), "提交成功，请等待审核");
            }
            case "/api/group/edit": {
                x = editableGroup(me());
                must(!a("name").isEmpty(), "请输入组织名称");
                JSONObject same = find("groups", "name", a("name"));
                must(same == null || same == x, "组织名称已存在");
                for (String k : new String[]{"name", "owner", "tel", "desc"}) x.put(k, a(k));
                if (!a("avatar").isEmpty()) x.put("avatar", rel(a("avatar")));
                return ok(corp(x), "修改成功");
            }
            case "/api/group/avatar":
                x = editableGroup(me());
                x.put("avatar", rel(a("path")));
                return ok(o("avatar", avatar(x)), "修改成功");
            case "/api/group/join": {
                u = me();
                int uid = id(u);
                must(i(u, "gid") <= 0, "你已加入组织");
                must(where("joins", j -> i(j, "uid") == uid && i(j, "status") == 0).isEmpty(), "你已提交过申请，请等待审核");
                x = byId("groups", a("id"));
                must(x != null && i(x, "status") == 1, "组织不存在或未通过审核");
                insert("joins", o("uid", uid, "gid", id(x), "status", 0));
                return ok("", "申请成功");
            }
            case "/api/group/pending": {
                int gid = id(myGroup(me()));
                must(a("id").isEmpty() || n("id") == gid, "只有组织负责人可以操作");
                return ok(page(where("joins", j -> i(j, "gid") == gid && i(j, "status") == 0), "data",
                        j -> member(byId("users", i(j, "uid")), s(j, "create_time"))));
            }
            case "/api/group/check": {
                int gid = id(myGroup(me())), done = 0;
                for (JSONObject j : where("joins", j -> i(j, "gid") == gid && i(j, "status") == 0)) {
                    if (!inCsv(a("mids"), i(j, "uid"))) continue;
                    JSONObject m = byId("users", i(j, "uid"));
                    boolean pass = n("type") == 1 && m != null && i(m, "gid") == 0;
                    j.put("status", pass ? 1 : 2);
                    if (pass) m.put("gid", gid);
                    done++;
                }
                must(done != 0, "没有待审核的申请");
                return ok("", "操作成功");
            }
            case "/api/group/remove": {
                JSONObject g = myGroup(me());
                l = where("users", m -> inCsv(a("ids"), id(m)));
                for (JSONObject m : l) {
                    must(i(m, "gid") == id(g), "该用户不是本组织成员");
                    must(id(m) != i(g, "leader_uid"), "不能删除组织负责人");
                }
                must(!l.isEmpty(), "请选择成员");
                for (JSONObject m : l) m.put("gid", 0);
                return ok("", "删除成功");
            }
            case "/api/group/leader": {
                u = me();
                JSONObject g = myGroup(u), m = byId("users", a("mid"));
                must(m != null && i(m, "gid") == id(g), "该用户不是本组织成员");
                must(m != u, "你已是负责人");
                g.put("leader_uid", id(m)).put("owner", s(m, "name")).put("tel", s(m, "tel"));
                return ok("", "转让成功");
            }
            case "/api/group/childs": {
                int gid = id(myGroup(me())), st = n("status") == 1 ? 1 : 0;
                return ok(page(where("groups", g -> i(g, "pid") == gid && i(g, "status") == st), "data", this::corp));
            }
            case "/api/group/childcheck":
            case "/api/group/childdelete": {
                int gid = id(myGroup(me()));
                boolean del = path.endsWith("delete");
                x = byId("groups", a("id"));
                must(x != null && i(x, "pid") == gid && i(x, "status") == (del ? 1 : 0), del ? "该组织不是下属组织" : "没有待审核的组织");
                if (del) t("groups").remove(x);
                else x.put("status", n("type") == 1 ? 1 : 2);
                if (i(x, "status") != 1 || del) release(id(x));
                return ok("", del ? "删除成功" : "操作成功");
            }
            // ---- requirements ----
            case "/api/require/add":
                u = me();
                x = o("uid", id(u), "gid", 0, "status", 0);
                fill(x, "需求");
                insert("requirements", x);
                return ok(req(x), "发布成功");
            case "/api/require/mine":
            case "/api/require/list": {
                u = me();
                int uid = id(u), gid = i(u, "gid");
                boolean mine = path.endsWith("mine");
                l = where("requirements", r -> mine ? i(r, "uid") == uid : i(r, "status") == 0 || gid > 0 && i(r, "gid") == gid);
                sort(l, "create_time", true);
                return ok(page(l, "data", this::req));
            }
            case "/api/require/detail":
                return ok(req(need("requirements", a("id"), "需求不存在")));
            case "/api/require/claim": {
                JSONObject g = myGroup(me());
                must(i(g, "status") == 1, "组织审核通过后才能认领");
                x = need("requirements", a("id"), "需求不存在");
                must(i(x, "status") == 0, "该需求已被认领");
                x.put("gid", id(g)).put("status", 1);
                return ok(req(x), "认领成功");
            }
            case "/api/require/delete":
                u = me();
                x = need("requirements", a("id"), "需求不存在");
                must(i(x, "uid") == id(u), "无权删除该需求");
                must(i(x, "gid") <= 0, "需求已被认领，不能删除");
                t("requirements").remove(x);
                return ok("", "删除成功");
            // ---- ranking ----
            case "/api/rank/list": {
                List<JSONObject> rows = new ArrayList<>();
                if (n("type") == 0) {
                    for (JSONObject m : t("users")) {
                        double h = hours("uid", id(m), false);
                        rows.add(o("id", id(m), "name", s(m, "name"), "avatar", avatar(m), "h", h, "time", fmt(h), "year_time", fmt(hours("uid", id(m), true))));
                    }
                } else {
                    for (JSONObject g : where("groups", g -> i(g, "status") == 1))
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
        List<JSONObject> l = new ArrayList<>(t("functions"));
        sort(l, "sort", false);
        JSONArray r = new JSONArray();
        for (JSONObject f : l)
            r.put(o("name", s(f, "name"), "icon", abs(s(f, "icon")), "url", abs(s(f, "url")), "login", i(f, "login")));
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
            x.put("num", i(x, "num") + 1);
            String v = i(x, "is_video") == 1 ? "<video controls width=\"100%\" src=\"" + esc(abs(s(x, "video_url"))) + "\"></video>" : "";
            return html(s(x, "title"), "<h3>" + esc(s(x, "title")) + "</h3><p>" + s(x, "create_time") + " 阅读 "
                    + i(x, "num") + "</p>" + v + "<div>" + x.optString("content", esc(s(x, "desc"))) + "</div>");
        }
        must(!path.startsWith("/api/"), "接口不存在");
        if (!path.startsWith("/portal/")) return null;
        // Pending activities the caller may review: those of child organisations of the
        // organisation the caller leads, and its own when it has no parent.
        JSONObject u = meOpt();
        if (u == null) return html("下属组织活动", "<p>请先登录</p>");
        JSONObject g = group(i(u, "gid"));
        if (i(g, "leader_uid") != id(u) || i(u, "gid") == 0) return html("下属组织活动", "<p>只有组织负责人可以审核</p>");
        int gid = id(g);
        List<JSONObject> l = where("activities", x -> i(x, "status") == 0
                && (i(group(i(x, "gid")), "pid") == gid || i(x, "gid") == gid && i(g, "pid") == 0));
        if (path.equals("/portal/review")) {
            for (JSONObject x : l) if (s(x, "id").equals(a("acid"))) x.put("status", n("status") == 1 ? 1 : 2);
            l.removeIf(x -> i(x, "status") != 0);
        }
        StringBuilder sb = new StringBuilder("<h3>待审核活动</h3>");
        String q = "/portal/review?token=" + esc(a("token")) + "&amp;acid=";
        for (JSONObject x : l)
            sb.append("<p>").append(esc(s(x, "name"))).append(" (").append(esc(gname(x))).append(") ")
                    .append(s(x, "start")).append(" <a href=\"").append(q).append(id(x)).append("&amp;status=1\">通过</a> <a href=\"")
                    .append(q).append(id(x)).append("&amp;status=2\">驳回</a></p>");
        return html("下属组织活动", l.isEmpty() ? sb + "<p>暂无</p>" : sb.toString());
    }
}
