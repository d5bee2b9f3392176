/*
 * Robolectric tests for the ranking screen, which holds a people fragment and an organisation
 * fragment opened from the home counters. list finds a fragment's RecyclerView through the
 * fragment manager, and rows returns an empty string while that fragment does not exist yet. The
 * tests check rank order and text, the tab switch, opening an organisation, one fragment of each
 * kind after the screen is recreated, and paging with a failure and an overtaken reply.
 */
package com.selravan.gxzy.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.fragments.RankCorpFragment;
import com.selravan.gxzy.fragments.RankFragment;
import com.selravan.gxzy.fragments.RankPeopleFragment;
import com.selravan.gxzy.main.RankActivity;
import com.selravan.gxzy.mine.CorpInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RankTest extends AppTest {

    /** The ranking list of the fragment of that class, or null before that fragment is shown. */
    private static RecyclerView list(RankActivity a, Class<?> type) {
        // isInstance also matches subclasses, and the first fragment that matches wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.rlv);
            }
        }
        return null;
    }

    private static String rows(RankActivity a, Class<?> type) {
        // An empty string rather than null lets tests assert that a tab has not loaded yet.
        return list(a, type) == null ? "" : Ui.rows(list(a, type));
    }

    private static RankActivity open(int counter) {
        RankActivity a = Robolectric.buildActivity(RankActivity.class, Ui.click(Ui.home(), counter)).setup().get();
        // The counter id picks the fragment to wait for. Waiting for 没有更多了 means every page of
        // that ranking has loaded.
        waitFor(() -> rows(a, counter == R.id.user_number_layout ? RankPeopleFragment.class : RankCorpFragment.class).contains("没有更多了"));
        return a;
    }

    /** Job 5: people by hours, organisations by hours; an organisation row opens its info. */
    @Test
    public void ranksPeopleAndOrganisations() {
        RankActivity a = open(R.id.user_number_layout);
        String people = rows(a, RankPeopleFragment.class);
        // Ranks are zero-padded, and hours show with no decimal when whole, as in 3小时, or with one
        // decimal, as in 2.8小时.
        assertTrue(people, people.startsWith("01\n张三\n总：3小时\n"));
        assertTrue(people, people.indexOf("02\n王五") < people.indexOf("03\n吴九\n总：2.8小时")
                && people.indexOf("03\n吴九") < people.indexOf("04\n李四\n总：2.5小时") && people.contains("07\n周八\n总：0小时"));
        // The organisation fragment does not exist until its tab is clicked.
        assertEquals("", rows(a, RankCorpFragment.class));

        a.findViewById(R.id.corp_tab).performClick();
        waitFor(() -> rows(a, RankCorpFragment.class).contains("没有更多了"));
        String corps = rows(a, RankCorpFragment.class);
        assertTrue(corps, corps.startsWith("01\n同和街道志愿服务队\n已活动1次\n总：5.8小时"));
        // Organisations are ranked by hours, and 李园 must not appear.
        assertTrue(corps, corps.contains("02\n平度市志愿者协会\n已活动2次\n总：5.5小时") && !corps.contains("李园"));

        // The top organisation row opens CorpInfoActivity for corpid 2 with its totals and its two
        // members.
        list(a, RankCorpFragment.class).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("corpid"));
        CorpInfoActivity info = Robolectric.buildActivity(CorpInfoActivity.class, intent).setup().get();
        waitFor(() -> texts(info.findViewById(R.id.item_name)).length() > 0);
        String shown = texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("同和街道志愿服务队\n5.8小时\n已活动1次") && shown.contains("王五") && shown.contains("组织成员(2)"));
    }

    /** A recreated screen keeps one ranking of each kind and shows the tab it showed. */
    @Test
    public void recreatedScreenKeepsOneListOfEach() {
        ActivityController<RankActivity> c = Robolectric.buildActivity(RankActivity.class, Ui.click(Ui.home(), R.id.user_number_layout)).setup();
        waitFor(() -> rows(c.get(), RankPeopleFragment.class).contains("没有更多了"));
        c.get().findViewById(R.id.corp_tab).performClick();
        waitFor(() -> rows(c.get(), RankCorpFragment.class).contains("没有更多了"));
        // Recreates the screen after switching to the organisation tab. Exactly one fragment of
        // each kind must remain, with that tab still selected.
        c.recreate();
        RankActivity a = c.get();
        waitFor(() -> rows(a, RankCorpFragment.class).contains("没有更多了"));
        int screens = 0, people = 0, corps = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof RankFragment) screens++;
            if (f.getClass() == RankPeopleFragment.class) people++;
            if (f instanceof RankCorpFragment) corps++;
        }
        assertEquals(1, screens);
        assertEquals(1, people);
        assertEquals(1, corps);
        assertEquals(a.getResources().getColor(R.color.tab_selected_color), ((TextView) a.findViewById(R.id.corp_txt)).getCurrentTextColor());
        assertTrue(rows(a, RankCorpFragment.class).startsWith("01\n同和街道志愿服务队"));
    }

    /** A page that fails comes on the next scroll; a reply sent before a pull adds nothing to the new list. */
    @Test
    public void failedPageComesLaterAndPullDropsEarlierReply() throws Exception {
        // 7 seeded plus 5 new users make 12 ranks, so the second page holds ranks 11 and 12.
        for (int i = 1; i <= 5; i++) {
            insert(server, "users", new JSONObject().put("name", "新人" + i).put("gid", 0));
        }
        repliesInOrder();
        RankActivity a = Robolectric.buildActivity(RankActivity.class, Ui.click(Ui.home(), R.id.user_number_layout)).setup().get();
        settle();
        RecyclerView list = list(a, RankPeopleFragment.class);
        // The refresh layout is the list's direct parent.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        server.down = "/api/rank/list";
        list.scrollBy(0, 100000);
        settle();
        server.down = null;
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        // Rank 12 must be a new user, reached after the failed page is asked for again.
        waitFor(() -> rows(a, RankPeopleFragment.class).contains("\n12\n新人"));

        pull(refresh);
        settle();
        // Asks for page two and pulls again before its reply. The result must show ranks up to 10
        // only, without 11.
        list.scrollBy(0, 100000);
        pull(refresh);
        settle();
        String people = rows(a, RankPeopleFragment.class);
        assertTrue(people, people.startsWith("01\n张三\n") && people.contains("\n10\n") && !people.contains("\n11\n"));
    }

    /** The organisation counter opens the organisation ranking first. */
    @Test
    public void corpCounterOpensOrganisations() {
        // Opening from the organisation counter shows the organisation ranking first.
        RankActivity a = open(R.id.corp_number_layout);
        assertTrue(rows(a, RankCorpFragment.class).startsWith("01\n同和街道志愿服务队"));
    }
}
