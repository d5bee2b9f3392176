/*
 * Robolectric tests for the main screen's home list, the notice list screen, and logging in from
 * home tiles. The home list starts with a totals header and a two-page banner, followed by seeded
 * notices 第1期 to 第12期 from newest, ten per page. Tests scroll with scrollBy past the end to ask
 * for the next page, pull to refresh, and use server.down, repliesInOrder and settle to check that
 * failed pages are asked for again and that an overtaken reply is dropped.
 */
package com.selravan.gxzy.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.ActivityNewsActivity;
import com.selravan.gxzy.common.BindActivity;
import com.selravan.gxzy.common.CorpSelectActivity;
import com.selravan.gxzy.common.SignActivity;
import com.selravan.gxzy.corps.CorpManageActivity;
import com.selravan.gxzy.main.MainActivity;
import com.selravan.gxzy.mine.CorpInfoActivity;
import com.selravan.gxzy.mine.MyRequirementActivity;
import com.selravan.gxzy.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /** Job 2: totals, banners and notices; the next page on scroll without repeats; pull to refresh. */
    @Test
    public void homeShowsTotalsPagesAndRefreshes() throws Exception {
        MainActivity a = Ui.home();
        RecyclerView list = a.findViewById(R.id.rlv);
        String shown = Ui.rows(list);
        // The header rows give the totals as 2 organisations, 7 volunteers and 11.3 hours.
        assertTrue(shown, shown.startsWith("2个\n志愿组织\n7人\n注册志愿者\n11.3小时\n"));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.autoSrcollViewPager)).getAdapter().getCount());
        assertEquals(10, Ui.count(shown, "活动公示"));
        // The first page holds 第12期 down to 第3期, so 第2期 is still missing.
        assertTrue(shown, shown.indexOf("第12期") < shown.indexOf("第3期") && !shown.contains("第2期"));

        // Scrolling by 100000 passes the end of any list and asks for the next page.
        list.scrollBy(0, 100000);
        waitFor(() -> Ui.count(Ui.rows(list), "活动公示") > 10);
        shown = Ui.rows(list);
        assertEquals(12, Ui.count(shown, "活动公示"));
        for (int i = 1; i <= 12; i++) {
            assertEquals(1, Ui.count(shown, "（第" + i + "期）"));
        }
        // With all 12 notices, each once and in order, the footer reads 没有更多了.
        assertTrue(shown, shown.indexOf("第3期") < shown.indexOf("第2期") && shown.endsWith("没有更多了\n"));

        synchronized (server) {
            // Retitles one seeded article as 第13期. The refresh must show it and replace the list,
            // so again there are 10 notices and a single header.
            server.rows("articles").get(21).put("title", "“周末志愿服务日”活动公示（第13期）");
        }
        pull(a.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> Ui.rows(list).contains("第13期"));
        shown = Ui.rows(list);
        assertEquals(10, Ui.count(shown, "活动公示"));
        assertEquals(1, Ui.count(shown, "注册志愿者"));
    }

    /** A page that fails says so and comes on the next scroll; a reply sent before a pull adds nothing to the new list. */
    @Test
    public void failedPageComesLaterAndPullDropsEarlierReply() throws Exception {
        repliesInOrder();
        MainActivity a = Ui.home();
        RecyclerView list = a.findViewById(R.id.rlv);
        // Both the home list and the notice list load through this path, so failing it fails the
        // next page.
        server.down = "/api/home/index";
        list.scrollBy(0, 100000);
        settle();
        assertEquals("加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        server.down = null;
        // Scrolling up and then down again raises a fresh bottom event for the retry.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        waitFor(() -> Ui.count(Ui.rows(list), "活动公示") == 12);

        pull(a.findViewById(R.id.swipeRefreshLayout));
        settle();
        // Asks for page two and pulls before its reply. That reply must not be appended to the
        // refreshed list.
        list.scrollBy(0, 100000);
        pull(a.findViewById(R.id.swipeRefreshLayout));
        settle();
        String shown = Ui.rows(list);
        assertEquals(shown, 10, Ui.count(shown, "活动公示"));
        assertEquals(1, Ui.count(shown, "注册志愿者"));
    }

    /** Job 6: the notices' "more" opens the notice list from the newest, the next page as the list scrolls. */
    @Test
    public void moreNoticesListEveryPage() {
        MainActivity a = Ui.home();
        Intent more = Ui.click(a, R.id.news_more);
        assertEquals(ActivityNewsActivity.class.getName(), more.getComponent().getClassName());
        ActivityNewsActivity notices = Robolectric.buildActivity(ActivityNewsActivity.class, more).setup().get();
        RecyclerView list = notices.findViewById(R.id.rlv);
        waitFor(() -> Ui.rows(list).contains("第12期"));
        // Each poll scrolls again, so pages keep loading until 第1期 arrives.
        waitFor(() -> {
            list.scrollBy(0, 100000);
            return Ui.rows(list).contains("第1期");
        });
        String shown = Ui.rows(list);
        assertTrue(shown, shown.indexOf("第12期") < shown.indexOf("第3期") && shown.indexOf("第3期") < shown.indexOf("第2期"));
    }

    /** A notice page that cannot be loaded comes with a later scroll, once the server answers again. */
    @Test
    public void failedNoticePageComesLater() {
        // The notice screen needs no intent extras.
        ActivityNewsActivity notices = Robolectric.buildActivity(ActivityNewsActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.rlv);
        waitFor(() -> Ui.rows(list).contains("第12期"));
        server.down = "/api/home/index";
        waitFor(() -> {
            list.scrollBy(0, 100000);
            return ShadowToast.showedToast("加载失败，请稍后再试");
        });
        server.down = null;
        waitFor(() -> {
            // Scrolling up a little before each downward scroll gives every poll a new bottom
            // event once the server is back.
            list.scrollBy(0, -100);
            list.scrollBy(0, 100000);
            return Ui.rows(list).contains("（第1期）");
        });
        String shown = Ui.rows(list);
        assertTrue(shown, shown.indexOf("第3期") < shown.indexOf("第2期") && shown.endsWith("没有更多了\n"));
    }

    /**
     * Clicks the tile, checks that it asks for login, signs in, and passes the result back so the
     * tile continues. It then logs out, so every call starts logged out.
     */
    private Intent loginFromTile(MainActivity a, int tile, String idcard) {
        Intent login = Ui.click(a, tile);
        assertEquals(BindActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(a).receiveResult(login, shadowOf(Ui.signIn(login, idcard)).getResultCode(), null);
        Intent next = shadowOf(a).getNextStartedActivity();
        UserModel.sharedInstance(app).logout(app);
        return next;
    }

    /** A login asked by a tile leads where that tile leads once logged in. */
    @Test
    public void tileLoginLeadsToTheTilesScreen() {
        MainActivity a = Ui.home();
        assertEquals(SignActivity.class.getName(), loginFromTile(a, R.id.scan_layout, "370000199001010022").getComponent().getClassName());
        assertEquals(MyRequirementActivity.class.getName(), loginFromTile(a, R.id.require_layout, "370000199001010022").getComponent().getClassName());
        assertEquals(CorpInfoActivity.class.getName(), loginFromTile(a, R.id.org_layout, "370000199001010022").getComponent().getClassName());
        // The organisation tile leads to different screens depending on who signs in: the idcard
        // ending 022 gets CorpInfoActivity, 011 gets CorpManageActivity, and 055 gets
        // CorpSelectActivity.
        assertEquals(CorpManageActivity.class.getName(), loginFromTile(a, R.id.org_layout, "370000199001010011").getComponent().getClassName());
        assertEquals(CorpSelectActivity.class.getName(), loginFromTile(a, R.id.org_layout, "370000199001010055").getComponent().getClassName());
    }
}
