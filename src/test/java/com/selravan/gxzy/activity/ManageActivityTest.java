package com.selravan.gxzy.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selravan.gxzy.R;
import com.selravan.gxzy.corps.ActivityCheckUsersActivity;
import com.selravan.gxzy.corps.ActivityLeaderChangeActivity;
import com.selravan.gxzy.corps.MyActivityInfoActivity;
import com.selravan.gxzy.mine.MyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManageActivityTest extends Flow {

    static String qr(AlertDialog d) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) d.findViewById(R.id.qrcode_img)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** Job 8: 我的活动 (tabs) → one activity: details, members, QR code; review an applicant; set its leader. */
    @Test
    public void manageOneActivity() throws Exception {
        login(LEADER);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyActivity mine = open(MyActivity.class, new Intent());
        RecyclerView rlv = mine.findViewById(R.id.rlv);
        rows(rlv, 2);
        assertTrue(shown(mine).contains("敬老院重阳节慰问"));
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
        assertTrue(s, s.contains("2020-01-01 08:00--2099-12-31 18:00") && s.contains("张三(13800000001)")
                && s.contains("报名人数(2)") && s.contains("待审核(1)") && s.contains("李四"));
        click(info, R.id.activity_qrcode);
        assertEquals("gxzy:2", qr(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("已保存到手机", toast());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        click(info, R.id.wait_check_number);
        ActivityCheckUsersActivity check = next(info, ActivityCheckUsersActivity.class);
        RecyclerView pending = check.findViewById(R.id.rlv);
        rows(pending, 1);
        assertTrue(shown(check).contains("周八"));
        click(row(pending, 0).findViewById(R.id.pass_btn));
        waitFor(() -> !shown(check).contains("周八"));
        assertEquals(1, server.rows("activity_users").get(4).getInt("status"));
        check.finish();
        back(info, check);
        waitFor(() -> shown(info).contains("报名人数(3)"));
        assertEquals(View.INVISIBLE, info.findViewById(R.id.wait_check_number).getVisibility());

        click(info, R.id.activity_set_leader);
        ActivityLeaderChangeActivity leader = next(info, ActivityLeaderChangeActivity.class);
        RecyclerView people = leader.findViewById(R.id.rlv);
        rows(people, 3);
        click(row(people, 1).findViewById(R.id.item_radiobutton)); // 李四
        click(leader, R.id.leader_submit);
        press(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(leader::isFinishing);
        assertEquals("设置成功", toast());
        JSONObject act = server.rows("activities").get(1);
        assertEquals(2, act.getInt("leader_uid"));
        assertEquals("李四", act.getString("owner"));
    }
}
