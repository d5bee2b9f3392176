/*
 * Robolectric tests of registration from the Me tab's 注册. The route runs through the terms screen,
 * a type selection, the volunteer form with an SMS code and, for the organisation type,
 * CorpRegisterActivity as the second step. form runs that route up to a successful submit and
 * returns the finished form. Callers can therefore continue with the screen that the form started
 * next. The rules test checks the form's own refusals and the server's refusals, and each server
 * refusal must leave focus on the offending field.
 */
package com.selravan.gxzy.account;

import android.view.View;
import android.widget.EditText;

import com.selravan.gxzy.R;
import com.selravan.gxzy.common.LawActivity;
import com.selravan.gxzy.mine.CorpRegisterActivity;
import com.selravan.gxzy.mine.RegisterSelectActivity;
import com.selravan.gxzy.mine.UserRegisterActivity;
import com.selravan.gxzy.model.UserModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AccountBase {
    /**
     * An ID card and a phone not held by any stored user, so registration with them succeeds;
     * registerRules swaps in used ones to get refusals.
     */
    private static final String IDCARD = "370000199501010123", TEL = "13900000001";

    /** From the Me tab's 注册: terms, the type, then the volunteer form filled up to the SMS code. */
    private UserRegisterActivity form(View me, int typeButton) {
        click(me.findViewById(R.id.goto_register));
        click(open(LawActivity.class).findViewById(R.id.law_agree));
        // typeButton selects the volunteer or the organisation route; both lead to the same
        // volunteer form.
        click(open(RegisterSelectActivity.class).findViewById(typeButton));
        UserRegisterActivity reg = open(UserRegisterActivity.class);
        type(reg, R.id.register_realname, "钱十");
        type(reg, R.id.register_idcard, IDCARD);
        type(reg, R.id.register_mobile, TEL);
        click(reg.findViewById(R.id.register_politics_status));
        choose("党员");
        click(reg.findViewById(R.id.register_goodat));
        // Two choices are ticked; they are later stored as "讲解,医疗".
        choose("讲解", "医疗");
        type(reg, R.id.register_password, "abcdef");
        type(reg, R.id.register_confirm_pwd, "abcdef");
        type(reg, R.id.register_verify_code, sms(reg, R.id.register_getverify, TEL));
        click(reg.findViewById(R.id.register_submit_btn));
        waitFor(reg::isFinishing);
        assertEquals("注册用户成功", toast());
        // The form is returned finished, so that registerWithOrganisation can open the screen it
        // started.
        return reg;
    }

    /** Job 2: terms, type, form with the SMS code; the server stores the user, who is then logged in on the Me tab. */
    @Test
    public void registerVolunteer() throws Exception {
        View me = meTab();
        form(me, R.id.user_register);
        List<JSONObject> users = server.rows("users");
        // The newly registered user is the last row of users.
        JSONObject u = users.get(users.size() - 1);
        // The joined string checks idcard, tel, the zhmm field holding 党员, and the speciality
        // joined with a comma.
        assertEquals(IDCARD + TEL + "党员讲解,医疗", u.getString("idcard") + u.getString("tel") + u.getString("zhmm") + u.getString("speciality"));
        // The main activity is paused and resumed; the Me tab then starts with the new user's
        // name, so registration also logged the user in.
        mainCtl.pause().resume();
        assertTrue(texts(me).startsWith("钱十\n"));
    }

    /** Job 2, organisation type: the volunteer form is the first step, CorpRegisterActivity the second; the new user leads the new organisation. */
    @Test
    public void registerWithOrganisation() throws Exception {
        UserRegisterActivity reg = form(meTab(), R.id.corp_register);
        assertTrue(texts(reg.getWindow().getDecorView()).contains("第一步：志愿者注册"));
        CorpRegisterActivity corp = open(CorpRegisterActivity.class);
        assertTrue(texts(corp.getWindow().getDecorView()).contains("第二步：组织注册"));
        EditText parent = corp.findViewById(R.id.register_parent_corp);
        String top = server.rows("groups").get(0).getString("name");
        // The parent field is filled asynchronously with the first group's name, which is why the
        // test waits for it.
        waitFor(() -> parent.getText().toString().equals(top));
        type(corp, R.id.register_corpname, "钱十服务队");
        click(corp.findViewById(R.id.register_submit_btn));
        waitFor(corp::isFinishing);
        assertEquals("注册成功", toast());
        List<JSONObject> groups = server.rows("groups"), users = server.rows("users");
        JSONObject g = groups.get(groups.size() - 1);
        assertEquals("钱十服务队", g.getString("name"));
        // The new group's pid is 1 and its leader_uid is the id of the user registered just
        // before.
        assertEquals(1, g.getInt("pid"));
        assertEquals(users.get(users.size() - 1).getInt("id"), g.getInt("leader_uid"));
    }

    /** Register rules: the screen asks for the phone, the code, a 6-16 password and its confirmation; the server refuses a wrong code, a used ID card and a used phone, and the screen focuses that field. */
    @Test
    public void registerRules() {
        UserRegisterActivity reg = Robolectric.setupActivity(UserRegisterActivity.class);
        click(reg.findViewById(R.id.register_getverify));
        assertEquals("请输入手机号", toast());
        assertTrue(server.smsLog().isEmpty());
        type(reg, R.id.register_realname, "钱十");
        type(reg, R.id.register_idcard, IDCARD);
        // The politics status is typed straight into its field instead of using the choice dialog.
        type(reg, R.id.register_politics_status, "群众");
        type(reg, R.id.register_mobile, TEL);
        click(reg.findViewById(R.id.register_submit_btn));
        assertEquals("请输入短信验证码", toast());
        // A code that was never requested passes the screen's check; the server refuses it later.
        type(reg, R.id.register_verify_code, "000000");
        // Three characters fall outside the 6-16 range.
        type(reg, R.id.register_password, "abc");
        click(reg.findViewById(R.id.register_submit_btn));
        assertEquals("请输入6-16位新密码", toast());
        type(reg, R.id.register_password, "abcdef");
        type(reg, R.id.register_confirm_pwd, "abcdeg");
        click(reg.findViewById(R.id.register_submit_btn));
        assertEquals("两次密码输入不一致", toast());

        type(reg, R.id.register_confirm_pwd, "abcdef");
        refused(reg, "验证码错误或已过期", R.id.register_verify_code);
        // The ID card ...022 is already held by a stored user.
        type(reg, R.id.register_idcard, "370000199001010022");
        refused(reg, "该身份证号已注册", R.id.register_idcard);
        type(reg, R.id.register_idcard, IDCARD);
        type(reg, R.id.register_mobile, "13800000002");
        refused(reg, "该手机号已注册", R.id.register_mobile);
        // The row count stays at 7, and nobody is logged in, so no refused attempt stored a user.
        assertEquals(7, server.rows("users").size());
        assertFalse(UserModel.sharedInstance(app).isLogin());
    }

    /**
     * Submits, waits for the server's asynchronous refusal toast, and then requires that the named
     * field has focus.
     */
    private static void refused(UserRegisterActivity reg, String msg, int field) {
        click(reg.findViewById(R.id.register_submit_btn));
        waitFor(() -> msg.equals(toast()));
        assertTrue(reg.findViewById(field).isFocused());
    }
}
