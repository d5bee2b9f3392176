/*
 * Robolectric tests of the login screen reached from the Me tab: a login and a logout, a wrong
 * password, the avatar's login-first route and password recovery with an SMS code, plus that
 * screen's field rules. Each test drives the screens through the base class's type, click and open
 * steps. Because the server replies asynchronously, each test then waits for the screen to finish
 * or for a toast. The tests then read the Me tab's texts, the logged-in state of the UserModel
 * singleton and the server's rows.
 */
package com.selravan.gxzy.account;

import android.view.View;

import com.selravan.gxzy.R;
import com.selravan.gxzy.common.BindActivity;
import com.selravan.gxzy.mine.EditInfoActivity;
import com.selravan.gxzy.mine.FindPwdActivity;
import com.selravan.gxzy.model.UserModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AccountBase {

    /**
     * Fills the ID card and password fields and taps submit without waiting, so every caller then
     * waits on isFinishing or on a toast.
     */
    private static void submit(BindActivity bind, String idcard, String pwd) {
        type(bind, R.id.idcard, idcard);
        type(bind, R.id.password, pwd);
        click(bind.findViewById(R.id.dosubmit));
    }

    /** Job 1: 登录 on the Me tab, ID card and password; the Me tab shows the user; 退出 clears it. */
    @Test
    public void loginAndLogout() {
        View me = meTab();
        click(me.findViewById(R.id.goto_login));
        BindActivity bind = open(BindActivity.class);
        submit(bind, "370000199001010011", "123456");
        waitFor(bind::isFinishing);
        assertEquals("登录成功", toast());
        // The finished login screen is relayed to main before the tab is read, so the tab's texts
        // are checked only after that hand-back.
        relay(main, bind);
        String shown = texts(me);
        // The joined texts are also the failure message, so a broken layout prints what the tab
        // showed; startsWith("张三\n") checks that the name is the first text.
        assertTrue(shown, shown.startsWith("张三\n") && shown.contains("\n退出\n") && !shown.contains("注册"));

        // The same goto_login view now logs out; afterwards the tab shows 未登录 with 登录 and 注册
        // again.
        click(me.findViewById(R.id.goto_login));
        shown = texts(me);
        assertTrue(shown, shown.startsWith("未登录\n") && shown.contains("\n登录\n注册\n"));
        assertFalse(UserModel.sharedInstance(app).isLogin());
    }

    /** A wrong password shows the server's message and logs nobody in; the avatar asks for login first: a cancel opens nothing, a login the profile. */
    @Test
    public void wrongPasswordAndLoginFirst() {
        View me = meTab();
        click(me.findViewById(R.id.headimg));
        BindActivity bind = open(BindActivity.class);
        submit(bind, "370000199001010011", "000000");
        // The server's refusal arrives as a toast; the screen staying open and nobody being logged
        // in prove the refusal had no effect.
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(bind.isFinishing());
        assertFalse(UserModel.sharedInstance(app).isLogin());
        bind.onBackPressed();
        relay(main, bind);
        // No started activity after the cancel proves the avatar's target was not opened without a
        // login.
        assertNull(shadowOf(app).getNextStartedActivity());

        click(me.findViewById(R.id.headimg));
        bind = open(BindActivity.class);
        submit(bind, "370000199001010011", "123456");
        waitFor(bind::isFinishing);
        relay(main, bind);
        // A successful login begun from the avatar goes on to the profile screen.
        started(EditInfoActivity.class);
    }

    /** Job 3: 忘记密码 on the login screen, with an SMS code; the new password then logs in there. */
    @Test
    public void findPassword() {
        View me = meTab();
        click(me.findViewById(R.id.goto_login));
        BindActivity bind = open(BindActivity.class);
        click(bind.findViewById(R.id.find_pwd));
        FindPwdActivity find = open(FindPwdActivity.class);
        type(find, R.id.find_idcard, "370000199001010055");
        type(find, R.id.find_mobile, "13800000005");
        // sms gets the get-code button and the phone; whatever it returns is typed as the code.
        type(find, R.id.find_verify_code, sms(find, R.id.find_getverify, "13800000005"));
        type(find, R.id.find_password, "654321");
        type(find, R.id.find_confirm_pwd, "654321");
        click(find.findViewById(R.id.find_submit_btn));
        waitFor(find::isFinishing);
        assertEquals("找回成功，请牢记密码", toast());

        // The login screen is still open behind the recovery screen, so the new password is tried
        // there.
        submit(bind, "370000199001010055", "654321");
        waitFor(bind::isFinishing);
        relay(main, bind);
        assertTrue(texts(me).startsWith("孙七\n"));
    }

    /** Find password: phone, code, 6-16 length and confirmation checked on the screen; the server refuses an ID card not the phone's and an expired code. */
    @Test
    public void findPasswordRules() throws Exception {
        FindPwdActivity find = Robolectric.setupActivity(FindPwdActivity.class);
        click(find.findViewById(R.id.find_getverify));
        // With no phone, the screen refuses before any request is made, which the empty SMS log
        // confirms.
        assertEquals("请输入手机号", toast());
        assertTrue(server.smsLog().isEmpty());
        type(find, R.id.find_mobile, "13800000005");
        click(find.findViewById(R.id.find_submit_btn));
        assertEquals("请输入短信验证码", toast());
        type(find, R.id.find_verify_code, sms(find, R.id.find_getverify, "13800000005"));
        type(find, R.id.find_password, "12345");
        click(find.findViewById(R.id.find_submit_btn));
        assertEquals("请输入6-16位新密码", toast());
        type(find, R.id.find_password, "654321");
        type(find, R.id.find_confirm_pwd, "654320");
        click(find.findViewById(R.id.find_submit_btn));
        assertEquals("两次密码输入不一致", toast());

        // Row 4 of users is the account with ID card ...055; its hash is kept to prove that no
        // refused request changed it.
        String hash = server.rows("users").get(4).getString("pwd_hash");
        type(find, R.id.find_confirm_pwd, "654321");
        // An ID card belonging to another account makes the server answer that the card does not
        // match the phone.
        type(find, R.id.find_idcard, "370000199001010011");
        click(find.findViewById(R.id.find_submit_btn));
        waitFor(() -> "身份证号与手机号不匹配".equals(toast()));
        type(find, R.id.find_idcard, "370000199001010055");
        // Setting expires to 0 on every stored code makes the code just sent count as expired.
        for (JSONObject c : server.rows("codes")) c.put("expires", 0);
        click(find.findViewById(R.id.find_submit_btn));
        waitFor(() -> "验证码错误或已过期".equals(toast()));
        assertFalse(find.isFinishing());
        assertEquals(hash, server.rows("users").get(4).getString("pwd_hash"));
    }
}
