/*
 * Robolectric tests for the volunteer activity list and the screens it leads to: the detail,
 * applying, and the map. Tests seed activities for organisation 2 and open the list from the home
 * tile. They then drive paging with MyScrollView scrolls, search, clear and pull to refresh,
 * checking the row text against the server's rows. server.down makes one endpoint fail, and
 * repliesInOrder with settle governs when replies land, so the tests can check that a failed page
 * is asked for again and that replies overtaken by a search or a closed screen add nothing.
 */
package com.selravan.gxzy.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.BindActivity;
import com.selravan.gxzy.main.ActivityInfoActivity;
import com.selravan.gxzy.main.MapActivity;
import com.selravan.gxzy.main.VolunteerListActivity;
import com.selravan.gxzy.views.MyScrollView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityListTest extends AppTest {

    /** n more approved activities of organisation 2, "植树01".."植树nn", later starts first. */
    private void addActivities(int n) throws Exception {
        // Start dates run 2030-01-01 to 2030-01-nn, so with n = 20 植树20 starts last and lists
        // first. Latitude grows by 0.001 per item, for example i = 2 gives 36.782.
        for (int i = 1; i <= n; i++) {
            insert(server, "activities", new JSONObject().put("gid", 2).put("name", String.format("植树%02d", i))
                    .put("start", String.format("2030-01-%02d 08:00", i)).put("end", "2030-02-01 08:00").put("status", 1)
                    .put("leader_uid", 3).put("address", "平度市").put("lat", 36.78 + i / 1000.0).put("lng", 119.98));
        }
    }

    /**
     * Waits until the adapter holds more than one item, because one item is always the footer.
     */
    private VolunteerListActivity open() {
        Intent intent = Ui.click(Ui.home(), R.id.activity_layout);
        VolunteerListActivity a = Robolectric.buildActivity(VolunteerListActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.rlv);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        return a;
    }

    private static String rows(VolunteerListActivity a) {
        return Ui.rows(a.findViewById(R.id.rlv));
    }

    /**
     * Subtracts the footer row, which reads 没有更多了 or 加载中… in the assertions below.
     */
    private static int size(VolunteerListActivity a) {
        return ((RecyclerView) a.findViewById(R.id.rlv)).getAdapter().getItemCount() - 1;
    }

    /** Scrolls to the bottom once the screen has laid out what arrived. */
    private static void scroll(VolunteerListActivity a) {
        // Idling the main looper for 100 ms lets posted layout work run first. y = 100000 lies
        // past any content, so the scroll reaches the bottom.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((MyScrollView) a.findViewById(R.id.my_scroll)).scrollTo(0, 100000);
    }

    /** Job 3 (list): paging to the last page without repeats, search by keyword, clear, pull to refresh. */
    @Test
    public void listPagesSearchesAndRefreshes() throws Exception {
        // 20 added plus 3 seeded activities give 23 rows over pages of 10, 20 and 23.
        addActivities(20);
        VolunteerListActivity a = open();
        assertEquals(10, size(a));
        scroll(a);
        waitFor(() -> size(a) == 20);
        scroll(a);
        waitFor(() -> size(a) == 23);
        String all = rows(a);
        // Later starts come first, the seeded activity follows the added ones, and the footer
        // reports the end.
        assertTrue(all, all.indexOf("植树20") < all.indexOf("植树01") && all.indexOf("植树01") < all.indexOf("文明交通劝导常态化服务")
                && all.endsWith("没有更多了\n"));
        // Each name appears exactly once, so no page was appended twice.
        for (int i = 1; i <= 20; i++) {
            assertEquals(1, Ui.count(all, String.format("植树%02d", i)));
        }

        ((EditText) a.findViewById(R.id.input_edit)).setText("交通");
        // The keyword 交通 matches only the seeded activity.
        a.findViewById(R.id.serach_btn).performClick();
        waitFor(() -> size(a) == 1);
        assertTrue(rows(a).startsWith("文明交通劝导常态化服务"));

        // Renames that activity on the server. The pull must rerun the same search, showing the
        // new name and still one row, so the keyword survives the refresh.
        synchronized (server) {
            server.rows("activities").get(1).put("name", "文明交通劝导志愿服务");
        }
        pull(a.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> rows(a).startsWith("文明交通劝导志愿服务"));
        assertEquals(1, size(a));

        // Clearing the search goes back to the first page of the full list.
        a.findViewById(R.id.input_clear).performClick();
        waitFor(() -> size(a) == 10);
        assertTrue(rows(a).startsWith("植树20"));
    }

    /** Job 3 (detail and map): a row opens the detail, a logged-in user applies; the map's marker opens the detail. */
    @Test
    public void detailAppliesAndMapOpensDetail() throws Exception {
        // This idcard belongs to user 5, which the application row below must carry.
        login("370000199001010055");
        VolunteerListActivity a = open();
        RecyclerView list = a.findViewById(R.id.rlv);
        // With no added activities the first row is seeded activity 2.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("acid"));
        ActivityInfoActivity info = Robolectric.buildActivity(ActivityInfoActivity.class, intent).setup().get();
        waitFor(() -> texts(info.findViewById(R.id.activity_description)).contains("地点：平度市新时代文明实践中心"));
        assertEquals("文明交通劝导常态化服务", texts(info.findViewById(R.id.activity_name)).trim());
        info.findViewById(R.id.activity_apply).performClick();
        waitFor(() -> "报名成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // The newest activity_users row is the application just made, with status 0 for pending.
        JSONObject applied = server.rows("activity_users").get(server.rows("activity_users").size() - 1);
        assertEquals(2, applied.getInt("acid"));
        assertEquals(5, applied.getInt("uid"));
        assertEquals(0, applied.getInt("status"));

        // The map shows three seeded markers. The third sits at latitude 36.7812, and clicking it
        // opens the detail of activity 4.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, Ui.click(a, R.id.goto_map)).setup().get();
        List<Marker> markers = markers(map);
        waitFor(() -> markers.size() == 3);
        Marker m = markers.get(2);
        assertEquals(36.7812, m.getPosition().latitude, 1e-6);
        ((MapView) map.findViewById(R.id.map)).getMap().clickMarker(m);
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(ActivityInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("acid"));
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(MapActivity map) throws Exception {
        // Reads the marker list by reflection on AMap's declared field markers. The list is
        // fetched once, so the later wait on its size relies on markers being added to that same
        // list.
        Field f = AMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        return (List<Marker>) f.get(((MapView) map.findViewById(R.id.map)).getMap());
    }

    /** Applying logged out asks for the login first and then applies; applying again shows the server's refusal. */
    @Test
    public void applyAsksLoginFirstAndRefusesRepeat() throws Exception {
        // Not logged in, so applying must first start BindActivity.
        ActivityInfoActivity info = Robolectric.buildActivity(ActivityInfoActivity.class,
                new Intent(app, ActivityInfoActivity.class).putExtra("acid", "2")).setup().get();
        waitFor(() -> texts(info.findViewById(R.id.activity_name)).length() > 0);
        info.findViewById(R.id.activity_apply).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(BindActivity.class.getName(), intent.getComponent().getClassName());
        // Counted after the login screen starts, so the new application lands at index before.
        int before = server.rows("activity_users").size();
        BindActivity b = Ui.signIn(intent, "370000199001010044");
        // Hands the sign-in result back to the detail screen, which then applies as user 4.
        shadowOf(info).receiveResult(intent, shadowOf(b).getResultCode(), null);
        waitFor(() -> "报名成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, server.rows("activity_users").size());
        assertEquals(4, server.rows("activity_users").get(before).getInt("uid"));

        // A second application gets the server's refusal and adds no row.
        info.findViewById(R.id.activity_apply).performClick();
        waitFor(() -> "已报名，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, server.rows("activity_users").size());
    }

    /** A page that fails says so and comes on the next scroll; a reply sent before a search adds nothing to the
     *  found list; a reply after the screen has closed is dropped. */
    @Test
    public void failedPageComesLaterAndEarlierRepliesAreDropped() throws Exception {
        addActivities(20);
        // repliesInOrder and settle come from AppTest. Each assertion below that must see a reply
        // handled is preceded by settle.
        repliesInOrder();
        Intent intent = Ui.click(Ui.home(), R.id.activity_layout);
        ActivityController<VolunteerListActivity> c = Robolectric.buildActivity(VolunteerListActivity.class, intent).setup();
        VolunteerListActivity a = c.get();
        settle();
        // Makes the list endpoint fail, so the scroll for page two ends in the failure toast.
        server.down = "/api/activity/list";
        scroll(a);
        settle();
        assertEquals("加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        server.down = null;
        ((MyScrollView) a.findViewById(R.id.my_scroll)).scrollTo(0, 0);
        scroll(a);
        waitFor(() -> size(a) == 20);

        // Asks for page three and searches at once. That page's reply must not be added to the
        // single search result.
        scroll(a);
        ((EditText) a.findViewById(R.id.input_edit)).setText("交通");
        a.findViewById(R.id.serach_btn).performClick();
        settle();
        assertEquals(1, size(a));
        assertTrue(rows(a).startsWith("文明交通劝导常态化服务"));

        a.findViewById(R.id.input_clear).performClick();
        // The reply to the clear arrives after the screen is destroyed. The test only requires
        // that settling it does not throw.
        c.pause().stop().destroy();
        settle();
    }

    /** Two scroll events before the reply ask for one page only, so pages stay in order. */
    @Test
    public void overlappingScrollsLoadOnePage() throws Exception {
        addActivities(20);
        VolunteerListActivity a = open();
        scroll(a);
        MyScrollView sv = a.findViewById(R.id.my_scroll);
        // A second bottom event while page two is still pending must not ask for another page.
        sv.scrollTo(0, 0);
        sv.scrollTo(0, 100000);
        // Waits for at least 20 and then asserts exactly 20, so a duplicate page would show as 30.
        // The footer still reads 加载中… because more rows remain.
        waitFor(() -> size(a) >= 20);
        assertEquals(20, size(a));
        assertTrue(rows(a).endsWith("加载中…\n"));
        scroll(a);
        waitFor(() -> size(a) == 23);
        String all = rows(a);
        // 植树11 before 植树10 shows that pages two and three were appended in order.
        assertTrue(all, all.indexOf("植树11") < all.indexOf("植树10") && all.indexOf("植树01") < all.indexOf("文明交通"));
    }
}
