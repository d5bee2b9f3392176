/*
 * Robolectric tests of creating and editing a volunteer activity as an organisation leader, of the
 * position picker's map following the screen's lifecycle, and of refused submissions. Flow's
 * helpers chain the screens: next opens whatever the previous screen started, and back hands a
 * finished child's result to its parent. Stored values are checked in the server's activities
 * rows.
 */
package com.selravan.gxzy.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.SelectPosActivity;
import com.selravan.gxzy.corps.AddActivity;
import com.selravan.gxzy.corps.CorpManageActivity;
import com.selravan.gxzy.corps.EditActivityInfoActivity;
import com.selravan.gxzy.corps.MyActivityInfoActivity;
import com.selravan.gxzy.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ActivityFormTest extends Flow {

    /** Job 7: Me tab → 我的组织 → 创建活动, dates from the pickers, position from the map picker; then edit it. */
    @Test
    public void createThenEdit() throws Exception {
        login(LEADER);
        // meFunction taps 我的组织 on the Me tab; next then requires that CorpManageActivity is the
        // screen started.
        MainActivity main = meFunction("我的组织");
        CorpManageActivity menu = next(main, CorpManageActivity.class);
        click(menu, R.id.activity_add);
        AddActivity add = next(menu, AddActivity.class);
        assertTrue(shown(add).contains("创建活动"));

        type(add, R.id.activity_name, "河道清理");
        click(add, R.id.activity_start_time);
        // pickDateTime takes a 1-based month, subtracting one for updateDate, and answers the date
        // dialog and then the time dialog.
        pickDateTime(2099, 5, 1, 9, 5);
        click(add, R.id.activity_end_time);
        pickDateTime(2099, 5, 1, 11, 30);
        // The field shows yyyy-MM-dd HH:mm with zero padding, so 9 and 5 become 09:05.
        assertEquals("2099-05-01 09:05", text(add, R.id.activity_start_time));
        type(add, R.id.activity_number, "12");
        type(add, R.id.activity_charge, "张三");
        type(add, R.id.activity_charge_mobile, "13800000001");
        type(add, R.id.activity_description, "清理河道垃圾");

        click(add, R.id.activity_pos);
        SelectPosActivity pos = next(add, SelectPosActivity.class);
        waitFor(() -> text(pos, R.id.input_edit).equals("平度市新时代文明实践中心")); // the address of the start point
        type(pos, R.id.input_edit, "图书馆");
        RecyclerView tips = pos.findViewById(R.id.rlv);
        // Waits for at least one tip row, not counting the load-more footer, before reading the
        // screen.
        rows(tips, 1);
        assertTrue(shown(pos).contains("平度市图书馆"));
        click(row(tips, 0));
        waitFor(() -> text(pos, R.id.input_edit).equals("平度市图书馆")); // the address of the tip's point
        String address = "平度市图书馆";
        // The header's right button confirms the position; back then relays the picker's result to
        // the form.
        click(pos, R.id.header_right_layout);
        back(add, pos);
        assertEquals(address, text(add, R.id.activity_address));
        // The position field shows only 已选择, while the address goes into its own field.
        assertEquals("已选择", text(add, R.id.activity_pos));

        click(add, R.id.activity_submit_btn);
        waitFor(add::isFinishing);
        List<JSONObject> acts = server.rows("activities");
        // The new activity is the last row.
        JSONObject x = acts.get(acts.size() - 1);
        assertEquals("河道清理", x.getString("name"));
        assertEquals("2099-05-01 11:30", x.getString("end"));
        assertEquals(address, x.getString("address"));
        // The stored latitude must match within 1e-6.
        assertEquals(36.7745, x.getDouble("lat"), 1e-6);
        assertEquals(1, x.getInt("gid"));
        assertEquals(0, x.getInt("status"));

        // Edit it from its detail screen (the Intent MyActivity's row sends).
        MyActivityInfoActivity info = open(MyActivityInfoActivity.class, new android.content.Intent()
                .putExtra("acid", x.getString("id")));
        waitFor(() -> text(info, R.id.activity_name).equals("河道清理"));
        click(info, R.id.activity_edit);
        EditActivityInfoActivity edit = next(info, EditActivityInfoActivity.class);
        // The edit screen is filled from the stored row: the same start time and a chosen
        // position.
        assertEquals("2099-05-01 09:05", text(edit, R.id.activity_start_time));
        assertEquals("已选择", text(edit, R.id.activity_pos));
        type(edit, R.id.activity_name, "河道清理二期");
        type(edit, R.id.activity_number, "20");
        click(edit, R.id.activity_submit_btn);
        waitFor(edit::isFinishing);
        // The row x read before the edit is checked again; num holds the new count as a string,
        // and lat is unchanged because the position was not touched.
        assertEquals("河道清理二期", x.getString("name"));
        assertEquals("20", x.getString("num"));
        assertEquals(36.7745, x.getDouble("lat"), 1e-6);
        // back relays the edit's result so that the detail screen reloads and shows the new name.
        back(info, edit);
        waitFor(() -> text(info, R.id.activity_name).equals("河道清理二期"));
    }

    /**
     * getDeclaredField only sees fields declared on the object's own class; it throws if name is
     * absent there, and setAccessible allows reading a private flag.
     */
    private static boolean flag(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getBoolean(o);
    }

    /** The position picker tells its map when it shows, hides and closes. */
    @Test
    public void pickerMapFollowsTheScreen() throws Exception {
        // setup drives the picker through create, start and resume, so the map must already count
        // as resumed.
        ActivityController<SelectPosActivity> c = Robolectric.buildActivity(SelectPosActivity.class, new Intent()).setup();
        MapView map = c.get().findViewById(R.id.map);
        assertTrue(flag(map, "resumed"));
        c.pause();
        assertFalse(flag(map, "resumed"));
        c.resume();
        assertTrue(flag(map, "resumed"));
        // Lifecycle steps must follow in order; after destroy the map's destroyed flag must be
        // set.
        c.pause().stop().destroy();
        assertTrue(flag(map, "destroyed"));
    }

    /** A name left empty, a member who does not lead the organisation, no server: a toast each time, nothing stored. */
    @Test
    public void addRefused() {
        login(LEADER);
        AddActivity add = open(AddActivity.class, new android.content.Intent());
        // The times are typed directly, skipping the pickers, so only the empty name is refused.
        type(add, R.id.activity_start_time, "2099-05-01 09:00");
        type(add, R.id.activity_end_time, "2099-05-01 11:00");
        click(add, R.id.activity_submit_btn);
        waitFor(() -> "请输入活动名称".equals(toast()));
        // The login switches to MEMBER while the form stays open; the awaited toast refuses a
        // non-leader.
        login(MEMBER);
        type(add, R.id.activity_name, "河道清理");
        click(add, R.id.activity_submit_btn);
        waitFor(() -> "只有组织负责人可以创建活动".equals(toast()));
        // With the server stopped, the request fails and the generic failure toast shows; the
        // screen stays open and the count stays at 6.
        server.stop();
        click(add, R.id.activity_submit_btn);
        waitFor(() -> "请求失败，请稍后再试".equals(toast()));
        assertFalse(add.isFinishing());
        assertEquals(6, server.rows("activities").size());
    }
}
