package com.selravan.gxzy.news;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import com.selravan.alivideo.widget.AliyunVodPlayerView;
import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.BindActivity;
import com.selravan.gxzy.common.SearchActivity;
import com.selravan.gxzy.common.SearchResultActivity;
import com.selravan.gxzy.common.VideoDetailActivity;
import com.selravan.gxzy.common.WebActivity;
import com.selravan.gxzy.fragments.NewsItemFragment;
import com.selravan.gxzy.main.MainActivity;
import com.selravan.gxzy.mine.CorpInfoActivity;
import com.selravan.gxzy.model.UserModel;
import com.selravan.gxzy.util.JsBridgeUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTest {
    private MainActivity main;

    /** Starts the app, selects tab index and returns its page. */
    private View tab(int index) {
        main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(index).performClick();
        return main.getSupportFragmentManager().findFragmentByTag("page" + index).getView();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }

    /** Clicks the view showing text, or the nearest ancestor that takes clicks. */
    private static void click(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Moves the twelve notices into category cid, so that it has two pages. */
    private void noticesTo(int cid) throws Exception {
        for (JSONObject a : server.rows("articles")) if (a.getInt("cid") == 40) a.put("cid", cid);
    }

    /** Scrolls a list of one full page to its end: the second page comes, then nothing more. */
    private static void pages(RecyclerView rlv, int rows, String last) {
        waitFor(() -> rlv.getAdapter().getItemCount() == 11);
        rlv.scrollToPosition(10);
        waitFor(() -> rlv.getAdapter().getItemCount() == rows + 1);
        rlv.scrollToPosition(rows);
        ShadowLooper.idleMainLooper();
        String shown = texts(rlv);
        assertTrue(shown, shown.contains(last) && shown.contains("没有更多了"));
    }

    /** Opens the web screen with the Intent the app sent; checks its header and loaded page. */
    private WebActivity web(Activity from, String title, String path) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) web.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
        assertEquals(server.url() + path, page(web).getLastLoadedUrl());
        return web;
    }

    private static ShadowWebView page(WebActivity web) {
        return shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.web_view)).getView());
    }

    /** Job 6, tab 1 (KanPdFragment "17"): categories, paging, switching, an article in the web screen. */
    @Test
    public void practiceTabPagesSwitchesAndOpensArticle() throws Exception {
        noticesTo(19);
        View page = tab(1);
        RecyclerView rlv = page.findViewById(R.id.rlv);
        waitFor(() -> texts(page).contains("“周末志愿服务日”活动公示（第12期）"));
        assertTrue(texts(page).startsWith("理论宣讲\n志愿风采\n"));
        pages(rlv, 14, "“周末志愿服务日”活动公示（第1期）");

        click(page, "志愿风采");
        waitFor(() -> texts(rlv).contains("志愿者走进敬老院送温暖"));
        assertTrue(texts(rlv).contains("志愿服务宣传片"));
        assertFalse(texts(rlv).contains("活动公示"));
        click(rlv, "志愿者走进敬老院送温暖");
        WebActivity web = web(main, "志愿者走进敬老院送温暖", "/news/3.html");
        // An article with share data gets the share button.
        assertEquals(View.VISIBLE, web.getSupportActionBar().getCustomView().findViewById(R.id.header_right_layout).getVisibility());
    }

    /** Job 6, tab 2 (NewsGroupFragment 2): categories, paging, switching, an article in the web screen. */
    @Test
    public void lectureTabPagesSwitchesAndOpensArticle() throws Exception {
        noticesTo(22);
        View page = tab(2);
        RecyclerView rlv = page.findViewById(R.id.rlv);
        waitFor(() -> texts(page).contains("党史学习教育专题讲座"));
        assertTrue(texts(page).startsWith("党史学习\n视频课堂\n"));
        click(page, "视频课堂");
        pages(rlv, 13, "活动公示（第1期）");
        assertFalse(texts(rlv).contains("党史学习教育专题讲座"));

        click(page, "党史学习");
        waitFor(() -> texts(rlv).contains("党史学习教育专题讲座"));
        click(rlv, "党史学习教育专题讲座");
        web(main, "党史学习教育专题讲座", "/news/5.html");
    }

    private static String auth(WebActivity web) {
        return page(web).getLastAdditionalHttpHeaders().get("Authorization");
    }

    /** Job 9: a Me-grid link opens with its title; the page's Opendetail opens the organisation,
     *  its login opens BindActivity and the page reloads as the logged-in user. */
    @Test
    public void meLinkInWebScreenAndPageActions() {
        View page = tab(4);
        waitFor(() -> find(page, "志愿者守则") != null);
        click(page, "志愿者守则");
        WebActivity web = web(main, "志愿者守则", "/news/1.html");
        JsBridgeUtil bridge = (JsBridgeUtil) page(web).getJavascriptInterface(JsBridgeUtil.NAME);

        bridge.call("Opendetail", "{\"id\":\"2\"}", "");
        Intent corp = shadowOf(web).getNextStartedActivity();
        assertEquals("2", corp.getStringExtra("corpid"));
        CorpInfoActivity info = Robolectric.buildActivity(CorpInfoActivity.class, corp).setup().get();
        waitFor(() -> texts(info.getWindow().getDecorView()).contains("同和街道志愿服务队"));
        assertTrue(texts(info.getWindow().getDecorView()).contains("组织详情"));

        assertNull(auth(web));
        bridge.call("login", "{}", "");
        ShadowActivity.IntentForResult bind = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(1, bind.requestCode);
        BindActivity login = Robolectric.buildActivity(BindActivity.class, bind.intent).setup().get();
        ((TextView) login.findViewById(R.id.idcard)).setText("370000199001010011");
        ((TextView) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.dosubmit).performClick();
        waitFor(login::isFinishing);
        shadowOf(web).receiveResult(bind.intent, shadowOf(login).getResultCode(), null);
        assertEquals(server.url() + "/news/1.html", page(web).getLastLoadedUrl());
        assertEquals("Bearer " + UserModel.sharedInstance(app).getToken(), auth(web));
    }

    /** A page action without an id or of an unknown name opens nothing; a login given up reloads nothing;
     *  a page opened when logged in is loaded as the user. */
    @Test
    public void pageActionRules() {
        Intent intent = new Intent(app, WebActivity.class).putExtra("title", "下属组织活动").putExtra("url", server.url() + "/news/2.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        JsBridgeUtil bridge = (JsBridgeUtil) page(web).getJavascriptInterface(JsBridgeUtil.NAME);
        bridge.call("Opendetail", "{}", "");
        bridge.call("share", "{\"id\":\"2\"}", "");
        assertNull(shadowOf(web).getNextStartedActivity());
        bridge.call("login", null, "");
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(auth(web));

        login("370000199001010011");
        web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("Bearer " + UserModel.sharedInstance(app).getToken(), auth(web));
    }

    private static void search(Activity screen, String keyword) {
        EditText input = screen.findViewById(R.id.searchInput);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Job 8: a keyword finds articles and videos, pages, searches again in place; history kept and cleared. */
    @Test
    public void searchFindsPagesAndKeepsHistory() {
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_search).performClick();
        ActivityController<SearchActivity> sc = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        View history = sc.get().findViewById(R.id.history_layout);
        search(sc.get(), "志愿");
        assertEquals("志愿\n", texts(history));
        Intent intent = shadowOf(sc.get()).getNextStartedActivity();
        assertEquals("志愿", intent.getStringExtra("kw"));
        sc.pause().stop();

        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        RecyclerView rlv = result.findViewById(R.id.rlv);
        pages(rlv, 14, "活动公示（第1期）");
        rlv.scrollToPosition(7);
        waitFor(() -> find(rlv, "志愿服务宣传片") != null);
        assertTrue(texts(rlv).contains("志愿者走进敬老院送温暖"));
        click(rlv, "志愿服务宣传片");
        Intent video = shadowOf(result).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("志愿服务宣传片", ((ContentValues) video.getParcelableExtra("info")).getAsString("title"));

        search(result, "党史");
        waitFor(() -> texts(rlv).startsWith("党史学习教育专题讲座\n"));
        assertEquals(2, rlv.getAdapter().getItemCount());
        result.finish();
        sc.restart().start().resume();
        assertEquals("志愿\n党史\n", texts(history));

        sc.get().findViewById(R.id.btn_delete).performClick();
        assertEquals("", texts(history));
        sc.pause().stop().destroy();
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals("", texts(again.findViewById(R.id.history_layout)));
    }

    /** An empty keyword searches nothing; blanks are refused by the server; no match leaves only the end mark. */
    @Test
    public void searchWithoutMatch() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(screen, "");
        assertNull(shadowOf(screen).getNextStartedActivity());
        Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("kw", "")).setup();
        assertEquals("请输入检索关键词", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("kw", "  ")).setup();
        waitFor(() -> "请输入搜索内容".equals(ShadowToast.getTextOfLatestToast()));
        SearchResultActivity none = Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("kw", "找不到")).setup().get();
        RecyclerView rlv = none.findViewById(R.id.rlv);
        waitFor(() -> texts(rlv).equals("没有更多了\n"));
    }

    /** A result page that cannot be loaded comes with a later scroll, once the server answers again. */
    @Test
    public void failedResultPageComesLater() {
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("kw", "志愿")).setup().get();
        RecyclerView rlv = result.findViewById(R.id.rlv);
        waitFor(() -> rlv.getAdapter().getItemCount() == 11);
        server.down = "/api/news/search";
        rlv.scrollToPosition(10);
        waitFor(() -> ShadowToast.showedToast("获取失败，请检查网络后重试"));
        server.down = null;
        rlv.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        pages(rlv, 14, "活动公示（第1期）");
    }

    private static int count(View page) {
        RecyclerView.Adapter a = ((RecyclerView) page.findViewById(R.id.rlv)).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    /** Tabs selected again before their first reply show each category once. */
    @Test
    public void reselectedTabsShowCategoriesOnce() {
        View practice = tab(1), lecture;
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        tabs.getChildAt(2).performClick();
        lecture = main.getSupportFragmentManager().findFragmentByTag("page2").getView();
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(2).performClick();
        waitFor(() -> count(practice) == 3 && count(lecture) == 2);
        assertEquals("理论宣讲\n志愿风采\n", texts(practice.findViewById(R.id.tabbar)));
        assertEquals("党史学习\n视频课堂\n", texts(lecture.findViewById(R.id.tabbar)));
    }

    /** Starts a refresh the way a pull does: the spinner shows and the layout's listener runs. */
    static void pull(View page) throws Exception {
        SwipeRefreshLayout layout = page.findViewById(R.id.swipeRefreshLayout);
        layout.setRefreshing(true);
        AppTest.pull(layout);
    }

    static boolean refreshing(View page) {
        return ((SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout)).isRefreshing();
    }

    /** Plays the video of row pos inline and returns the player. */
    static AliyunVodPlayerView play(RecyclerView rlv, int pos) {
        ViewGroup video = rlv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.item_video);
        ((View) video.getParent()).performClick();
        AliyunVodPlayerView player = (AliyunVodPlayerView) video.getChildAt(0);
        waitFor(() -> player.getPlayerState() == PlayerState.Started);
        return player;
    }

    /** Scrolls the list away from its end and back, so that the list may ask for its next page. */
    private static void scrollAgain(RecyclerView rlv) {
        rlv.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        rlv.scrollToPosition(rlv.getAdapter().getItemCount() - 1);
    }

    /** The server's article of this id; changes while the app runs are made holding the server. */
    private JSONObject article(int id) throws Exception {
        for (JSONObject a : server.rows("articles")) if (a.getInt("id") == id) return a;
        throw new AssertionError(id);
    }

    /** A page of the practice tab that fails comes with the next scroll; a failed refresh stops its spinner. */
    @Test
    public void practicePageThatFailedLoadsAgain() throws Exception {
        noticesTo(19);
        View page = tab(1);
        RecyclerView rlv = page.findViewById(R.id.rlv);
        waitFor(() -> count(page) == 11);
        server.down = "/api/news/items";
        rlv.scrollToPosition(10);
        waitFor(() -> ShadowToast.showedToast("获取失败，请检查网络后重试"));
        server.down = null;
        scrollAgain(rlv);
        waitFor(() -> count(page) == 15);

        server.down = "/api/news/items";
        ShadowToast.reset();
        pull(page);
        waitFor(() -> ShadowToast.showedToast("获取失败，请检查网络后重试"));
        assertFalse(refreshing(page));
    }

    /** The lecture tab's categories and pages that failed load again; a failed refresh stops its spinner. */
    @Test
    public void lecturePageThatFailedLoadsAgain() throws Exception {
        noticesTo(21);
        server.down = "/api/news/list";
        View page = tab(2);
        RecyclerView rlv = page.findViewById(R.id.rlv);
        waitFor(() -> texts(page).contains("加载失败，请稍后再试"));
        server.down = null;
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        waitFor(() -> count(page) == 11);
        assertTrue(texts(page).startsWith("党史学习\n视频课堂\n"));

        server.down = "/api/news/list";
        rlv.scrollToPosition(10);
        waitFor(() -> texts(page).contains("加载失败，请稍后再试"));
        server.down = null;
        scrollAgain(rlv);
        waitFor(() -> count(page) == 14);

        server.down = "/api/news/list";
        pull(page);
        waitFor(() -> texts(page).contains("加载失败，请稍后再试"));
        assertFalse(refreshing(page));
    }

    /** A refresh while a row plays stops it, so that a video of the new list plays after it (both channel tabs). */
    @Test
    public void refreshWhilePlayingThenPlayAnother() throws Exception {
        article(6).put("cid", 21);
        View practice = tab(1);
        RecyclerView rlv = practice.findViewById(R.id.rlv);
        waitFor(() -> count(practice) == 3);
        click(practice, "志愿风采");
        waitFor(() -> texts(rlv).startsWith("志愿服务宣传片\n"));
        AliyunVodPlayerView player = play(rlv, 0);
        synchronized (server) {
            article(5).put("cid", 20);
        }
        pull(practice);
        waitFor(() -> texts(rlv).startsWith("党史学习教育专题讲座\n"));
        assertSame(player, play(rlv, 1));

        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        View lecture = main.getSupportFragmentManager().findFragmentByTag("page2").getView();
        RecyclerView list = lecture.findViewById(R.id.rlv);
        waitFor(() -> texts(list).startsWith("垃圾分类微课堂\n"));
        player = play(list, 0);
        synchronized (server) {
            article(7).put("cid", 21);
        }
        pull(lecture);
        waitFor(() -> texts(list).startsWith("平度市新时代文明实践中心揭牌\n"));
        assertSame(player, play(list, 1));
    }

    /** Leaves the category shown on page for left and goes straight back: left's reply, coming first, is dropped. */
    private void leaveAndGoBack(View page, String left, String back, int rows, String leftRow) {
        waitFor(() -> count(page) == rows);
        click(page, left);
        click(page, back);
        settle();
        assertEquals(rows, count(page));
        assertFalse(texts(page).contains(leftRow));
    }

    /** The reply for a category left before it came is dropped (both channel tabs). */
    @Test
    public void replyForLeftCategoryIsDropped() throws Exception {
        repliesInOrder();
        leaveAndGoBack(tab(1), "志愿风采", "理论宣讲", 3, "志愿服务宣传片");
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        leaveAndGoBack(main.getSupportFragmentManager().findFragmentByTag("page2").getView(), "视频课堂", "党史学习", 2, "垃圾分类微课堂");
    }

    /** A tab selected again before its categories came keeps one scroll handler: a little scroll leaves the video playing. */
    @Test
    public void reselectedTabScrollKeepsVideoPlaying() throws Exception {
        noticesTo(19);
        article(22).put("is_video", 1).put("video_url", "/uploads/demo.mp4");
        View practice = tab(1);
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        RecyclerView rlv = practice.findViewById(R.id.rlv);
        waitFor(() -> texts(rlv).startsWith("“周末志愿服务日”活动公示（第12期）\n"));
        AliyunVodPlayerView player = play(rlv, 0);
        rlv.scrollBy(0, 10);
        assertEquals(PlayerState.Started, player.getPlayerState());
    }

    /** Replies that come after the main screen is gone are dropped (lecture and video tabs). */
    @Test
    public void replyAfterLeavingIsDropped() throws Exception {
        repliesInOrder();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup tabs = c.get().findViewById(R.id.main_tabs);
        tabs.getChildAt(2).performClick();
        View lecture = c.get().getSupportFragmentManager().findFragmentByTag("page2").getView();
        waitFor(() -> find(lecture, "视频课堂") != null);
        tabs.getChildAt(3).performClick();
        c.pause().stop().destroy();
        // A reply that reached the released views would throw here.
        settle();
    }

    /** Puts a list of category cid (NewsItemFragment) on the main screen. */
    private NewsItemFragment newsItem(String cid) {
        main = Robolectric.setupActivity(MainActivity.class);
        NewsItemFragment f = NewsItemFragment.newInstance(cid, 0);
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_container, f).commitNow();
        return f;
    }

    /** A category list: a failed page comes with the next scroll, a new view loads again, a failed refresh stops its spinner. */
    @Test
    public void categoryListLoadsAgain() throws Exception {
        NewsItemFragment f = newsItem("40");
        RecyclerView rlv = f.getView().findViewById(R.id.rlv);
        waitFor(() -> count(f.getView()) == 11);
        server.down = "/api/news/items";
        rlv.scrollToPosition(10);
        waitFor(() -> ShadowToast.showedToast("获取失败，请检查网络后重试"));
        server.down = null;
        scrollAgain(rlv);
        waitFor(() -> count(f.getView()) == 13);

        FragmentManager fm = main.getSupportFragmentManager();
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        waitFor(() -> count(f.getView()) == 11);

        server.down = "/api/news/items";
        ShadowToast.reset();
        pull(f.getView());
        waitFor(() -> ShadowToast.showedToast("获取失败，请检查网络后重试"));
        assertFalse(refreshing(f.getView()));
    }

    /** A category list: a refresh while a row plays stops it; leaving just after full screen leaves nothing to resume. */
    @Test
    public void categoryListRefreshAndFullScreen() throws Exception {
        NewsItemFragment f = newsItem("37");
        RecyclerView rlv = f.getView().findViewById(R.id.rlv);
        waitFor(() -> count(f.getView()) == 4);
        AliyunVodPlayerView player = play(rlv, 1);
        synchronized (server) {
            article(7).put("create_time", "2019-06-20 09:00");
        }
        pull(f.getView());
        waitFor(() -> texts(rlv).indexOf("揭牌") >= 0 && texts(rlv).indexOf("揭牌") < texts(rlv).indexOf("文明实践在身边"));
        assertSame(player, play(rlv, 2));

        player.findViewById(R.id.alivc_screen_mode).performClick();
        ShadowActivity.IntentForResult full = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(full.intent, Activity.RESULT_OK, null);
        main.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
