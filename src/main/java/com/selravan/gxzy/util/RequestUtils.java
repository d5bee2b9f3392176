/*
 * Turns each backend call into one HTTP request. Callers get the shared instance through
 * SharedInstance and call an endpoint method. That method builds its form pairs with params() and
 * hands them to get() or post(). Those join the base URL to the path, add the stored token through
 * withToken, and pass everything with the caller's handler to the single shared AsyncHttpClient.
 * The base URL and the token are both read again on each request, so a changed server property or
 * a new login applies from the next call on.
 */
package com.selravan.gxzy.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selravan.gxzy.model.UserModel;

import java.io.File;
import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;

/**
 * All calls to the backend (/api/<module>/<action>, envelope {errcode, errmsg, data}). Reads are
 * GET, writes POST. The stored token is read on every request and sent as parameter "token".
 */
public class RequestUtils {
    /**
     * Created on the first SharedInstance call and kept for the life of the process; nothing here
     * ever replaces it.
     */
    private static RequestUtils requestUtils;
    /**
     * Used only to reach UserModel for the token.
     */
    private Context ctx;
    /**
     * Every request goes through this one client, so its thread pool decides how many replies can
     * be in flight at once and in which order they are handled.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    private RequestUtils(Context context) {
        // Holding the application context instead of the caller's (often an Activity) keeps the
        // singleton from pinning a screen in memory; the caller's context is the fallback when
        // none is returned.
        Context app = context.getApplicationContext();
        ctx = app != null ? app : context;
    }

    /**
     * Only the first caller's context is used; the argument is ignored once the instance exists.
     */
    public static RequestUtils SharedInstance(Context context) {
        if (requestUtils == null) {
            requestUtils = new RequestUtils(context);
        }
        return requestUtils;
    }

    // No trailing slash.
    public static String getBaseUrl() {
        return System.getProperty("gxzy.server.url", "http://127.0.0.1:8080");
    }

    // Name/value pairs; a null value is sent as "".
    private static RequestParams params(Object... kv) {
        // Arguments are read as alternating key, value; keys must be Strings or the cast throws
        // ClassCastException.
        RequestParams params = new RequestParams();
        // The i + 1 bound drops an unpaired trailing key: params("page", 2, "cid") sends only
        // page=2, and params() sends nothing.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            // Values become text, e.g. page 3 becomes "3", lat 30.5 becomes "30.5", and a null cid
            // becomes "".
            params.put((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
        }
        return params;
    }

    /**
     * Mutates and returns the same object, so the params a caller passes to editInfo also gain the
     * token.
     */
    private RequestParams withToken(RequestParams params) {
        // The token is looked up at send time, not when the instance was built, so a request made
        // after login carries the new value.
        params.put("token", UserModel.sharedInstance(ctx).getToken());
        return params;
    }

    private void get(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(getBaseUrl() + path, withToken(params), handler);
    }

    private void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(getBaseUrl() + path, withToken(params), handler);
    }

    // 账号
    public void doLogin(String idcard, String password, AsyncHttpResponseHandler handler) {
        // The stored token is attached here too, as on every request, even though this call is
        // what obtains one.
        post("/api/user/login", params("idcard", idcard, "password", password), handler);
    }

    public void registerPeople(String name, String captcha, String pwd, String idcard, String sex, String birthday,
                               String zhmm, String address, String company, String tel, String speciality,
                               String type, String serve_time, String desc, AsyncHttpResponseHandler handler) {
        // Every field is passed through as text under its own key; empty or null fields still
        // appear, as "".
        post("/api/user/register", params("name", name, "captcha", captcha, "pwd", pwd, "idcard", idcard,
                "sex", sex, "birthday", birthday, "zhmm", zhmm, "address", address, "company", company,
                "tel", tel, "speciality", speciality, "type", type, "serve_time", serve_time, "desc", desc), handler);
    }

    public void sendVerify(String sign, String timestamp, AsyncHttpResponseHandler handler) {
        // Both values are sent exactly as given; nothing is computed here.
        post("/api/sms/send", params("sign", sign, "timestamp", timestamp), handler);
    }

