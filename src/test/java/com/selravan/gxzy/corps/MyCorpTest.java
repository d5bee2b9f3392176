/*
 * Tests the leader's own organisation screen, MyCorpInfoActivity: header counts, members with
 * check boxes and deletion, changing the avatar through the picture picker, paging, reloading on
 * return, and failed loads. Each test logs in as ZHANG, leader of group 1, waits for the expected
 * number of rows, and then checks both the screen and the server's tables. The controller returned
 * by open lets a test pause and resume the screen around changes made directly to server rows.
 * check and confirm pair up: tick one row, then accept the newest dialog.
 */
package com.selravan.gxzy.corps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.SelectPicActivity;
import com.selravan.gxzy.views.MyScrollView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.selravan.gxzy.corps.Corps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCorpTest extends AppTest {

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rlv);
    }

    /**
     * Started without extras, the screen shows the logged-in leader's organisation. It returns
     * once `rows` members are listed.
     */
    private ActivityController<MyCorpInfoActivity> open(int rows) {
        ActivityController<MyCorpInfoActivity> c = start(MyCorpInfoActivity.class, new Intent(app, MyCorpInfoActivity.class));
        waitFor(() -> size(list(c.get())) == rows);
        return c;
    }

    private static void check(RecyclerView rv, int i) {
        row(rv, i).findViewById(R.id.item_radiobutton).performClick();
    }

    private static void confirm() {
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Job 3: the leader opens the organisation from the management menu, deletes a checked member and changes the avatar. */
    @Test
    public void membersDeleteAndAvatar() throws Exception {
        login(ZHANG);
        Intent i = orgTile();
        assertEquals(CorpManageActivity.class.getName(), i.getComponent().getClassName());
        CorpManageActivity manage = start(CorpManageActivity.class, i).get();
        MyCorpInfoActivity a = start(MyCorpInfoActivity.class, click(manage, R.id.corp_info)).get();
        RecyclerView rv = list(a);
        waitFor(() -> size(rv) == 2);
        String shown = texts(a.getWindow().getDecorView());
        // Two members and one open application give 组织成员(2) and 待审核(1).
        assertTrue(shown, shown.contains("平度市志愿者协会\n") && shown.contains("组织成员(2)") && shown.contains("待审核(1)"));
        // Each row shows a member's name and then a time, each on its own line.
        assertEquals("张三\n2019-01-01 10:00\n李四\n2019-02-01 10:00\n", rows(rv));

        // Checking LI's row and confirming the delete removes LI from the list and lowers the
        // header count. It also sets user 2's gid to 0 on the server.
        check(rv, 1);
        click(a, R.id.btn_delete);
        confirm();
        waitFor(() -> size(rv) == 1);
        assertTrue(rows(rv).startsWith("张三"));
        assertEquals("组织成员(1)", texts(a.findViewById(R.id.corp_people_number)).trim());
        assertEquals(0, byId(server, "users", 2).getInt("gid"));

        // The avatar click starts the picker with crop set to 1. The test answers it with a small
        // PNG from the cache directory, and the server stores a path under /uploads/ ending in
        // .jpg.
        Intent pick = click(a, R.id.item_head);
        assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("crop", 0));
        File f = new File(app.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", f.getPath()));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = byId(server, "groups", 1).getString("avatar");
        assertTrue(avatar, avatar.matches("/uploads/\\w+\\.jpg"));
    }

    /** Delete asks for a choice first, and the server keeps the leader when all are checked. */
    @Test
    public void deleteNeedsAChoiceAndKeepsTheLeader() throws Exception {
        login(ZHANG);
        MyCorpInfoActivity a = open(2).get();
        click(a, R.id.btn_delete);
        assertEquals("请选择成员", ShadowToast.getTextOfLatestToast());
        // Check-all then delete: the server refuses because the leader is among those checked, and
        // nobody loses their gid.
        click(a, R.id.btn_checkeall);
        click(a, R.id.btn_delete);
        confirm();
        waitFor(() -> "不能删除组织负责人".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, size(list(a)));
        assertEquals(1, byId(server, "users", 2).getInt("gid"));
    }

    /** Members page to the last page, and coming back from the review screen reloads all pages and the header. */
    @Test
    public void membersPageToTheEndAndReloadOnReturn() throws Exception {
        // Eleven added members and the two already there make 13, which is a page of 10 and then
        // 3.
        addMembers(server, 11);
        login(ZHANG);
        ActivityController<MyCorpInfoActivity> c = open(10);
        MyCorpInfoActivity a = c.get();
        MyScrollView scroll = a.findViewById(R.id.my_scroll);
        scroll.scrollTo(0, 100000);
        waitFor(() -> size(list(a)) == 13);
        assertEquals("没有更多了\n", footer(list(a)));
        assertTrue(rows(list(a)).contains("队员11"));

        // While the screen is paused, joins row 1 gets status 1 and user 5 (SUN) joins group 1,
        // under the server's monitor. On resume the header must show 14 and hide the pending
        // count.
        c.pause();
        synchronized (server) {
            byId(server, "joins", 1).put("status", 1);
            byId(server, "users", 5).put("gid", 1);
        }
        c.resume();
        waitFor(() -> texts(a.findViewById(R.id.corp_people_number)).contains("14"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.wait_check_number).getVisibility());
        // The reload restarts paging, so a new scroll to the end must bring all 14 rows, 孙七 among
        // them.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        waitFor(() -> size(list(a)) == 14);
        assertTrue(rows(list(a)).contains("孙七"));
    }

    /** A failed page shows a message and stops the spinner; the next scroll asks for that page again. */
    @Test
    public void failedPageIsAskedAgain() throws Exception {
        addMembers(server, 11);
        login(ZHANG);
        // With the info path down, the first screen shows the failure toast and is not left
        // covered.
        server.down = "/api/group/info";
        MyCorpInfoActivity first = start(MyCorpInfoActivity.class, new Intent(app, MyCorpInfoActivity.class)).get();
        waitFor(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(covered(first));

        server.down = null;
        MyCorpInfoActivity a = open(10).get();
        // Resetting keeps the wait below from matching the first screen's earlier failure toast.
        ShadowToast.reset();
        server.down = "/api/group/info";
        MyScrollView scroll = a.findViewById(R.id.my_scroll);
        scroll.scrollTo(0, 100000);
        waitFor(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        server.down = null;
        // Back to the top and down again asks for the failed page once more, giving all 13 rows.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        waitFor(() -> size(list(a)) == 13);
        assertTrue(rows(list(a)).contains("队员11"));
    }

    /** Coming back with a review pending while the server can't be reached keeps the screen as it was. */
    @Test
    public void pendingReloadWithoutReply() {
        // For the resume only, the gxzy.server.url property points at port 1 on the local host, so
        // the reload gets no reply. The finally block restores the URL for later tests, and the
        // two rows shown before must remain.
        login(ZHANG);
        ActivityController<MyCorpInfoActivity> c = open(2);
        c.pause();
        repliesInOrder();
        String url = System.getProperty("gxzy.server.url");
        System.setProperty("gxzy.server.url", "http://127.0.0.1:1");
        try {
            c.resume();
            settle();
        } finally {
            System.setProperty("gxzy.server.url", url);
        }
        assertEquals(2, size(list(c.get())));
    }
}
