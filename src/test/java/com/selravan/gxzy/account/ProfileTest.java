/*
 * Robolectric tests of the profile screen. The first test opens it from the Me avatar and saves a
 * name, a remark, two multi-choice fields and a new avatar, which is picked, cropped and uploaded.
 * The second test changes the password and then the phone. The third checks each screen's
 * refusals. After each save the tests compare the server's users rows (index 1 is ...022, index 4
 * is ...055) and what the screens now show.
 */
package com.selravan.gxzy.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.selravan.gxzy.R;
import com.selravan.gxzy.common.SelectPicActivity;
import com.selravan.gxzy.mine.EditInfoActivity;
import com.selravan.gxzy.mine.EditPasswordActivity;
import com.selravan.gxzy.mine.EditPhoneActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AccountBase {

    /** Job 4: the Me avatar opens the profile; name, description, two multi-choice fields and a new avatar (picked, cropped square, uploaded) are saved; the server and the Me tab show them. */
    @Test
    public void editProfile() throws Exception {
        login("370000199001010022");
        View me = meTab();
        click(me.findViewById(R.id.headimg));
        EditInfoActivity edit = open(EditInfoActivity.class);
        // Before editing, the speciality layout shows the stored value 文艺表演.
        assertEquals("文艺表演\n", texts(edit.findViewById(R.id.SpecialityLayout)));
        type(edit, R.id.realname, "李思");
        type(edit, R.id.remark, "周末有空");
        click(edit.findViewById(R.id.EditSpecialityBtn));
        // After choose, the layout lists only 英语 and 计算机, so a new choice replaces the old entry
        // instead of adding to it.
        choose("英语", "计算机");
        click(edit.findViewById(R.id.EditServiceTimeBtn));
        choose("双休日");
        assertEquals("英语\n计算机\n", texts(edit.findViewById(R.id.SpecialityLayout)));

        click(edit.findViewById(R.id.edit_headimg));
        SelectPicActivity pick = open(SelectPicActivity.class);
        click(pick.findViewById(R.id.btn_pick));
        // btn_pick starts an ACTION_PICK gallery Intent from the app; that Intent is answered
        // below.
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File img = new File(app.getCacheDir(), "photo.png");
        // A 40x20 PNG is written to the cache dir, and its file Uri is returned as the gallery's
        // result.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(img));
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        relay(edit, pick);
        // The crop result carries a file path; the image is cut to a square on its shorter side,
        // so 40x20 becomes 20x20.
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(pick).getResultIntent().getStringExtra("path"));
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        // The upload runs asynchronously; the test waits until EditInfoActivity logs a message
        // containing "uploads", the same path the saved avatar must carry.
        waitFor(() -> ShadowLog.getLogsForTag("EditInfoActivity").stream().anyMatch(l -> l.msg.contains("uploads")));

        click(edit.findViewById(R.id.edit_submit_btn));
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        JSONObject u = server.rows("users").get(1);
        // The multi-choice values are stored joined by a comma, in the order they were picked.
        assertEquals("李思|周末有空|英语,计算机|双休日", u.getString("name") + "|" + u.getString("desc") + "|" + u.getString("speciality") + "|" + u.getString("serve_time"));
        // The stored avatar must match /uploads/<word>.jpg, although the picked file was a PNG.
        assertTrue(u.getString("avatar"), u.getString("avatar").matches("/uploads/\\w+\\.jpg"));
        // The main activity is paused and resumed before the Me tab's first text is checked for
        // the new name.
        mainCtl.pause().resume();
        assertTrue(texts(me).startsWith("李思\n"));
    }

    /** Job 5: from the profile, a new password and a new phone (with an SMS code to it); the server stores both, the profile shows the masked phone. */
    @Test
    public void changePasswordAndPhone() throws Exception {
        login("370000199001010055");
        EditInfoActivity edit = Robolectric.setupActivity(EditInfoActivity.class);
        // The hash is kept so that the change can be proven at the end.
        String hash = server.rows("users").get(4).getString("pwd_hash");
        click(edit.findViewById(R.id.editPasswordBtn));
        EditPasswordActivity pwd = open(EditPasswordActivity.class);
        type(pwd, R.id.edit_oldpwd, "123456");
        type(pwd, R.id.edit_new, "654321");
        type(pwd, R.id.edit_confirm_new, "654321");
        click(pwd.findViewById(R.id.edit_submit_btn));
        waitFor(pwd::isFinishing);
        assertEquals("密码修改成功", toast());
        assertNotEquals(hash, server.rows("users").get(4).getString("pwd_hash"));

        click(edit.findViewById(R.id.editPhone));
        EditPhoneActivity phone = open(EditPhoneActivity.class);
        type(phone, R.id.find_mobile, "13900000005");
        type(phone, R.id.find_verify_code, sms(phone, R.id.find_getverify, "13900000005"));
        click(phone.findViewById(R.id.find_submit_btn));
        waitFor(phone::isFinishing);
        // The relayed result updates the profile, which masks the middle four digits: 13900000005
        // is shown as 139****0005.
        relay(edit, phone);
        assertEquals("139****0005", ((TextView) edit.findViewById(R.id.mobile)).getText().toString());
        assertEquals("13900000005", server.rows("users").get(4).getString("tel"));
    }

    /** Profile rules: an empty name; the password screen's checks and a wrong old password; the phone screen's code and a phone already used. */
    @Test
    public void profileRules() throws Exception {
        login("370000199001010055");
        EditInfoActivity edit = Robolectric.setupActivity(EditInfoActivity.class);
        // An empty name is refused on the screen itself, so the toast is read at once, without
        // waitFor.
        type(edit, R.id.realname, "");
        click(edit.findViewById(R.id.edit_submit_btn));
        assertEquals("请输入姓名", toast());
        assertFalse(edit.isFinishing());

        EditPasswordActivity pwd = Robolectric.setupActivity(EditPasswordActivity.class);
        click(pwd.findViewById(R.id.edit_submit_btn));
        assertEquals("请输入旧密码", toast());
        // A new password of 5 characters falls outside 6-16, so it is refused before any request.
        type(pwd, R.id.edit_oldpwd, "000000");
        type(pwd, R.id.edit_new, "12345");
        click(pwd.findViewById(R.id.edit_submit_btn));
        assertEquals("请输入6-16位新密码", toast());
        type(pwd, R.id.edit_new, "654321");
        type(pwd, R.id.edit_confirm_new, "654321");
        click(pwd.findViewById(R.id.edit_submit_btn));
        // 000000 is not this account's current password (123456), so the server refuses and the
        // screen stays open.
        waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(pwd.isFinishing());

        EditPhoneActivity phone = Robolectric.setupActivity(EditPhoneActivity.class);
        type(phone, R.id.find_mobile, "13800000001");
        click(phone.findViewById(R.id.find_submit_btn));
        assertEquals("请输入短信验证码", toast());
        // No code was requested for this phone; the toast awaited is the server's phone-in-use
        // reply, and the stored tel stays unchanged.
        type(phone, R.id.find_verify_code, "123456");
        click(phone.findViewById(R.id.find_submit_btn));
        waitFor(() -> "该手机号已被使用".equals(toast()));
        assertFalse(phone.isFinishing());
        assertEquals("13800000005", server.rows("users").get(4).getString("tel"));
    }
}