    public void findPwd(String idcard, String tel, String pwd, String captcha, AsyncHttpResponseHandler handler) {
        // Resets a password using identity number, phone and captcha, so unlike editPwd it does
        // not depend on a valid token.
        post("/api/user/findpwd", params("idcard", idcard, "tel", tel, "pwd", pwd, "captcha", captcha), handler);
    }

    public void editPwd(String oldpwd, String pwd, AsyncHttpResponseHandler handler) {
        // Relies on the token to identify the account whose password changes.
        post("/api/user/editpwd", params("oldpwd", oldpwd, "pwd", pwd), handler);
    }

    // Partial update: only the keys present in params change.
    public void editInfo(RequestParams params, AsyncHttpResponseHandler handler) {
        // Sent as given apart from the added token; callers choose which keys to include.
        post("/api/user/edit", params, handler);
    }

    /**
     * Sends no fields besides the token; the server identifies the user from it.
     */
    public void getUserInfo(AsyncHttpResponseHandler handler) {
        get("/api/user/info", params(), handler);
    }

    public void getFunctions(AsyncHttpResponseHandler handler) {
        get("/api/user/functions", params(), handler);
    }

    /**
     * Pages are passed as ints and sent as decimal text.
     */
    public void getServiceLog(int page, AsyncHttpResponseHandler handler) {
        get("/api/user/servicelog", params("page", page), handler);
    }

    // Reply: top-level "path" (absolute URL). A missing file is reported through onFailure.
    public void uploadImg(File file, AsyncHttpResponseHandler handler) {
        // Built without params(), so no null-to-"" mapping applies; the file part is labelled
        // image/jpeg whatever its real type.
        RequestParams params = new RequestParams();
        try {
            // Throws when the file cannot be opened, before any request exists.
            params.put("file", file, "image/jpeg");
        } catch (FileNotFoundException e) {
            // The failure is delivered synchronously on the caller's thread with status 0, null
            // headers and null body; callers must not assume onFailure runs later.
            handler.onFailure(0, null, null, e);
            // Returning here means no request is sent for a missing file.
            return;
        }
        // The only multipart body in this class; every other write sends plain form fields.
        post("/api/upload/image", params, handler);
    }

    public void feedback(String name, String tel, String content, AsyncHttpResponseHandler handler) {
        post("/api/feedback/add", params("name", name, "tel", tel, "content", content), handler);
    }

    public void checkUpdate(AsyncHttpResponseHandler handler) {
        get("/api/app/version", params(), handler);
    }

    // Reply in the geocoder's shape: {status, regeocode: {formatted_address}}.
    public void latlng2address(double lat, double lng, AsyncHttpResponseHandler handler) {
        get("/api/geo/regeo", params("lat", lat, "lng", lng), handler);
    }

    // 新闻、视频、首页
    public void getHomeData(int page, AsyncHttpResponseHandler handler) {
        get("/api/home/index", params("page", page), handler);
    }

    public void getNewsList(int page, String cid, AsyncHttpResponseHandler handler) {
        get("/api/news/list", params("page", page, "cid", cid), handler);
    }

    public void getNewsItemData(int page, String cid, String property, AsyncHttpResponseHandler handler) {
        get("/api/news/items", params("page", page, "cid", cid, "property", property), handler);
    }

    public void searchNews(int page, String keyword, AsyncHttpResponseHandler handler) {
        get("/api/news/search", params("page", page, "keyword", keyword), handler);
    }

    public void getVideoList(int page, AsyncHttpResponseHandler handler) {
        get("/api/video/list", params("page", page), handler);
    }

    public void getVideoDetail(String id, AsyncHttpResponseHandler handler) {
        get("/api/video/detail", params("id", id), handler);
    }

