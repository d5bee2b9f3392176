/*
 * Drives the whole app inside Robolectric against the fake server inherited from AppTest, checking
 * what MainActivity shows as tabs are clicked. Each tab's page is a fragment tagged "page" plus
 * its tab index, which the page helper looks up. Server rows are edited before an activity is set
 * up, so the screens read the changed data. Each waitFor polls until a network reply has reached
 * the views.
 */
package com.selravan.gxzy.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /**
     * Only valid once tab i has been selected: findFragmentByTag returns null before that, and
     * getView would then throw.
     */
    private static View page(MainActivity a, int i) {
        return a.getSupportFragmentManager().findFragmentByTag("page" + i).getView();
    }

    /** Job 1: the tabs, each page loaded when first selected, and the update prompt, only for a newer version, whose download is not installed. */
    @Test
    public void tabsLoadAndUpdateIsNotInstalled() throws Exception {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        ViewGroup tabs = a.findViewById(R.id.main_tabs);
        assertEquals("首页\n文明实践\n学习讲堂\n视频\n我的\n搜索\n", texts(tabs));
        // No page fragment exists before its tab is clicked, so each page loads only on its first
        // selection.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("page1"));
        tabs.getChildAt(1).performClick();
        waitFor(() -> texts(page(a, 1)).contains("新时代文明实践理论宣讲走进社区"));
        assertTrue(texts(page(a, 1)).startsWith("理论宣讲\n志愿风采\n"));
        tabs.getChildAt(2).performClick();
        waitFor(() -> texts(page(a, 2)).contains("党史学习教育专题讲座"));
        tabs.getChildAt(3).performClick();
        waitFor(() -> texts(page(a, 3)).contains("垃圾分类微课堂"));
        tabs.getChildAt(4).performClick();
        assertTrue(texts(page(a, 4)).startsWith("未登录\n"));
        // Selecting another tab hides the earlier page rather than removing it.
        assertFalse(page(a, 1).isShown());
        // The server's release is the installed version: no prompt. A newer one prompts.
        assertNull(ShadowDialog.getLatestDialog());

        // A vercode of 2 makes the server's release newer, so the second MainActivity shows the
        // update dialog.
        server.rows("releases").get(0).put("vercode", 2);
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("1.优化活动签到"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(Environment.getExternalStorageDirectory(), "gxzy.apk");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The file existing and the notification being gone together mark the end of the download.
        waitFor(() -> apk.exists() && shadowOf(nm).size() == 0);
        // Running the queued main-thread tasks lets any install Intent be started before the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();
        // The server's archive is not signed like the app, so the installer is never opened.
        assertArrayEquals(Base64.getDecoder().decode("UEsDBGd4enktcmVsZWFzZS1zdHVi"), Files.readAllBytes(apk.toPath()));
        // Drains every started Intent; none may be a VIEW action, which would open the installer.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), Intent.ACTION_VIEW.equals(next.getAction()));
        }
    }

    /** Switching from a long category to a shorter one of another row kind shows the shorter one's rows. */
    @Test
    public void switchToShorterCategoryShowsItsRows() throws Exception {
        // Twenty-five rows in category 19 make its list need several pages.
        for (int i = 1; i <= 25; i++) {
            insert(server, "articles", new JSONObject().put("cid", 19).put("title", "宣讲" + i).put("create_time", "2019-07-01 09:00"));
        }
        // Sort 3 places the new category after the two existing ones, at tabbar index 2.
        JSONObject cat = insert(server, "categories", new JSONObject().put("pid", 17).put("name", "新栏目").put("sort", 3));
        insert(server, "articles", new JSONObject().put("cid", cat.getInt("id")).put("title", "新视频").put("is_video", 1)
                .put("video_url", "/uploads/demo.mp4").put("create_time", "2019-07-01 09:00"));
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) a.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        RecyclerView list = page(a, 1).findViewById(R.id.rlv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // Each pass lets pending replies land, then scrolls far down to ask for the next page,
        // until the end row shows.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list.scrollBy(0, 100000);
            return Ui.rows(list).endsWith("没有更多了\n");
        });
        // Minus one for the end row: 25 inserted plus 2 existing rows gives 27.
        assertEquals(27, list.getAdapter().getItemCount() - 1);

        ((ViewGroup) page(a, 1).findViewById(R.id.tabbar)).getChildAt(2).performClick();
        // One video row plus the end row gives 2, so the old category's rows are gone.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Idling lets the new rows bind before their text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(texts(list), texts(list).startsWith("新视频\n"));
    }
}
