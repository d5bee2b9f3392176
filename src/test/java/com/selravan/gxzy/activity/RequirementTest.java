/*
 * Robolectric tests cover requirements. A member publishes one through the form and the position
 * picker, opens it from 我的需求 and deletes it. A leader then claims another one from
 * RequireListActivity. After each step the test reads the matching server rows. Other tests check
 * that 我的需求 asks for login first, that taken requirements can be neither deleted nor claimed, and
 * how both lists page. addRequirements adds rows through RequestUtils, and failThenScroll holds
 * the failure-and-retry check that both lists share.
 */
package com.selravan.gxzy.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.TextHttpResponseHandler;

import com.selravan.gxzy.R;
import com.selravan.gxzy.common.BindActivity;
import com.selravan.gxzy.common.SelectPosActivity;
import com.selravan.gxzy.corps.RequireListActivity;
import com.selravan.gxzy.main.MainActivity;
import com.selravan.gxzy.mine.AddRequireMentActivity;
import com.selravan.gxzy.mine.MyRequirementActivity;
import com.selravan.gxzy.mine.RequireDetailActivity;
import com.selravan.gxzy.util.RequestUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RequirementTest extends Flow {

    /** Job 9: publish a requirement, open it from 我的需求 and delete it; an organisation claims another from its list. */
    @Test
    public void publishDeleteAndClaim() throws Exception {
        login(MEMBER);
        MainActivity main = meFunction("我的需求");
        MyRequirementActivity mine = next(main, MyRequirementActivity.class);
        waitFor(() -> shown(mine).contains("小区独居老人陪护"));
        assertTrue(shown(mine).contains("防疫知识宣传"));

        click(mine, R.id.add_require);
        AddRequireMentActivity add = next(mine, AddRequireMentActivity.class);
        type(add, R.id.require_name, "楼道清扫");
        click(add, R.id.require_start_time);
        // pickDateTime(2099, 7, 2, 8, 0) is stored as "2099-07-02 08:00", so the month is given
        // starting from 1.
        pickDateTime(2099, 7, 2, 8, 0);
        click(add, R.id.require_end_time);
        pickDateTime(2099, 7, 2, 10, 0);
        type(add, R.id.require_number, "3");
        type(add, R.id.require_charge, "李四");
        type(add, R.id.require_charge_mobile, "13800000002");
        type(add, R.id.require_description, "清扫楼道");
        click(add, R.id.require_pos);
        SelectPosActivity pos = next(add, SelectPosActivity.class);
        // The picker opens on 平度市新时代文明实践中心; the header's right button confirms it, and its address
        // and latitude 36.776875 are stored with the requirement.
        waitFor(() -> text(pos, R.id.input_edit).equals("平度市新时代文明实践中心"));
        click(pos, R.id.header_right_layout);
        back(add, pos);
        assertEquals("已选择", text(add, R.id.require_pos));
        click(add, R.id.require_submit_btn);
        waitFor(add::isFinishing);
        List<JSONObject> reqs = server.rows("requirements");
        // The newest requirement is the last row of the table.
        JSONObject r = reqs.get(reqs.size() - 1);
        assertEquals("楼道清扫", r.getString("name"));
        assertEquals("2099-07-02 08:00", r.getString("start"));
        assertEquals("平度市新时代文明实践中心", r.getString("address"));
        assertEquals(36.776875, r.getDouble("lat"), 1e-6);
        assertEquals(2, r.getInt("uid"));
        back(mine, add);
        waitFor(() -> shown(mine).contains("楼道清扫"));

        clickText(mine, "楼道清扫");
        RequireDetailActivity detail = next(mine, RequireDetailActivity.class);
        waitFor(() -> shown(detail).contains("楼道清扫"));
        String s = shown(detail);
        assertTrue(s, s.contains("状态：待认领") && s.contains("2099-07-02 08:00--2099-07-02 10:00") && s.contains("李四(13800000002)"));
        click(detail, R.id.require_btn);
        // Confirming the dialog deletes the requirement on the server and closes the detail
        // screen.
        press(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(detail::isFinishing);
        assertEquals(4, server.rows("requirements").size());
        back(mine, detail);
        // Back in 我的需求 the deleted requirement is gone and the seeded ones remain.
        waitFor(() -> shown(mine).contains("小区独居老人陪护") && !shown(mine).contains("楼道清扫"));

        login(LEADER);
        RequireListActivity list = open(RequireListActivity.class, new Intent());
        waitFor(() -> see(list, "小区独居老人陪护"));
        clickText(list, "小区独居老人陪护");
        RequireDetailActivity claim = next(list, RequireDetailActivity.class);
        waitFor(() -> shown(claim).contains("状态：待认领"));
        // The leader sees a 认领 button on a requirement waiting to be claimed.
        assertEquals("认领", text(claim, R.id.require_btn));
        click(claim, R.id.require_btn);
        press(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(claim::isFinishing);
        JSONObject first = server.rows("requirements").get(0);
        // The claim stores the leader's organisation, gid 1, and status 1 on row index 0.
        assertEquals(1, first.getInt("gid"));
        assertEquals(1, first.getInt("status"));
        back(list, claim);
        waitFor(() -> see(list, "小区独居老人陪护") && texts(clickable(list, "小区独居老人陪护")).contains("已认领"));
    }

    /** 我的需求 asks a logged-out user to log in first, then opens. */
    @Test
    public void loginAskedFirst() {
        MainActivity main = meFunction("我的需求");
        // While logged out, the function first starts BindActivity.
        Intent bind = shadowOf(main).getNextStartedActivity();
        assertEquals(BindActivity.class.getName(), bind.getComponent().getClassName());
        login(MEMBER);
        // Logging in and then returning RESULT_OK from BindActivity makes the main screen go on to
        // open 我的需求.
        shadowOf(main).receiveResult(bind, RESULT_OK, null);
        MyRequirementActivity mine = next(main, MyRequirementActivity.class);
        waitFor(() -> shown(mine).contains("小区独居老人陪护"));
    }

    /** A requirement already taken can't be deleted by its owner, nor claimed again (errcode shown, screen stays). */
    @Test
    public void takenRequirement() {
        login(MEMBER);
        MyRequirementActivity mine = open(MyRequirementActivity.class, new Intent());
        waitFor(() -> shown(mine).contains("防疫知识宣传"));
        clickText(mine, "防疫知识宣传");
        RequireDetailActivity own = next(mine, RequireDetailActivity.class);
        waitFor(() -> shown(own).contains("状态：已完成"));
        // A completed requirement shows no action button to its owner.
        assertEquals(View.GONE, own.findViewById(R.id.require_btn).getVisibility());

        login(LEADER);
        RequireListActivity list = open(RequireListActivity.class, new Intent());
        waitFor(() -> see(list, "社区图书角整理"));
        clickText(list, "社区图书角整理");
        RequireDetailActivity claim = next(list, RequireDetailActivity.class);
        click(claim, R.id.require_btn);
        press(ShadowAlertDialog.getLatestAlertDialog());
        // The server's refusal is shown as a toast, and the detail screen stays open.
        waitFor(() -> "该需求已被认领".equals(toast()));
        assertFalse(claim.isFinishing());
    }

    /** n more requirements "需求01".."需求nn" of the logged-in user, waiting to be claimed. */
    private void addRequirements(int n) {
        for (int k = 1; k <= n; k++) {
            int before = server.rows("requirements").size();
            // %02d pads the number, so the names run 需求01, 需求02 … 需求19.
            RequestUtils.SharedInstance(app).addRequire(String.format("需求%02d", k), "2099-01-01 08:00", "2099-01-01 09:00",
                    "1", "平度市", "", "13800000002", "李四", "", "", 36.78, 119.98, new TextHttpResponseHandler() {
                        public void onSuccess(int c, Header[] h, String r) { }
                        public void onFailure(int c, Header[] h, String r, Throwable t) { }
                    });
            waitFor(() -> server.rows("requirements").size() > before);
        }
    }

    /** Two scroll events before the reply ask for one page only, in 我的需求 and in the requirement list. */
    @Test
    public void overlappingScrollsLoadOnePage() {
        login(MEMBER);
        addRequirements(19);
        scrollTwice(open(MyRequirementActivity.class, new Intent()));
        scrollTwice(open(RequireListActivity.class, new Intent()));
    }

    /** A failed page shows a message; the next scroll asks for that page again, in 我的需求 and in the requirement list. */
    @Test
    public void failedPageIsAskedAgain() {
        login(MEMBER);
        // With 9 added, 我的需求 holds 11 rows and the open list holds 13, so both lists need a second
        // page.
        addRequirements(9);
        failThenScroll(open(MyRequirementActivity.class, new Intent()), "/api/require/mine", "加载失败，请检查后重试", 11);
        failThenScroll(open(RequireListActivity.class, new Intent()), "/api/require/list", "请求失败，请稍后再试", 13);
    }

    /**
     * Fails the second page of the list at path and waits for that screen's own error message.
     * Then it clears the failure and scrolls until the list holds all rows plus the footer; for
     * example, all = 11 gives 12 items.
     */
    private void failThenScroll(Activity a, String path, String message, int all) {
        RecyclerView rlv = a.findViewById(R.id.rlv);
        rows(rlv, 10);
        server.down = path;
        rlv.scrollBy(0, 100000);
        waitFor(() -> message.equals(toast()));
        server.down = null;
        // A one-pixel scroll up and back down fires new scroll events until the failed page has
        // been asked for again.
        waitFor(() -> {
            rlv.scrollBy(0, -1);
            rlv.scrollBy(0, 1);
            return rlv.getAdapter().getItemCount() == all + 1;
        });
        assertEquals("没有更多了\n", footer(rlv));
    }
}
