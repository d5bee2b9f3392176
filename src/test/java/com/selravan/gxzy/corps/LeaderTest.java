/*
 * Covers handing an organisation to another member on CorpChangeLeaderActivity, reached from the
 * management and organisation-info screens. Tests log in as ZHANG, user 1 and leader of group 1,
 * whose only other member is LI, user 2. They pick rows through Corps.row, press the change
 * button, confirm the dialog, and then read the groups table on the server. Other tests cover
 * search, a holder the adapter rebinds, and paging.
 */
package com.selravan.gxzy.corps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.views.MyScrollView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.selravan.gxzy.corps.Corps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LeaderTest extends AppTest {

    /**
     * Clicks each given row's radio button in order, then the change button, then the positive
     * button of the newest dialog. With no rows it confirms whatever pick the adapter already
     * holds.
     */
    private static void pickAndConfirm(CorpChangeLeaderActivity a, int... rows) {
        RecyclerView rv = a.findViewById(R.id.rlv);
        for (int i : rows) row(rv, i).findViewById(R.id.item_radiobutton).performClick();
        click(a, R.id.btn_corp_change);
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Waits until both members of group 1 are listed.
     */
    private CorpChangeLeaderActivity open(Intent i) {
        CorpChangeLeaderActivity a = start(CorpChangeLeaderActivity.class, i).get();
        waitFor(() -> size(a.findViewById(R.id.rlv)) == 2);
        return a;
    }

    /** Job 5: the leader hands the organisation to a member; the management screens close and the new leader manages. */
    @Test
    public void transferClosesManagement() throws Exception {
        login(ZHANG);
        // ZHANG leads an organisation, so the home tile leads to the management screen.
        CorpManageActivity manage = start(CorpManageActivity.class, orgTile()).get();
        MyCorpInfoActivity info = start(MyCorpInfoActivity.class, click(manage, R.id.corp_info)).get();
        waitFor(() -> size(info.findViewById(R.id.rlv)) == 2);
        Intent i = click(info, R.id.btn_change_leader);
        assertEquals("1", i.getStringExtra("corpid"));
        CorpChangeLeaderActivity change = open(i);
        // Row 1 is LI. Confirming must finish the change screen and also the info and management
        // screens opened before it.
        pickAndConfirm(change, 1);
        waitFor(change::isFinishing);
        assertEquals("转让成功", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        assertTrue(manage.isFinishing());
        // The server moves leader_uid to 2 and the owner name to 李四.
        JSONObject g = byId(server, "groups", 1);
        assertEquals(2, g.getInt("leader_uid"));
        assertEquals("李四", g.getString("owner"));

        // Once LI leads, LI's home tile also opens the management screen.
        login(LI);
        assertEquals(CorpManageActivity.class.getName(), orgTile().getComponent().getClassName());
    }

    /** A member must be picked, the pick is single (the leader picked last is refused), and the search filters by name. */
    @Test
    public void pickIsRequiredSingleAndSearchable() throws Exception {
        login(ZHANG);
        CorpChangeLeaderActivity a = open(new Intent(app, CorpChangeLeaderActivity.class).putExtra("corpid", "1"));
        click(a, R.id.btn_corp_change);
        assertEquals("请选择一个成员", ShadowToast.getTextOfLatestToast());
        // Row 1 and then row 0 are picked. Because only one pick is kept, ZHANG on row 0 is the
        // one confirmed, so the server refuses with 你已是负责人, the screen stays open and leader_uid
        // stays 1.
        pickAndConfirm(a, 1, 0);
        waitFor(() -> "你已是负责人".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(1, byId(server, "groups", 1).getInt("leader_uid"));

        // The name search narrows the list to 李四, and clearing restores both members.
        RecyclerView rv = a.findViewById(R.id.rlv);
        ((EditText) a.findViewById(R.id.input_edit)).setText("李四");
        click(a, R.id.serach_btn);
        waitFor(() -> size(rv) == 1);
        assertTrue(rows(rv).startsWith("李四"));
        click(a, R.id.input_clear);
        waitFor(() -> size(rv) == 2);
    }

    /** A holder bound to another member neither drops the pick of the member it showed nor lets a stale row clear a new pick. */
    @Test
    public void pickSurvivesReboundHolder() throws Exception {
        login(ZHANG);
        CorpChangeLeaderActivity a = open(new Intent(app, CorpChangeLeaderActivity.class).putExtra("corpid", "1"));
        RecyclerView rv = a.findViewById(R.id.rlv);
        // One holder is bound to row 0 and then to row 1, and its radio button is clicked while it
        // shows LI. Binding it back to row 0 must neither drop LI's pick nor select ZHANG, so
        // confirming with no new click makes user 2 the leader.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(0));
        rv.getAdapter().bindViewHolder(h, 0);
        rv.getAdapter().bindViewHolder(h, 1);
        h.itemView.findViewById(R.id.item_radiobutton).performClick();
        rv.getAdapter().bindViewHolder(h, 0);
        pickAndConfirm(a);
        waitFor(a::isFinishing);
        assertEquals(2, byId(server, "groups", 1).getInt("leader_uid"));
    }

    /** Two scroll events before the reply ask for one page only; a reply sent before a new search stays out of its list. */
    @Test
    public void onePageAtATimeAndTheLatestSearchOnly() throws Exception {
        // Twenty added members and the two already there make 22, which is pages of 10, 10 and 2.
        addMembers(server, 20);
        login(ZHANG);
        CorpChangeLeaderActivity a = start(CorpChangeLeaderActivity.class,
                new Intent(app, CorpChangeLeaderActivity.class).putExtra("corpid", "1")).get();
        RecyclerView rv = a.findViewById(R.id.rlv);
        waitFor(() -> size(rv) == 10);
        MyScrollView scroll = a.findViewById(R.id.my_scroll);
        repliesInOrder();
        // Two scrolls reach the bottom before any reply. Only one page may be asked for, so after
        // settling there are 20 rows and the footer still reads 加载中… because the third page
        // remains.
        scroll.scrollTo(0, 100000);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        settle();
        assertEquals("加载中…\n", footer(rv));
        assertEquals(20, size(rv));

        // The search and the clear are both clicked while the server's monitor is held. Only the
        // clear's first page of 10, starting with 张三, may be shown.
        synchronized (server) {
            ((EditText) a.findViewById(R.id.input_edit)).setText("李四");
            click(a, R.id.serach_btn);
            click(a, R.id.input_clear);
        }
        settle();
        assertEquals(10, size(rv));
        assertTrue(rows(rv), rows(rv).startsWith("张三"));
    }
}
