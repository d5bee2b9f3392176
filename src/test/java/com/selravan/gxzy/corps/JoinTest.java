/*
 * Exercises finding and joining an organisation, from the home tile through the selection screen
 * and the searchable organisation list to the organisation's info screen and its join button. Each
 * test logs in as one of the id-card users in Corps, starts each screen from the Intent a click
 * produced, and waits for rows or text because replies arrive asynchronously. Row counts come from
 * Corps.size, which leaves out the load-more footer, so a size of 10 is one full page. Some tests
 * set server.down to fail requests under a path, or send several requests while holding the
 * server's monitor, to control when and how replies come.
 */
package com.selravan.gxzy.corps;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.CorpSelectActivity;
import com.selravan.gxzy.mine.CorpInfoActivity;
import com.selravan.gxzy.mine.CorpListActivity;
import com.selravan.gxzy.views.MyScrollView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.selravan.gxzy.corps.Corps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JoinTest extends AppTest {

    /**
     * Starts the info screen directly with corpid and title extras. It returns only once the name
     * field has text, so callers read a screen whose header has loaded.
     */
    private CorpInfoActivity open(String corpid, String title) {
        Intent i = new Intent().putExtra("corpid", corpid).putExtra("title", title);
        CorpInfoActivity a = start(CorpInfoActivity.class, i.setClass(app, CorpInfoActivity.class)).get();
        waitFor(() -> texts(a.findViewById(R.id.item_name)).length() > 0);
        return a;
    }

    /** Job 1: no organisation yet; the home tile leads to the list, a search, the organisation and its join button. */
    @Test
    public void chooseSearchOpenAndApply() throws Exception {
        login(ZHOU);
        Intent i = orgTile();
        assertEquals(CorpSelectActivity.class.getName(), i.getComponent().getClassName());
        CorpSelectActivity select = start(CorpSelectActivity.class, i).get();
        CorpListActivity list = start(CorpListActivity.class, click(select, R.id.user_register)).get();
        RecyclerView rlv = list.findViewById(R.id.rlv);
        // Two organisations are listed before any search, and the search for 同和 must narrow them
        // to one.
        waitFor(() -> size(rlv) == 2);
        ((EditText) list.findViewById(R.id.input_edit)).setText("同和");
        click(list, R.id.serach_btn);
        waitFor(() -> size(rlv) == 1);
        assertTrue(rows(rlv), rows(rlv).startsWith("同和街道志愿服务队"));

        // Clicking the bound row returns the Intent its handler started. The corpid extra carries
        // the organisation id as a string.
        Intent open = click(list, row(rlv, 0));
        assertEquals("2", open.getStringExtra("corpid"));
        CorpInfoActivity info = start(CorpInfoActivity.class, open).get();
        RecyclerView members = info.findViewById(R.id.rlv);
        waitFor(() -> size(members) == 2);
        String shown = texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("同和街道志愿服务队") && shown.contains("组织成员(2)") && shown.contains("王五"));
        Button join = info.findViewById(R.id.join_btn);
        assertEquals("申请加入", join.getText().toString());
        join.performClick();
        // The label changes only once the application is accepted, so waiting on it puts the toast
        // and joins-table checks after the reply.
        waitFor(() -> "已申请".contentEquals(join.getText()));
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // The newest joins row is the one just made: user 6, the ZHOU login, applying to group 2
        // with status 0.
        List<JSONObject> joins = server.rows("joins");
        JSONObject j = joins.get(joins.size() - 1);
        assertEquals(6, j.getInt("uid"));
        assertEquals(2, j.getInt("gid"));
        assertEquals(0, j.getInt("status"));
    }

    /** The list pages to its last page; a search without match empties it and clearing brings all back. */
    @Test
    public void listPagesSearchesAndClears() throws Exception {
        // These eleven groups and the two already listed make 13, so the first page shows 10 rows
        // and scrolling brings the last 3.
        for (int n = 1; n <= 11; n++) {
            insert(server, "groups", new JSONObject().put("name", String.format("社区服务队%02d", n)).put("pid", 1)
                    .put("level", 1).put("status", 1).put("leader_uid", 0));
        }
        login(ZHOU);
        CorpListActivity list = start(CorpListActivity.class, new Intent(app, CorpListActivity.class)).get();
        RecyclerView rlv = list.findViewById(R.id.rlv);
        waitFor(() -> size(rlv) == 10);
        ((MyScrollView) list.findViewById(R.id.my_scroll)).scrollTo(0, 100000);
        waitFor(() -> size(rlv) == 13);
        assertEquals("没有更多了\n", footer(rlv));
        assertTrue(rows(rlv).contains("社区服务队11"));

        ((EditText) list.findViewById(R.id.input_edit)).setText("不存在");
        click(list, R.id.serach_btn);
        // A search without a match leaves only the footer, so size is 0. Clearing restores the
        // first page and empties the input.
        waitFor(() -> size(rlv) == 0);
        click(list, R.id.input_clear);
        waitFor(() -> size(rlv) == 10);
        assertEquals("", texts(list.findViewById(R.id.input_edit)));
    }

    /** The join button follows the user: hidden for a member, waiting while an application is open, errmsg on refusal. */
    @Test
    public void joinButtonFollowsTheUser() {
        // LI already belongs to group 2, so the join button is hidden there.
        login(LI);
        assertEquals(View.GONE, open("2", "同和街道志愿服务队").findViewById(R.id.join_btn).getVisibility());

        // SUN has an open application to group 1, the one row in joins, so that button reads 审核中
        // and is disabled.
        login(SUN);
        Button pending = open("1", "平度市志愿者协会").findViewById(R.id.join_btn);
        assertEquals("审核中", pending.getText().toString());
        assertFalse(pending.isEnabled());
        Button other = open("2", "同和街道志愿服务队").findViewById(R.id.join_btn);
        // For group 2 the server refuses a second application. Its message is shown, the button is
        // enabled again with its old label, and no joins row is added.
        other.performClick();
        waitFor(() -> other.isEnabled());
        assertEquals("你已提交过申请，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals("申请加入", other.getText().toString());
        assertEquals(1, server.rows("joins").size());
    }

    /** A failed page of the list or of the members stops the spinner; the next scroll asks for that page again. */
    @Test
    public void failedPagesAreAskedAgain() throws Exception {
        // Thirteen organisations and, after addMembers, 13 members of group 1 both give pages of
        // 10 and 3.
        for (int n = 1; n <= 11; n++) {
            insert(server, "groups", new JSONObject().put("name", String.format("社区服务队%02d", n)).put("pid", 1)
                    .put("level", 1).put("status", 1).put("leader_uid", 0));
        }
        addMembers(server, 11);
        login(ZHOU);
        // With everything under /api/group/ down, the first list and info screens get no useful
        // reply. Neither may be left covered by the ProgressLayout's spinner or error.
        server.down = "/api/group/";
        repliesInOrder();
        CorpListActivity failed = start(CorpListActivity.class, new Intent(app, CorpListActivity.class)).get();
        CorpInfoActivity failedInfo = start(CorpInfoActivity.class,
                new Intent(app, CorpInfoActivity.class).putExtra("corpid", "1")).get();
        settle();
        assertFalse(covered(failed));
        assertFalse(covered(failedInfo));
        server.down = null;

        // Fresh screens load page one while the server is up, then failThenScroll fails page two
        // once and retries it.
        CorpListActivity list = start(CorpListActivity.class, new Intent(app, CorpListActivity.class)).get();
        waitFor(() -> size(list.findViewById(R.id.rlv)) == 10);
        failThenScroll(list, 13);
        assertTrue(rows(list.findViewById(R.id.rlv)).contains("社区服务队11"));
        CorpInfoActivity info = open("1", "平度市志愿者协会");
        waitFor(() -> size(info.findViewById(R.id.rlv)) == 10);
        failThenScroll(info, 13);
        assertTrue(rows(info.findViewById(R.id.rlv)).contains("队员11"));
    }

    /** The next page fails; scrolling again brings the list to `all` rows. */
    private void failThenScroll(Activity a, int all) {
        // Page one must already be shown, since down is set only for the scroll that asks for page
        // two.
        MyScrollView scroll = a.findViewById(R.id.my_scroll);
        repliesInOrder();
        server.down = "/api/group/";
        scroll.scrollTo(0, 100000);
        settle();
        server.down = null;
        // Going back to the top and then to the bottom again makes a new scroll to the end. The
        // list must then reach exactly `all` rows, so the failed page is asked for again.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        waitFor(() -> size(a.findViewById(R.id.rlv)) == all);
    }

    /** A search and a clear sent before either reply: the list shows the clear's reply alone. */
    @Test
    public void searchWhileLoadingShowsTheLatestOnly() {
        // The search and the clear are both clicked while the server's monitor is held. The list
        // must end with the unfiltered first page, which starts with 平度市志愿者协会, not with the
        // search's single row.
        login(ZHOU);
        CorpListActivity list = start(CorpListActivity.class, new Intent(app, CorpListActivity.class)).get();
        RecyclerView rlv = list.findViewById(R.id.rlv);
        waitFor(() -> size(rlv) == 2);
        repliesInOrder();
        synchronized (server) {
            ((EditText) list.findViewById(R.id.input_edit)).setText("同和");
            click(list, R.id.serach_btn);
            click(list, R.id.input_clear);
        }
        settle();
        assertEquals(2, size(rlv));
        assertTrue(rows(rlv), rows(rlv).startsWith("平度市志愿者协会"));
    }
}
