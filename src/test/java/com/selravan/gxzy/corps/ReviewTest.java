/*
 * Robolectric tests for how an organisation leader reviews join requests to organisation 1: the
 * pending badge, passing and rejecting a request, refusing a non-leader, a request the server has
 * already handled, and paging when scrolls overlap. Each test logs in as a seeded user and opens
 * the screens through real intents. It waits with waitFor for replies, then checks both the screen
 * and the rows the server object holds. Join status follows 0 for pending, 1 for passed and 2 for
 * rejected, as the assertions read it.
 */
package com.selravan.gxzy.corps;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.selravan.gxzy.corps.Corps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReviewTest extends AppTest {

    /**
     * The corpid extra is a string, the same form the info screen's badge sends.
     */
    private CorpCheckActivity open(String corpid) {
        return start(CorpCheckActivity.class, new Intent(app, CorpCheckActivity.class).putExtra("corpid", corpid)).get();
    }

    /** Job 4: the pending badge opens the requests; pass makes a member, reject drops the request. */
    @Test
    public void passAndReject() throws Exception {
        // Adds a second pending request so that the badge counts two. Later the test reads status
        // from this same JSONObject, so it relies on the server updating the inserted object
        // itself.
        JSONObject zhou = insert(server, "joins", new JSONObject().put("uid", 6).put("gid", 1).put("status", 0));
        login(ZHANG);
        ActivityController<MyCorpInfoActivity> c = start(MyCorpInfoActivity.class, new Intent(app, MyCorpInfoActivity.class));
        MyCorpInfoActivity info = c.get();
        // Waits for the member list before it reads the badge, so the badge is checked only after
        // the info reply has arrived.
        waitFor(() -> size(info.findViewById(R.id.rlv)) == 2);
        assertEquals("待审核(2)", texts(info.findViewById(R.id.wait_check_number)).trim());
        Intent i = click(info, R.id.wait_check_number);
        assertEquals("1", i.getStringExtra("corpid"));
        // Pauses the info screen while the review screen runs, so the later resume can show
        // whether the member count and badge refresh.
        c.pause();
        CorpCheckActivity check = start(CorpCheckActivity.class, i).get();
        RecyclerView rv = check.findViewById(R.id.rlv);
        waitFor(() -> size(rv) == 2);
        // The seeded request of user 5, 孙七, must come before the one inserted above.
        assertTrue(rows(rv), rows(rv).startsWith("孙七") && rows(rv).contains("周八"));

        // Passing the first row should join user 5 to organisation 1 and mark join row 1 as
        // passed.
        row(rv, 0).findViewById(R.id.pass_btn).performClick();
        waitFor(() -> size(rv) == 1);
        assertEquals(1, byId(server, "users", 5).getInt("gid"));
        assertEquals(1, byId(server, "joins", 1).getInt("status"));
        // After the pass only 周八 is left in row 0. Rejecting it sets status 2 and leaves the
        // user's gid at 0.
        row(rv, 0).findViewById(R.id.reject_btn).performClick();
        waitFor(() -> size(rv) == 0);
        assertEquals(2, zhou.getInt("status"));
        assertEquals(0, byId(server, "users", 6).getInt("gid"));

        check.finish();
        // Resuming must reload the info screen: three members including 孙七, and the badge hidden
        // once no request is pending.
        c.resume();
        waitFor(() -> texts(info.findViewById(R.id.corp_people_number)).contains("3"));
        assertTrue(rows(info.findViewById(R.id.rlv)).contains("孙七"));
        assertEquals(View.INVISIBLE, info.findViewById(R.id.wait_check_number).getVisibility());
    }

    /** Only the leader may list requests; a request handled meanwhile shows the server's message and stays. */
    @Test
    public void leaderOnlyAndStaleRequest() throws Exception {
        // LI is not the leader, so the screen shows the server's refusal and lists nothing.
        login(LI);
        CorpCheckActivity member = open("1");
        waitFor(() -> "只有组织负责人可以操作".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, size(member.findViewById(R.id.rlv)));

        login(ZHANG);
        CorpCheckActivity check = open("1");
        RecyclerView rv = check.findViewById(R.id.rlv);
        waitFor(() -> size(rv) == 1);
        // Under the server's lock, marks the request rejected behind the screen's back, so the
        // pass click acts on a request that is no longer pending.
        synchronized (server) {
            byId(server, "joins", 1).put("status", 2);
        }
        row(rv, 0).findViewById(R.id.pass_btn).performClick();
        // The server's message is shown, the row stays, and user 5 is not joined.
        waitFor(() -> "没有待审核的申请".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, size(rv));
        assertEquals(0, byId(server, "users", 5).getInt("gid"));
    }

    /** Two scroll events before the reply ask for one page only. */
    @Test
    public void overlappingScrollsLoadOnePage() throws Exception {
        // 20 more pending requests plus the seeded one make 21, so the first page shows 10. For
        // example, n = 7 gives 申请人07, an idcard ending 1007 and the phone 13910000017, all unique.
        for (int n = 1; n <= 20; n++) {
            JSONObject u = insert(server, "users", new JSONObject().put("name", String.format("申请人%02d", n))
                    .put("idcard", "37000020000102" + (1000 + n)).put("tel", "139100000" + (10 + n)));
            insert(server, "joins", new JSONObject().put("uid", u.getInt("id")).put("gid", 1).put("status", 0));
        }
        login(ZHANG);
        RecyclerView rv = open("1").findViewById(R.id.rlv);
        waitFor(() -> size(rv) == 10);
        // The two overlapping scrolls and their checks are left to the shared scrollTwice helper.
        scrollTwice(rv);
    }
}
