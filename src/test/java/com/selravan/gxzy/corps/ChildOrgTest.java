/*
 * Robolectric tests cover the child-organisation screens for an organisation's leader:
 * ChildOrgActivity with its applications tab and its children tab, and the EditCorpActivity form.
 * Each step is checked against the groups and users rows on the server. The tab helper takes tabs
 * from the fragment manager's fragment list, and rows compares a list's content as newline-joined
 * text. An edit's result is fed back with receiveResult so the children tab reloads.
 */
package com.selravan.gxzy.corps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.selravan.gxzy.corps.Corps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ChildOrgTest extends AppTest {

    /** The list of tab 0 (applications) or 1 (children). */
    private static RecyclerView tab(ChildOrgActivity a, int i) {
        // Relies on getFragments listing the tabs in order, with each fragment's root view being
        // its RecyclerView.
        Fragment f = a.getSupportFragmentManager().getFragments().get(i);
        return (RecyclerView) f.getView();
    }

    private ChildOrgActivity open() {
        return start(ChildOrgActivity.class, new Intent(app, ChildOrgActivity.class)).get();
    }

    /** Job 6: approve an application, then on the children tab edit one child and delete another. */
    @Test
    public void approveEditAndDelete() throws Exception {
        login(ZHANG);
        CorpManageActivity manage = start(CorpManageActivity.class, new Intent(app, CorpManageActivity.class)).get();
        ChildOrgActivity a = start(ChildOrgActivity.class, click(manage, R.id.corp_childs)).get();
        RecyclerView check = tab(a, 0);
        waitFor(() -> size(check) == 1);
        // An application row shows the group, its leader and phone, its member count, and the
        // reject and approve buttons.
        assertEquals("李园街道志愿服务队\n赵六:13800000004\n组织人数:1\n拒绝\n通过\n", rows(check));
        row(check, 0).findViewById(R.id.pass_btn).performClick();
        // Once approved, the row's buttons become 删除 and 编辑, and group 3 is stored with status 1.
        waitFor(() -> rows(check).endsWith("删除\n编辑\n"));
        assertEquals(1, byId(server, "groups", 3).getInt("status"));

        click(a, R.id.childs_pass);
        RecyclerView childs = tab(a, 1);
        waitFor(() -> size(childs) == 2);
        // On a child row pass_btn is the edit button; the Intent it starts carries the group as
        // the ContentValues extra "info", here id "2".
        Intent edit = click(a, row(childs, 0).findViewById(R.id.pass_btn));
        ContentValues info = edit.getParcelableExtra("info");
        assertEquals("2", info.getAsString("id"));
        EditCorpActivity e = start(EditCorpActivity.class, edit).get();
        assertEquals("同和街道志愿服务队", ((EditText) e.findViewById(R.id.edit_corpname)).getText().toString());
        ((EditText) e.findViewById(R.id.edit_corpname)).setText("同和街道志愿者服务队");
        ((EditText) e.findViewById(R.id.edit_charge_mobile)).setText("13900000003");
        click(e, R.id.edit_submit_btn);
        waitFor(e::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        assertEquals("同和街道志愿者服务队", byId(server, "groups", 2).getString("name"));
        assertEquals("13900000003", byId(server, "groups", 2).getString("tel"));
        // Passing RESULT_OK back to the list screen makes the children tab reload and show the new
        // name.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, null);
        waitFor(() -> rows(childs).startsWith("同和街道志愿者服务队"));

        // On a child row reject_btn deletes the child after a confirm dialog; group 3 is removed
        // and user 4's gid is reset to 0.
        row(childs, 1).findViewById(R.id.reject_btn).performClick();
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> size(childs) == 1);
        assertNull(byId(server, "groups", 3));
        assertEquals(0, byId(server, "users", 4).getInt("gid"));
    }

    /** Reject drops the application and frees its members; someone who is not the leader gets the server's refusal. */
    @Test
    public void rejectAndLeaderOnly() throws Exception {
        login(LI);
        ChildOrgActivity member = open();
        // A member who is not the leader gets the server's refusal as a toast and an empty
        // applications tab.
        waitFor(() -> "只有组织负责人可以操作".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, size(tab(member, 0)));

        login(ZHANG);
        RecyclerView check = tab(open(), 0);
        waitFor(() -> size(check) == 1);
        row(check, 0).findViewById(R.id.reject_btn).performClick();
        waitFor(() -> size(check) == 0);
        // Rejecting keeps the group with status 2 and frees its member by setting gid to 0.
        assertEquals(2, byId(server, "groups", 3).getInt("status"));
        assertEquals(0, byId(server, "users", 4).getInt("gid"));
    }

    /** Editing with the name left empty keeps the form open with the server's message. */
    @Test
    public void editNeedsAName() throws Exception {
        login(ZHANG);
        ContentValues info = new ContentValues();
        info.put("id", "2");
        info.put("name", "同和街道志愿服务队");
        EditCorpActivity e = start(EditCorpActivity.class, new Intent(app, EditCorpActivity.class).putExtra("info", info)).get();
        ((EditText) e.findViewById(R.id.edit_corpname)).setText("");
        click(e, R.id.edit_submit_btn);
        // An empty name keeps the form open with the server's message and leaves the stored name
        // unchanged.
        waitFor(() -> "请输入组织名称".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(e.isFinishing());
        assertEquals("同和街道志愿服务队", byId(server, "groups", 2).getString("name"));
    }

    /** A holder that showed an approved child shows reject and approve again once bound to an application. */
    @Test
    public void reboundRowShowsItsOwnButtons() throws Exception {
        login(ZHANG);
        // A second pending application, so the applications tab has two rows.
        insert(server, "groups", new JSONObject().put("name", "南村镇志愿服务队").put("pid", 1).put("level", 1).put("status", 0)
                .put("leader_uid", 5).put("owner", "孙七").put("tel", "13800000005"));
        RecyclerView check = tab(open(), 0);
        waitFor(() -> size(check) == 2);
        row(check, 0).findViewById(R.id.pass_btn).performClick();
        waitFor(() -> rows(check).contains("删除\n编辑\n"));
        // A fresh holder is bound first to row 0, now approved with 删除 and 编辑, and then to row 1,
        // still an application. Binding must switch the buttons back to 拒绝 and 通过.
        RecyclerView.ViewHolder h = check.getAdapter().createViewHolder(check, check.getAdapter().getItemViewType(0));
        check.getAdapter().bindViewHolder(h, 0);
        check.getAdapter().bindViewHolder(h, 1);
        assertEquals("拒绝\n通过\n", AppTest.texts(h.itemView.findViewById(R.id.check_layout_buttons)));
    }
}