    // Fire and forget.
    public void countVideo(String id) {
        // An anonymous handler is still needed because the client requires one; both callbacks are
        // empty so the reply and any error are discarded.
        post("/api/video/count", params("id", id), new AsyncHttpResponseHandler() {
            // Left empty on purpose: the count result is not used anywhere.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            // Failures are ignored too, so a failed count is never retried or reported.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    // 活动
    public void getActivityData(int page, String keyword, AsyncHttpResponseHandler handler) {
        get("/api/activity/list", params("page", page, "keyword", keyword), handler);
    }

    /**
     * status is sent as text, e.g. 2 becomes "2".
     */
    public void getMyActivity(int page, int status, AsyncHttpResponseHandler handler) {
        get("/api/activity/mine", params("page", page, "status", status), handler);
    }

    /**
     * acid names the activity and page selects the page within its detail.
     */
    public void getMyActivityInfo(String acid, int page, AsyncHttpResponseHandler handler) {
        get("/api/activity/info", params("acid", acid, "page", page), handler);
    }

    public void getActivityDetail(String acid, AsyncHttpResponseHandler handler) {
        get("/api/activity/detail", params("acid", acid), handler);
    }

    public void addActivity(String name, String start, String end, String num, String address, String ext1,
                            String tel, String owner, String ext2, String desc, double lat, double lng,
                            AsyncHttpResponseHandler handler) {
        // The same fields as addRequire; only the endpoint differs. The doubles lat and lng are
        // sent in Java's decimal text form.
        post("/api/activity/add", params("name", name, "start", start, "end", end, "num", num, "address", address,
                "ext1", ext1, "tel", tel, "owner", owner, "ext2", ext2, "desc", desc, "lat", lat, "lng", lng), handler);
    }

    public void editActivity(String acid, String name, String start, String end, String num, String address,
                             String ext1, String tel, String owner, String ext2, String desc, double lat, double lng,
                             AsyncHttpResponseHandler handler) {
        // Identical to addActivity apart from the leading acid that picks the activity to change.
        post("/api/activity/edit", params("acid", acid, "name", name, "start", start, "end", end, "num", num,
                "address", address, "ext1", ext1, "tel", tel, "owner", owner, "ext2", ext2, "desc", desc,
                "lat", lat, "lng", lng), handler);
    }

    public void applyActivity(String acid, AsyncHttpResponseHandler handler) {
        // The caller is identified only by the token.
        post("/api/activity/apply", params("acid", acid), handler);
    }

    public void getActivityPendingUsers(String acid, int page, AsyncHttpResponseHandler handler) {
        get("/api/activity/pending", params("acid", acid, "page", page), handler);
    }

    // type 1 passes, any other value rejects; mids comma-separated.
    public void checkActivityUser(String acid, String mids, int type, AsyncHttpResponseHandler handler) {
        // mids is passed through untouched, so the caller joins the ids.
        post("/api/activity/check", params("acid", acid, "mids", mids, "type", type), handler);
    }

    public void setActivityLeader(String acid, String mid, AsyncHttpResponseHandler handler) {
        // A single member id, unlike the comma-joined mids of checkActivityUser.
        post("/api/activity/leader", params("acid", acid, "mid", mid), handler);
    }

    public void doSign(String acid, String lat, String lng, AsyncHttpResponseHandler handler) {
        // Here lat and lng arrive as Strings and are sent unchanged; a null one is sent as "".
        post("/api/activity/sign", params("acid", acid, "lat", lat, "lng", lng), handler);
    }

    // 组织
    public void getAllGroups(AsyncHttpResponseHandler handler) {
        get("/api/group/all", params(), handler);
    }

    public void getCorpList(int page, String name, AsyncHttpResponseHandler handler) {
        get("/api/group/list", params("page", page, "name", name), handler);
    }

    // corpId "" means the caller's own organisation.
    public void myCorp(String corpId, int page, AsyncHttpResponseHandler handler) {
        // Delegates with an empty keyword so both overloads reach the same endpoint with the same
        // keys.
        myCorp(corpId, page, "", handler);
    }

    // Members whose name or phone contains keyword.
    public void myCorp(String corpId, int page, String keyword, AsyncHttpResponseHandler handler) {
        get("/api/group/info", params("id", corpId, "page", page, "keyword", keyword), handler);
    }

    public void createCorp(String name, String pid, String start_date, String owner, String tel, String ext,
                           String desc, AsyncHttpResponseHandler handler) {
        // pid is sent exactly as given.
        post("/api/group/create", params("name", name, "pid", pid, "start_date", start_date, "owner", owner,
                "tel", tel, "ext", ext, "desc", desc), handler);
    }

    public void editCorp(String id, String avatar, String name, String owner, String tel, String desc,
                         AsyncHttpResponseHandler handler) {
        // avatar travels with the other fields here; updateGroupAvatar changes the picture alone.
        post("/api/group/edit", params("id", id, "avatar", avatar, "name", name, "owner", owner, "tel", tel,
                "desc", desc), handler);
    }

    public void updateGroupAvatar(String id, String path, AsyncHttpResponseHandler handler) {
        // path is a picture location, such as the absolute URL uploadImg's reply returns.
        post("/api/group/avatar", params("id", id, "path", path), handler);
    }

    public void joinCorp(String id, AsyncHttpResponseHandler handler) {
        // The organisation to join is given by id; the member is identified only by the token.
        post("/api/group/join", params("id", id), handler);
    }

    /**
     * corpId is sent under the key "id", matching myCorp.
     */
    public void getWaitCheckList(int page, String corpId, AsyncHttpResponseHandler handler) {
        get("/api/group/pending", params("page", page, "id", corpId), handler);
    }

    public void doCheck(String mids, int type, AsyncHttpResponseHandler handler) {
        // No organisation id is sent, only the member ids and the decision.
        post("/api/group/check", params("mids", mids, "type", type), handler);
    }

    public void deleteCorpUsers(String ids, AsyncHttpResponseHandler handler) {
        // ids is passed through as a single string.
        post("/api/group/remove", params("ids", ids), handler);
    }

    public void changeCorpLeader(String mid, AsyncHttpResponseHandler handler) {
        // Takes only a member id; the organisation is not named in the request.
        post("/api/group/leader", params("mid", mid), handler);
    }

    // Child organisations of the caller's own organisation; status 0 pending, 1 approved.
    public void getChildCorps(int page, int status, AsyncHttpResponseHandler handler) {
        get("/api/group/childs", params("page", page, "status", status), handler);
    }

    // type 1 approves, any other value rejects.
    public void checkChildCorp(String id, int type, AsyncHttpResponseHandler handler) {
        // The decision is sent as decimal text.
        post("/api/group/childcheck", params("id", id, "type", type), handler);
    }

    public void deleteChildCorp(String id, AsyncHttpResponseHandler handler) {
        // Takes only the child organisation's id.
        post("/api/group/childdelete", params("id", id), handler);
    }

    // 需求
    public void addRequire(String name, String start, String end, String num, String address, String ext1,
                           String tel, String owner, String ext2, String desc, double lat, double lng,
                           AsyncHttpResponseHandler handler) {
        // The field set matches addActivity exactly.
        post("/api/require/add", params("name", name, "start", start, "end", end, "num", num, "address", address,
                "ext1", ext1, "tel", tel, "owner", owner, "ext2", ext2, "desc", desc, "lat", lat, "lng", lng), handler);
    }

    /**
     * Both page and type are sent as decimal text.
     */
    public void getMyRequire(int page, int type, AsyncHttpResponseHandler handler) {
        get("/api/require/mine", params("page", page, "type", type), handler);
    }

    public void getRequireList(int page, AsyncHttpResponseHandler handler) {
        get("/api/require/list", params("page", page), handler);
    }

    public void getRequireDetail(String id, AsyncHttpResponseHandler handler) {
        get("/api/require/detail", params("id", id), handler);
    }

    public void claimRequire(String id, AsyncHttpResponseHandler handler) {
        // Takes only the need's id; the claimant is identified only by the token.
        post("/api/require/claim", params("id", id), handler);
    }

    public void deleteRequire(String id, AsyncHttpResponseHandler handler) {
        // Takes only the need's id.
        post("/api/require/delete", params("id", id), handler);
    }

    // 排行: type 0 people, 1 organisations.
    public void getRankData(int page, int type, AsyncHttpResponseHandler handler) {
        get("/api/rank/list", params("page", page, "type", type), handler);
    }
}
