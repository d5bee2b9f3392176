package gxzy.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
import java.util.UUID;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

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
    Map<String, String> params = new HashMap<>();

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

    static void must(boolean ok, String msg) {
        must(ok, msg, "");
    }

    static void must(boolean ok, String msg, String data) {
        if (!ok) throw new Err(msg, data);
    }

    void load(String json) throws Exception {
        JSONObject seed = new JSONObject(json);
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONArray a = seed.optJSONArray(k);
            if (a == null) continue;
            List<JSONObject> rows = rowsOf(k);
            for (int i = 0; i < a.length(); i++) rows.add(a.getJSONObject(i));
        }
        settings = seed.getJSONObject("settings");
        JSONObject f = seed.getJSONObject("files");
        for (Iterator<String> it = f.keys(); it.hasNext(); ) {
            String k = it.next();
            files.put(k, Base64.getDecoder().decode(f.getString(k)));
        }
        for (JSONObject u : rowsOf("users")) setPwd(u, (String) u.remove("password"));
    }

    // ---- tables ----
    List<JSONObject> rowsOf(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    List<JSONObject> where(String table, Predicate<JSONObject> f) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : rowsOf(table)) if (f.test(o)) r.add(o);
        return r;
    }

    JSONObject find(String table, String key, Object val) {
        String v = String.valueOf(val);
        for (JSONObject o : rowsOf(table)) if (v.equals(o.optString(key))) return o;
        return null;
    }

    JSONObject byId(String table, Object id) {
        return find(table, "id", id);
    }

    JSONObject need(String table, Object id, String msg) {
        JSONObject o = byId(table, id);
        must(o != null, msg);
        return o;
    }

    JSONObject insert(String table, JSONObject row) throws JSONException {
        int max = 0;
        for (JSONObject o : rowsOf(table)) max = Math.max(max, id(o));
        row.put("id", max + 1);
        if (!row.has("create_time")) row.put("create_time", now(MIN));
        rowsOf(table).add(row);
        return row;
    }

    static int id(JSONObject x) {
        return x.optInt("id");
    }

    static int intOf(JSONObject x, String k) {
        return x.optInt(k);
    }

    static String strOf(JSONObject x, String k) {
        return x.optString(k);
    }

    static JSONObject json(Object... kv) throws JSONException {
        JSONObject r = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return r;
    }

    static void sort(List<JSONObject> l, String key, boolean desc) {
        Comparator<JSONObject> c = Comparator.comparing(x -> x.optString(key));
        c = c.thenComparing(x -> id(x));
        l.sort(desc ? c.reversed() : c);
    }

    interface Row {
        JSONObject build(JSONObject x) throws Exception;
    }

    // count = number of pages of 10; only the asked page is built, and a page past the end is [].
    JSONObject page(List<JSONObject> rows, String key, Row f) throws Exception {
        JSONArray r = new JSONArray();
        for (JSONObject x : slice(rows)) r.put(f.build(x));
        return json("count", pages(rows.size()), key, r);
    }

    int pages(int n) {
        return (n + 9) / 10;
    }

    List<JSONObject> slice(List<JSONObject> rows) {
        int from = (Math.max(1, intParam("page")) - 1) * 10;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + 10));
    }

    // ---- request parameters ----
    String param(String k) {
        String v = params.get(k);
        return v == null ? "" : v.trim();
    }

    int intParam(String k) {
        try {
            return Integer.parseInt(param(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    double doubleParam(String k) {
        try {
            return Double.parseDouble(param(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    JSONObject meOpt() {
        Integer uid = tokens.get(param("token"));
        return uid == null ? null : byId("users", uid);
    }

    JSONObject me() {
        JSONObject u = meOpt();
        must(u != null, "请先登录");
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

    static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static void setPwd(JSONObject u, String pw) {
        try {
            String salt = hex();
            u.put("salt", salt).put("pwd_hash", sha("SHA-256", (salt + pw).getBytes(UTF_8)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean pwdOk(JSONObject u, String pw) {
        return sha("SHA-256", (strOf(u, "salt") + pw).getBytes(UTF_8)).equals(strOf(u, "pwd_hash"));
    }

    static void checkPwd(String pw) {
        must(pw.length() >= 6 && pw.length() <= 16, "密码长度应为6-16位", "pwd");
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
        for (JSONObject sg : rowsOf("signs")) {
            if (sg.optInt(key) == id && !strOf(sg, "out_time").isEmpty() && (!year || strOf(sg, "out_time").startsWith(y)))
                h += sg.optDouble("hours", 0);
        }
        return h;
    }

    JSONObject group(int id) {
        JSONObject g = byId("groups", id);
        return g == null ? new JSONObject() : g;
    }

    String gname(JSONObject x) {
        return strOf(group(intOf(x, "gid")), "name");
    }

    // ---- row builders ----
    JSONObject profile(JSONObject u) throws JSONException {
        int id = id(u), gid = intOf(u, "gid");
        JSONObject g = group(gid);
        double time = hours("uid", id, false);
        JSONObject r = json("id", id, "idcard", strOf(u, "idcard"), "name", strOf(u, "name"), "tel", strOf(u, "tel"),
                "avatar", avatar(u), "sex", u.optString("sex", "0"), "birthday", strOf(u, "birthday"),
                "zhmm", strOf(u, "zhmm"), "address", strOf(u, "address"), "company", strOf(u, "company"),
                "speciality", strOf(u, "speciality"), "user_type", strOf(u, "user_type"),
                "serve_time", strOf(u, "serve_time"), "desc", strOf(u, "desc"), "gid", gid,
                "is_owner", gid > 0 && intOf(g, "leader_uid") == id ? 1 : 0, "group_name", strOf(g, "name"),
                "time", fmt(time), "year_time", fmt(hours("uid", id, true)), "score", String.valueOf((long) Math.floor(time)),
                "pointstip", strOf(settings, "pointstip"));
        Integer self = tokens.get(param("token"));
        if (self != null && self == id) r.put("token", param("token"));
        return r;
    }

    String avatar(JSONObject row) {
        String a = strOf(row, "avatar");
        return abs(a.isEmpty() ? strOf(settings, "default_avatar") : a);
    }

    JSONObject member(JSONObject u, String time) throws JSONException {
        return json("id", id(u), "mid", id(u), "name", strOf(u, "name"), "avatar", avatar(u),
                "tel", strOf(u, "tel"), "create_time", time);
    }

    List<JSONObject> members(int gid) {
        int leader = group(gid).optInt("leader_uid");
        List<JSONObject> l = where("users", u -> intOf(u, "gid") == gid);
        l.sort(Comparator.comparing((JSONObject u) -> id(u) == leader ? 0 : 1).thenComparing(u -> id(u)));
        return l;
    }

    JSONObject corp(JSONObject g) throws JSONException {
        int id = id(g);
        return json("id", id, "name", strOf(g, "name"), "avatar", avatar(g), "num", members(id).size(),
                "owner", strOf(g, "owner"), "tel", strOf(g, "tel"), "desc", strOf(g, "desc"),
                "time", fmt(hours("gid", id, false)), "year_time", fmt(hours("gid", id, true)),
                "act_num", String.valueOf(where("activities", x -> intOf(x, "gid") == id && intOf(x, "status") == 1).size()),
                "status", intOf(g, "status"), "level", intOf(g, "level"), "pid", intOf(g, "pid"),
                "start_date", strOf(g, "start_date"), "create_time", strOf(g, "create_time"));
    }

    JSONObject act(JSONObject x) throws JSONException {
        return json("id", id(x), "name", strOf(x, "name"), "start", strOf(x, "start"), "end", strOf(x, "end"),
                "address", strOf(x, "address"), "group_name", gname(x),
                "gid", intOf(x, "gid"), "lat", x.optDouble("lat", 0), "lng", x.optDouble("lng", 0), "status", intOf(x, "status"));
    }

    JSONObject actFull(JSONObject x) throws JSONException {
        int id = id(x);
        JSONObject leader = byId("users", intOf(x, "leader_uid"));
        return act(x).put("start2", strOf(x, "start")).put("end2", strOf(x, "end")).put("num", intOf(x, "num"))
                .put("owner", strOf(x, "owner")).put("tel", strOf(x, "tel")).put("desc", strOf(x, "desc"))
                .put("ext1", strOf(x, "ext1")).put("ext2", strOf(x, "ext2"))
                .put("leader", leader == null ? "" : strOf(leader, "name")).put("leader_mid", intOf(x, "leader_uid"))
                .put("pedding_num", applicants(id, 0).size()).put("users_num", applicants(id, 1).size());
    }

    List<JSONObject> applicants(int acid, int status) {
        return where("activity_users", y -> intOf(y, "acid") == acid && intOf(y, "status") == status);
    }

    String[] STATUS_TXT = {"待认领", "已认领", "已完成"};

    JSONObject req(JSONObject r) throws JSONException {
        int st = intOf(r, "status");
        return json("id", id(r), "name", strOf(r, "name"), "start", strOf(r, "start"), "end", strOf(r, "end"),
                "address", strOf(r, "address"), "status", st, "status_txt", STATUS_TXT[Math.min(2, Math.max(0, st))],
                "gid", intOf(r, "gid"), "group_name", gname(r), "num", strOf(r, "num"),
                "tel", strOf(r, "tel"), "owner", strOf(r, "owner"), "desc", strOf(r, "desc"),
                "lat", r.optDouble("lat", 0), "lng", r.optDouble("lng", 0), "uid", intOf(r, "uid"),
                "create_time", strOf(r, "create_time"));
    }

    // Category cid and all its descendants.
    Set<Integer> tree(int cid) {
        Set<Integer> s = new HashSet<>();
        s.add(cid);
        for (int size = 0; size != s.size(); ) {
            size = s.size();
            for (JSONObject c : rowsOf("categories")) if (s.contains(intOf(c, "pid"))) s.add(id(c));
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
        return articles(x -> s.contains(intOf(x, "cid")));
    }

    JSONObject news(JSONObject x) throws JSONException {
        int id = id(x);
        String pic = abs(x.optString("pic", strOf(settings, "default_pic")));
        boolean link = "link".equals(strOf(x, "kind"));
        return json("id", id, "title", strOf(x, "title"), "create_time", strOf(x, "create_time"),
                "url", abs(link ? strOf(x, "link_url") : "/news/" + id + ".html"), "desc", strOf(x, "desc"),
                "share_desc", x.optString("share_desc", strOf(x, "desc")), "share_pic", pic, "pic", pic,
                "num", String.valueOf(intOf(x, "num")), "is_video", intOf(x, "is_video"), "video_id", String.valueOf(id),
                "video_url", abs(strOf(x, "video_url")), "cid", intOf(x, "cid"));
    }

    // {type, data} entry of the items and search lists.
    JSONObject typed(JSONObject x) throws JSONException {
        if ("link".equals(strOf(x, "kind")))
            return json("type", "wmsj", "data", json("id", id(x), "title", strOf(x, "title"), "url", abs(strOf(x, "link_url"))));
        return json("type", intOf(x, "is_video") == 1 ? "video" : "news", "data", news(x));
    }

    JSONArray banners(String place) throws JSONException {
        List<JSONObject> l = where("banners", b -> place.equals(strOf(b, "place")));
        sort(l, "sort", false);
        JSONArray r = new JSONArray();
        for (JSONObject b : l)
            r.put(json("id", id(b), "title", strOf(b, "title"), "pic", abs(strOf(b, "pic")), "url", abs(strOf(b, "url"))));
        return r;
    }
}
