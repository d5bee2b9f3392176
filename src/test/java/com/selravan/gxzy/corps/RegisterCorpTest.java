/*
 * Tests registering a new organisation on CorpRegisterActivity. The form loads possible parents
 * from the server, and form() waits until the parent field no longer shows the 请选择上级 placeholder
 * before a test fills anything in. Tests type the fields, choose a level by radio button, pick a
 * date or a parent in dialogs and submit, then read the last groups row to check what the server
 * stored. The last test makes the parent lists fail and checks the loading dialog and message.
 */
package com.selravan.gxzy.corps;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.CorpSelectActivity;
import com.selravan.gxzy.mine.CorpRegisterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.selravan.gxzy.corps.Corps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterCorpTest extends AppTest {

    private CorpRegisterActivity form(Intent i) {
        CorpRegisterActivity a = start(CorpRegisterActivity.class, i).get();
        waitFor(() -> !"请选择上级".equals(text(a, R.id.register_parent_corp)));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * The tests take the last groups row as the one their submit created.
     */
    private JSONObject lastGroup() {
        List<JSONObject> g = server.rows("groups");
        return g.get(g.size() - 1);
    }

    /** Job 2: from the home tile's organisation screen, the form with level and parent from the server and a start date. */
    @Test
    public void registerUnderTheFirstCity() throws Exception {
        login(ZHOU);
        CorpSelectActivity select = start(CorpSelectActivity.class, orgTile()).get();
        // The register Intent is kept so its result can later be handed back to the select screen.
        Intent i = click(select, R.id.corp_register);
        CorpRegisterActivity reg = form(i);
        assertEquals("平度市志愿者协会", text(reg, R.id.register_parent_corp));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.register_parent_layout).getVisibility());
        // The town level starts checked, with the parent defaulting to 平度市志愿者协会, group 1.
        assertTrue(((RadioButton) reg.findViewById(R.id.register_level_town)).isChecked());

        type(reg, R.id.register_corpname, "凤台街道志愿服务队");
        click(reg, R.id.register_start_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May and the field reads 2020-05-01.
        date.updateDate(2020, 4, 1);
        press(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2020-05-01", text(reg, R.id.register_start_date));
        type(reg, R.id.register_charge, "周八");
        type(reg, R.id.register_charge_mobile, "13800000006");
        type(reg, R.id.register_description, "凤台街道");
        click(reg, R.id.register_submit_btn);
        waitFor(reg::isFinishing);
        // The form finishes with RESULT_OK, and passing that result to the select screen makes it
        // finish too.
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        shadowOf(select).receiveResult(i, Activity.RESULT_OK, null);
        assertTrue(select.isFinishing());

        // The stored row has level 1 under pid 1, status 0 and leader_uid 6, the ZHOU login. User
        // 6's gid now points at the new group.
        JSONObject g = lastGroup();
        assertEquals("凤台街道志愿服务队", g.getString("name"));
        assertEquals(1, g.getInt("pid"));
        assertEquals(1, g.getInt("level"));
        assertEquals("2020-05-01", g.getString("start_date"));
        assertEquals("13800000006", g.getString("tel"));
        assertEquals(0, g.getInt("status"));
        assertEquals(6, g.getInt("leader_uid"));
        assertEquals(g.getInt("id"), byId(server, "users", 6).getInt("gid"));
    }

    /** A name left empty keeps the form open with the server's message; the city level goes without a parent. */
    @Test
    public void emptyNameAndCityLevel() throws Exception {
        login(ZHOU);
        CorpRegisterActivity reg = form(new Intent(app, CorpRegisterActivity.class));
        // With the name empty, the server's message is shown and the form stays open.
        click(reg, R.id.register_submit_btn);
        waitFor(() -> "请输入组织名称".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());

        // The city level hides the parent row, and the group is stored with level 0 and pid 0.
        click(reg, R.id.register_level_city);
        assertEquals(View.GONE, reg.findViewById(R.id.register_parent_layout).getVisibility());
        type(reg, R.id.register_corpname, "平度市青年志愿者协会");
        click(reg, R.id.register_submit_btn);
        waitFor(reg::isFinishing);
        assertEquals(0, lastGroup().getInt("level"));
        assertEquals(0, lastGroup().getInt("pid"));
    }

    /** At village level the parent is picked from the towns; reopening the list keeps the pick. */
    @Test
    public void villageLevelParentPick() throws Exception {
        // With status 1, group 3 (李园街道志愿服务队) is listed second among the towns, which is the entry
        // picked below.
        synchronized (server) {
            byId(server, "groups", 3).put("status", 1);
        }
        login(ZHOU);
        CorpRegisterActivity reg = form(new Intent(app, CorpRegisterActivity.class));
        // The village level defaults the parent to the first town, 同和街道志愿服务队.
        click(reg, R.id.register_level_country);
        assertEquals("同和街道志愿服务队", text(reg, R.id.register_parent_corp));
        click(reg, R.id.register_parent_corp);
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is clicked in the dialog's list, and idling the main looper lets its handler
        // run before OK is pressed.
        pick.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        press(pick.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("李园街道志愿服务队", text(reg, R.id.register_parent_corp));
        // Reopening the dialog must show position 1 still checked.
        click(reg, R.id.register_parent_corp);
        pick = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, pick.getListView().getCheckedItemPosition());
        press(pick.getButton(DialogInterface.BUTTON_POSITIVE));

        type(reg, R.id.register_corpname, "李园村志愿服务队");
        click(reg, R.id.register_submit_btn);
        waitFor(reg::isFinishing);
        // The village level is stored as level 2, with the chosen town, group 3, as pid.
        assertEquals(3, lastGroup().getInt("pid"));
        assertEquals(2, lastGroup().getInt("level"));
    }

    /** The parent lists fail to load: the loading dialog closes and a message shows. */
    @Test
    public void parentListsFail() {
        login(ZHOU);
        // With /api/group/all down, the loading dialog must close and the failure toast must
        // appear.
        server.down = "/api/group/all";
        start(CorpRegisterActivity.class, new Intent(app, CorpRegisterActivity.class));
        waitFor(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
