package gxzy.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * In-memory state of the replacement backend: tables of JSON rows (each with an int "id"), the
 * uploaded/served files, tokens and the SMS log, plus the row builders shared by the endpoints.
 * Every derived value (hours, counts, pages) is computed on each read.
 */
abstract class Store {
    static final DateTimeFormatter MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter SEC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter ANY = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm[:ss]");
    static final SecureRandom RND = new SecureRandom();

    final Map<String, List<JSONObject>> db = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final List<String> smsLog = new ArrayList<>();
    JSONObject settings = new JSONObject();
    // Per request: "http://<Host header>", the parameters and the caller's token.
    String base = "";
    Map<String, String> p = new HashMap<>();

    /** Application error: errcode 1 with errmsg, and data (a field name for register, else ""). */
    static class Err extends RuntimeException {
        final String data;

        Err(String msg) {
            this(msg, "");
        }

        Err(String msg, String data) {
            super(msg);
            this.data = data;
        }
    }

    void load(String json) throws Exception {
        JSONObject seed = new JSONObject(json);
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONArray a = seed.optJSONArray(k);
            if (a == null) continue;
            List<JSONObject> rows = t(k);
            for (int i = 0; i < a.length(); i++) rows.add(a.getJSONObject(i));
        }
        settings = seed.getJSONObject("settings");
        JSONObject f = seed.getJSONObject("files");
        for (Iterator<String> it = f.keys(); it.hasNext(); ) {
            String k = it.next();
            files.put(k, Base64.getDecoder().decode(f.getString(k)));
        }
        for (JSONObject u : t("users")) setPwd(u, (String) u.remove("password"));
    }

    // ---- tables ----
    List<JSONObject> t(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    List<JSONObject> where(String table, Predicate<JSONObject> f) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : t(table)) if (f.test(o)) r.add(o);
        return r;
    }

    JSONObject find(String table, String key, Object val) {
        String v = String.valueOf(val);
        for (JSONObject o : t(table)) if (v.equals(o.optString(key))) return o;
        return null;
    }

    JSONObject byId(String table, Object id) {
        return find(table, "id", id);
    }

    JSONObject need(String table, Object id, String msg) {
        JSONObject o = byId(table, id);
        if (o == null) throw new Err(msg);
        return o;
    }

    JSONObject insert(String table, JSONObject row) throws JSONException {
        int max = 0;
        for (JSONObject o : t(table)) max = Math.max(max, o.optInt("id"));
        row.put("id", max + 1);
        if (!row.has("create_time")) row.put("create_time", now(MIN));
        t(table).add(row);
        return row;
    }

    static JSONObject o(Object... kv) throws JSONException {
        JSONObject r = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return r;
    }

    static JSONArray arr(List<JSONObject> l) {
        return new JSONArray(l);
    }

    static void sort(List<JSONObject> l, String key, boolean desc) {
        Comparator<JSONObject> c = Comparator.comparing(x -> x.optString(key));
        c = c.thenComparing(x -> x.optInt("id"));
        l.sort(desc ? c.reversed() : c);
    }

    // count = number of pages of 10; a page past the end answers an empty array.
    JSONObject page(List<JSONObject> rows, String key) throws JSONException {
        return o("count", pages(rows.size()), key, arr(slice(rows)));
    }

    int pages(int n) {
        return (n + 9) / 10;
    }

    List<JSONObject> slice(List<JSONObject> rows) {
        int from = (Math.max(1, n("page")) - 1) * 10;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + 10));
    }

    // ---- request parameters ----
    String a(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    int n(String k) {
        try {
            return Integer.parseInt(a(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    double d(String k) {
        try {
            return Double.parseDouble(a(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    JSONObject meOpt() {
        Integer uid = tokens.get(a("token"));
        return uid == null ? null : byId("users", uid);
    }

    JSONObject me() {
        JSONObject u = meOpt();
        if (u == null) throw new Err("请先登录");
        return u;
    }

    // ---- values ----
    static String now(DateTimeFormatter f) {
        return LocalDateTime.now().format(f);
    }

    static LocalDateTime dt(String s) {
        try {
            return LocalDateTime.parse(s.trim(), ANY);
        } catch (Exception e) {
            throw new Err("时间格式不正确");
        }
    }

    static String fmt(double h) {
        double r = Math.round(h * 10) / 10.0;
        return r == (long) r ? String.valueOf((long) r) : String.valueOf(r);
    }

    static String sha(String alg, byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance(alg).digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static void setPwd(JSONObject u, String pw) {
        try {
            String salt = hex(8);
            u.put("salt", salt).put("pwd_hash", sha("SHA-256", (salt + pw).getBytes(StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean pwdOk(JSONObject u, String pw) {
        return sha("SHA-256", (u.optString("salt") + pw).getBytes(StandardCharsets.UTF_8)).equals(u.optString("pwd_hash"));
    }

    static void checkPwd(String pw) {
        if (pw.length() < 6 || pw.length() > 16) throw new Err("密码长度应为6-16位", "pwd");
    }

    String abs(String path) {
        return path.startsWith("/") ? base + path : path;
    }

    String rel(String url) {
        return url.startsWith(base + "/") ? url.substring(base.length()) : url;
    }

    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, x = (lng2 - lng1) * r * Math.cos((lat1 + lat2) / 2 * r), y = (lat2 - lat1) * r;
        return Math.sqrt(x * x + y * y) * 6371000;
    }

    // Credited hours of the sign rows with key == id (user "uid" or organisation "gid").
    double hours(String key, int id, boolean year) {
        double h = 0;
        String y = now(MIN).substring(0, 4);
        for (JSONObject s : t("signs")) {
            if (s.optInt(key) == id && !s.optString("out_time").isEmpty() && (!year || s.optString("out_time").startsWith(y)))
                h += s.optDouble("hours", 0);
        }
        return h;
    }

    JSONObject group(int id) {
        JSONObject g = byId("groups", id);
        return g == null ? new JSONObject() : g;
    }

    // ---- row builders ----
    JSONObject profile(JSONObject u) throws JSONException {
        int id = u.optInt("id"), gid = u.optInt("gid");
        JSONObject g = group(gid);
        double time = hours("uid", id, false);
        JSONObject r = o("id", id, "idcard", u.optString("idcard"), "name", u.optString("name"), "tel", u.optString("tel"),
                "avatar", avatar(u), "sex", u.optString("sex", "0"), "birthday", u.optString("birthday"),
                "zhmm", u.optString("zhmm"), "address", u.optString("address"), "company", u.optString("company"),
                "speciality", u.optString("speciality"), "user_type", u.optString("user_type"),
                "serve_time", u.optString("serve_time"), "desc", u.optString("desc"), "gid", gid,
                "is_owner", gid > 0 && g.optInt("leader_uid") == id ? 1 : 0, "group_name", g.optString("name"),
                "time", fmt(time), "year_time", fmt(hours("uid", id, true)), "score", String.valueOf((long) Math.floor(time)),
                "pointstip", settings.optString("pointstip"));
        Integer self = tokens.get(a("token"));
        if (self != null && self == id) r.put("token", a("token"));
        return r;
    }

    String avatar(JSONObject row) {
        String a = row.optString("avatar");
        return abs(a.isEmpty() ? settings.optString("default_avatar") : a);
    }

    JSONObject member(JSONObject u, String time) throws JSONException {
        return o("id", u.optInt("id"), "mid", u.optInt("id"), "name", u.optString("name"), "avatar", avatar(u),
                "tel", u.optString("tel"), "create_time", time);
    }

    List<JSONObject> members(int gid) {
        int leader = group(gid).optInt("leader_uid");
        List<JSONObject> l = where("users", u -> u.optInt("gid") == gid);
        l.sort(Comparator.comparing((JSONObject u) -> u.optInt("id") == leader ? 0 : 1).thenComparing(u -> u.optInt("id")));
        return l;
    }

    JSONObject corp(JSONObject g) throws JSONException {
        int id = g.optInt("id");
        return o("id", id, "name", g.optString("name"), "avatar", avatar(g), "num", members(id).size(),
                "owner", g.optString("owner"), "tel", g.optString("tel"), "desc", g.optString("desc"),
                "time", fmt(hours("gid", id, false)), "year_time", fmt(hours("gid", id, true)),
                "act_num", String.valueOf(where("activities", x -> x.optInt("gid") == id && x.optInt("status") == 1).size()),
                "status", g.optInt("status"), "level", g.optInt("level"), "pid", g.optInt("pid"),
                "start_date", g.optString("start_date"), "create_time", g.optString("create_time"));
    }

    JSONObject act(JSONObject x) throws JSONException {
        return o("id", x.optInt("id"), "name", x.optString("name"), "start", x.optString("start"), "end", x.optString("end"),
                "address", x.optString("address"), "group_name", group(x.optInt("gid")).optString("name"),
                "gid", x.optInt("gid"), "lat", x.optDouble("lat", 0), "lng", x.optDouble("lng", 0), "status", x.optInt("status"));
    }

    JSONObject actFull(JSONObject x) throws JSONException {
        int id = x.optInt("id");
        JSONObject leader = byId("users", x.optInt("leader_uid"));
        return act(x).put("start2", x.optString("start")).put("end2", x.optString("end")).put("num", x.optInt("num"))
                .put("owner", x.optString("owner")).put("tel", x.optString("tel")).put("desc", x.optString("desc"))
                .put("ext1", x.optString("ext1")).put("ext2", x.optString("ext2"))
                .put("leader", leader == null ? "" : leader.optString("name")).put("leader_mid", x.optInt("leader_uid"))
                .put("pedding_num", applicants(id, 0).size()).put("users_num", applicants(id, 1).size());
    }

    List<JSONObject> applicants(int acid, int status) {
        return where("activity_users", y -> y.optInt("acid") == acid && y.optInt("status") == status);
    }

    String[] STATUS_TXT = {"待认领", "已认领", "已完成"};

    JSONObject req(JSONObject r) throws JSONException {
        int st = r.optInt("status");
        return o("id", r.optInt("id"), "name", r.optString("name"), "start", r.optString("start"), "end", r.optString("end"),
                "address", r.optString("address"), "status", st, "status_txt", STATUS_TXT[Math.min(2, Math.max(0, st))],
                "gid", r.optInt("gid"), "group_name", group(r.optInt("gid")).optString("name"), "num", r.optString("num"),
                "tel", r.optString("tel"), "owner", r.optString("owner"), "desc", r.optString("desc"),
                "lat", r.optDouble("lat", 0), "lng", r.optDouble("lng", 0), "uid", r.optInt("uid"),
                "create_time", r.optString("create_time"));
    }

    // Category cid and all its descendants.
    Set<Integer> tree(int cid) {
        Set<Integer> s = new HashSet<>();
        s.add(cid);
        for (int size = 0; size != s.size(); ) {
            size = s.size();
            for (JSONObject c : t("categories")) if (s.contains(c.optInt("pid"))) s.add(c.optInt("id"));
        }
        return s;
    }

    List<JSONObject> articles(Predicate<JSONObject> f) {
        List<JSONObject> l = where("articles", f);
        sort(l, "create_time", true);
        return l;
    }

    List<JSONObject> articlesIn(String cid) {
        Set<Integer> s = tree(Integer.parseInt(cid.matches("\\d+") ? cid : "-1"));
        return articles(x -> s.contains(x.optInt("cid")));
    }

    JSONObject news(JSONObject x) throws JSONException {
        int id = x.optInt("id");
        String pic = abs(x.optString("pic", settings.optString("default_pic")));
        boolean link = "link".equals(x.optString("kind"));
        return o("id", id, "title", x.optString("title"), "create_time", x.optString("create_time"),
                "url", abs(link ? x.optString("link_url") : "/news/" + id + ".html"), "desc", x.optString("desc"),
                "share_desc", x.optString("share_desc", x.optString("desc")), "share_pic", pic, "pic", pic,
                "num", String.valueOf(x.optInt("num")), "is_video", x.optInt("is_video"), "video_id", String.valueOf(id),
                "video_url", abs(x.optString("video_url")), "cid", x.optInt("cid"));
    }

    // {type, data} entry of the items and search lists.
    JSONObject typed(JSONObject x) throws JSONException {
        if ("link".equals(x.optString("kind")))
            return o("type", "wmsj", "data", o("id", x.optInt("id"), "title", x.optString("title"), "url", abs(x.optString("link_url"))));
        return o("type", x.optInt("is_video") == 1 ? "video" : "news", "data", news(x));
    }

    JSONArray banners(String place) throws JSONException {
        List<JSONObject> l = where("banners", b -> place.equals(b.optString("place")));
        sort(l, "sort", false);
        JSONArray r = new JSONArray();
        for (JSONObject b : l)
            r.put(o("id", b.optInt("id"), "title", b.optString("title"), "pic", abs(b.optString("pic")), "url", abs(b.optString("url"))));
        return r;
    }
}
