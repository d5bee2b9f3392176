/*
 * Robolectric tests drive the activity-management screens as the leader: the 我的活动 list with its
 * status tabs and paging, one activity's details and QR code, the review of a pending applicant,
 * and the choice of a new leader. Each test logs in, opens a screen by Intent and waits for shown
 * text to change. It then reads the stored rows back through server.rows to check what each action
 * wrote. The paging tests first add activities through RequestUtils so the lists span several
 * pages. Setting server.down to an API path makes that endpoint fail until it is set back to null.
 */
package com.selravan.gxzy.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selravan.gxzy.R;
import com.selravan.gxzy.corps.ActivityCheckUsersActivity;
import com.selravan.gxzy.corps.ActivityLeaderChangeActivity;
import com.selravan.gxzy.corps.MyActivityInfoActivity;
import com.selravan.gxzy.mine.MyActivity;
import com.selravan.gxzy.util.RequestUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.app.Activity.RESULT_OK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManageActivityTest extends Flow {

    /**
     * Takes the bitmap shown in the dialog's qrcode_img view and copies its width × height ARGB
     * pixels into an int array. ZXing's QRCodeReader then decodes them through a HybridBinarizer
     * and returns the encoded text. If no code is found, decode throws and the calling test fails.
     */
    static String qr(AlertDialog d) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) d.findViewById(R.id.qrcode_img)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // A stride equal to the width packs the rows back to back, which is the layout
        // RGBLuminanceSource reads.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** Job 8: 我的活动 (tabs) → one activity: details, members, QR code; review an applicant; set its leader. */
    @Test
    public void manageOneActivity() throws Exception {
        login(LEADER);
        // Storage permission is granted up front because the QR step below expects the "已保存到手机"
        // toast after the image is saved.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyActivity mine = open(MyActivity.class, new Intent());
        RecyclerView rlv = mine.findViewById(R.id.rlv);
        rows(rlv, 1);
        assertTrue(shown(mine).contains("敬老院重阳节慰问"));
        // Each tab shows only the activities of its own status: the reject tab has 图书馆图书整理, and
        // the pass tab has the two others but neither of the first two tabs' names.
        click(mine, R.id.activity_reject);
        waitFor(() -> shown(mine).contains("图书馆图书整理"));
        click(mine, R.id.activity_pass);
        waitFor(() -> shown(mine).contains("文明交通劝导常态化服务"));
        String s = shown(mine);
        assertTrue(s, s.contains("社区环境清洁志愿活动") && !s.contains("图书馆图书整理") && !s.contains("敬老院重阳节慰问"));
        clickText(mine, "文明交通劝导常态化服务");

        MyActivityInfoActivity info = next(mine, MyActivityInfoActivity.class);
        waitFor(() -> text(info, R.id.activity_name).equals("文明交通劝导常态化服务"));
        s = shown(info);
        // Before the review there are two members and one pending applicant; the review below
        // should turn these into 报名人数(3) and no pending count.
        assertTrue(s, s.contains("2020-01-01 08:00--2099-12-31 18:00") && s.contains("张三(13800000001)")
                && s.contains("报名人数(2)") && s.contains("待审核(1)") && s.contains("李四"));
        click(info, R.id.activity_qrcode);
        // The code's text is "gxzy:" followed by this activity's id, 2, which is also the acid the
        // other tests pass in the Intent.
        assertEquals("gxzy:2", qr(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("已保存到手机", toast());
        // Dismissed so the QR dialog no longer lies over the screens opened next.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        click(info, R.id.wait_check_number);
        ActivityCheckUsersActivity check = next(info, ActivityCheckUsersActivity.class);
        RecyclerView pending = check.findViewById(R.id.rlv);
        rows(pending, 1);
        assertTrue(shown(check).contains("周八"));
        click(row(pending, 0).findViewById(R.id.pass_btn));
        waitFor(() -> !shown(check).contains("周八"));
        // Row index 4 of activity_users is 周八's application: status 1 means passed, and the next
        // test expects 2 after a reject.
        assertEquals(1, server.rows("activity_users").get(4).getInt("status"));
        check.finish();
        // Returning to the details screen makes it reload: the member count goes from 2 to 3, and
        // the pending button is hidden once no one waits.
        back(info, check);
        waitFor(() -> shown(info).contains("报名人数(3)"));
        assertEquals(View.INVISIBLE, info.findViewById(R.id.wait_check_number).getVisibility());

        click(info, R.id.activity_set_leader);
        ActivityLeaderChangeActivity leader = next(info, ActivityLeaderChangeActivity.class);
        RecyclerView people = leader.findViewById(R.id.rlv);
        // Three members now, 周八 included, where the later test that skips the review sees only
        // two.
        rows(people, 3);
        click(row(people, 1).findViewById(R.id.item_radiobutton)); // 李四
        click(leader, R.id.leader_submit);
        press(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(leader::isFinishing);
        assertEquals("设置成功", toast());
        // Row index 1 of activities is the activity managed here; choosing 李四 stores his uid 2 as
        // leader_uid and his name as owner.
        JSONObject act = server.rows("activities").get(1);
        assertEquals(2, act.getInt("leader_uid"));
        assertEquals("李四", act.getString("owner"));
    }

    /** Only the activity's manager may review; a rejected applicant leaves the list and is stored as rejected. */
    @Test
    public void reviewRefusedThenReject() throws Exception {
        login(MEMBER);
        // The same acid "2" is used for both logins, so only the account differs between the
        // refusal and the reject.
        Intent i = new Intent().putExtra("acid", "2");
        open(ActivityCheckUsersActivity.class, i);
        waitFor(() -> "无权管理该活动".equals(toast()));
        login(LEADER);
        ActivityCheckUsersActivity check2 = open(ActivityCheckUsersActivity.class, i);
        RecyclerView pending = check2.findViewById(R.id.rlv);
        rows(pending, 1);
        click(row(pending, 0).findViewById(R.id.reject_btn));
        waitFor(() -> !shown(check2).contains("周八"));
        assertEquals(2, server.rows("activity_users").get(4).getInt("status"));
        // The screen sets RESULT_OK once a review has gone through.
        assertEquals(RESULT_OK, shadowOf(check2).getResultCode());
    }

    /** Setting the leader needs one choice, and a second tick clears the first. */
    @Test
    public void leaderNeedsOneChoice() {
        login(LEADER);
        ActivityLeaderChangeActivity leader = open(ActivityLeaderChangeActivity.class, new Intent().putExtra("acid", "2"));
        RecyclerView people = leader.findViewById(R.id.rlv);
        // Two rows because the pending applicant 周八 is not reviewed in this test.
        rows(people, 2);
        click(leader, R.id.leader_submit);
        // Submitting with nothing ticked only shows this toast; no confirm dialog opens.
        assertEquals("请选择一个成员", toast());
        CheckBox first = row(people, 0).findViewById(R.id.item_radiobutton);
        click(first);
        click(row(people, 1).findViewById(R.id.item_radiobutton));
        // Ticking the second box clears the first, so at most one member is chosen at a time.
        assertFalse(first.isChecked());
        click(leader, R.id.leader_submit);
        press(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(leader::isFinishing);
        // optInt gives 0 if leader_uid were missing, so the assert fails rather than throwing.
        assertEquals(2, server.rows("activities").get(1).optInt("leader_uid"));
    }

    /** 审核中 pages to its last page in order; another tab and back starts again from page 1. */
    @Test
    public void myActivitiesPageToTheEnd() {
        login(LEADER);
        // 11 added plus the one seeded activity under review gives 12 rows, which is one page of
        // 10 and a second page of 2.
        addActivities(11);
        MyActivity mine = open(MyActivity.class, new Intent());
        RecyclerView rlv = mine.findViewById(R.id.rlv);
        rows(rlv, 10);
        // The list keeps being scrolled until it holds 13 items: 12 rows plus the "没有更多了" footer.
        waitFor(() -> {
            rlv.scrollBy(0, 500);
            return rlv.getAdapter().getItemCount() == 13 && see(mine, "没有更多了");
        });
        List<String> names = new ArrayList<>();
        for (int k = 0; k < 12; k++) names.add(((TextView) row(rlv, k).findViewById(R.id.item_name)).getText().toString());
        assertEquals("敬老院重阳节慰问", names.get(0));
        // The seeded activity comes first, then 活动10 down to 活动0; for example, k = 1 gives 活动10
        // and k = 11 gives 活动0.
        for (int k = 1; k < 12; k++) assertEquals("活动" + (11 - k), names.get(k));
        click(mine, R.id.activity_pass);
        rows(rlv, 2);
        click(mine, R.id.activity_applying);
        // Coming back to 审核中 shows 11 items, a first page of 10 plus the footer, so the list
        // started again from page 1.
        waitFor(() -> rlv.getAdapter().getItemCount() == 11);
    }

    /** n more activities "活动0".."活动(n-1)" of the logged-in leader, waiting for review (审核中). */
    private void addActivities(int n) {
        for (int k = 0; k < n; k++) {
            // Waiting for the table to grow before the next add keeps the rows in the order of
            // their names.
            int before = server.rows("activities").size();
            RequestUtils.SharedInstance(app).addActivity("活动" + k, "2099-01-01 08:00", "2099-01-01 09:00", "1", "", "",
                    "", "", "", "", 0, 0, new TextHttpResponseHandler() {
                        public void onSuccess(int c, Header[] h, String r) { }
                        public void onFailure(int c, Header[] h, String r, Throwable t) { }
                    });
            waitFor(() -> server.rows("activities").size() > before);
        }
    }

    /** 我的活动: two scroll events before the reply ask for one page only; a reply for the tab left meanwhile stays out. */
    @Test
    public void myActivitiesOnePageAtATime() {
        login(LEADER);
        // 21 added plus the seeded one gives 22 rows, enough for three pages.
        addActivities(21);
        MyActivity mine = open(MyActivity.class, new Intent());
        scrollTwice(mine);

        RecyclerView rlv = mine.findViewById(R.id.rlv);
        repliesInOrder();
        // The scroll asks for the next 审核中 page, and the tab switch to 已通过 happens inside the same
        // block synchronized on server, before that page's reply is taken in.
        synchronized (server) {
            rlv.scrollBy(0, 100000);
            click(mine, R.id.activity_pass);
        }
        settle();
        // The 已通过 tab's two activities plus the footer; the late 审核中 page added nothing.
        assertEquals(3, rlv.getAdapter().getItemCount());
        String s = shown(mine);
        assertTrue(s, s.contains("文明交通劝导常态化服务") && !s.contains("活动0"));
    }

    /** 我的活动: a failed page shows a message and stops the spinner; the next scroll asks for that page again. */
    @Test
    public void myActivitiesFailedPage() {
        login(LEADER);
        addActivities(11);
        // The first page request fails, so the screen opens with no rows.
        server.down = "/api/activity/mine";
        MyActivity failed = open(MyActivity.class, new Intent());
        waitFor(() -> "加载失败，请稍后再试".equals(toast()));
        ViewGroup progress = failed.findViewById(R.id.progress_layout);
        // The progress layout's last child, the spinner, is GONE after the failure.
        assertEquals(View.GONE, progress.getChildAt(progress.getChildCount() - 1).getVisibility());

        server.down = null;
        MyActivity mine = open(MyActivity.class, new Intent());
        RecyclerView rlv = mine.findViewById(R.id.rlv);
        rows(rlv, 10);
        // Reset so the wait below matches a toast from the failed second page, not an earlier one.
        ShadowToast.reset();
        server.down = "/api/activity/mine";
        rlv.scrollBy(0, 100000);
        waitFor(() -> "加载失败，请稍后再试".equals(toast()));
        server.down = null;
        // Scrolling up one pixel and back down fires new scroll events until the failed page is
        // asked for again and the list reaches 13 items: 12 rows plus the footer.
        waitFor(() -> {
            rlv.scrollBy(0, -1);
            rlv.scrollBy(0, 1);
            return rlv.getAdapter().getItemCount() == 13;
        });
        assertEquals("没有更多了\n", footer(rlv));
    }
}
