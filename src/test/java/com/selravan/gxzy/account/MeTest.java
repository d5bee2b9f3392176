package com.selravan.gxzy.account;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.BindActivity;
import com.selravan.gxzy.common.CorpSelectActivity;
import com.selravan.gxzy.common.WebActivity;
import com.selravan.gxzy.corps.CorpManageActivity;
import com.selravan.gxzy.main.ActivityInfoActivity;
import com.selravan.gxzy.mine.FeedbackActivity;
import com.selravan.gxzy.mine.MyRequirementActivity;
import com.selravan.gxzy.mine.ServiceLogActivity;
import com.selravan.gxzy.model.UserModel;
import com.selravan.gxzy.util.RequestUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cz.msebera.android.httpclient.Header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MeTest extends AccountBase {

    /** Job 7: the logged-in user's hours and points; tapping the points shows the points rules. */
    @Test
    public void hoursPointsAndRules() {
        login("370000199001010011");
        View me = meTab();
        waitFor(() -> texts(me).contains("积分:3分"));
        assertTrue(texts(me).contains("服务时长:3小时 年:0小时"));
        click(me.findViewById(R.id.point_number));
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("每服务1小时积1分", msg.getText().toString());
    }

    /** Job 7: the grid comes from the server; for a logged-in user each entry opens its screen. */
    @Test
    public void gridOpensScreens() {
        login("370000199001010011");
        View me = meTab();
        click(entry(me, "我的需求"));
        started(MyRequirementActivity.class);
        click(entry(me, "服务记录"));
        started(ServiceLogActivity.class);
        click(entry(me, "我的组织"));
        started(CorpManageActivity.class);
        click(entry(me, "意见反馈"));
        started(FeedbackActivity.class);
        click(entry(me, "志愿者守则"));
        assertEquals(server.url() + "/news/1.html", started(WebActivity.class).getStringExtra("url"));
    }

    /** Login asked first: logged out, entries marked for login open the login screen and, once logged in, their own screen; feedback and an open link need none. */
    @Test
    public void gridAsksLoginFirst() {
        View me = meTab();
        click(entry(me, "意见反馈"));
        started(FeedbackActivity.class);
        click(entry(me, "志愿者守则"));
        started(WebActivity.class);
        loginThrough(me, "积分规则");
        assertEquals(server.url() + "/news/2.html", started(WebActivity.class).getStringExtra("url"));
        loginThrough(me, "服务记录");
        started(ServiceLogActivity.class);
        loginThrough(me, "我的组织");
        started(CorpSelectActivity.class);
        loginThrough(me, "我的需求");
        started(MyRequirementActivity.class);
    }

    /** Logs out if needed, taps the entry and logs in (孙七, no organisation) on the login screen it opens. */
    private void loginThrough(View me, String name) {
        if (UserModel.sharedInstance(app).isLogin()) click(me.findViewById(R.id.goto_login));
        click(entry(me, name));
        BindActivity bind = open(BindActivity.class);
        type(bind, R.id.idcard, "370000199001010055");
        type(bind, R.id.password, "123456");
        click(bind.findViewById(R.id.dosubmit));
        waitFor(bind::isFinishing);
        relay(main, bind);
    }

    /** Job 6: 意见反馈 on the Me grid; the server stores the feedback. */
    @Test
    public void feedback() throws Exception {
        View me = meTab();
        click(entry(me, "意见反馈"));
        FeedbackActivity fb = open(FeedbackActivity.class);
        type(fb, R.id.feedback_realname, "郑十一");
        type(fb, R.id.feedback_mobile, "13900000011");
        type(fb, R.id.feedback_content, "希望增加夜间活动");
        click(fb.findViewById(R.id.feedback_submit_btn));
        waitFor(fb::isFinishing);
        assertEquals("反馈成功", toast());
        JSONObject f = server.rows("feedback").get(0);
        assertEquals("郑十一13900000011希望增加夜间活动", f.getString("name") + f.getString("tel") + f.getString("content"));
    }

    /** Job 8: 服务记录 on the Me grid lists the activities signed in to with their hours; a row opens the activity. */
    @Test
    public void serviceRecord() {
        login("370000199001010011");
        View me = meTab();
        click(entry(me, "服务记录"));
        RecyclerView rv = open(ServiceLogActivity.class).findViewById(R.id.rlv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        View row = row(rv, "社区环境清洁志愿活动");
        assertEquals("社区环境清洁志愿活动\n服务3小时 2019-05-18 11:30:00\n", texts(row));
        click(row);
        assertEquals("1", started(ActivityInfoActivity.class).getStringExtra("acid"));
    }

    /** Service record paged to its last page (12 records); the server's refusals show as toasts: feedback without content, the record with a lapsed login. */
    @Test
    public void pagingAndRefusals() {
        login("370000199001010011");
        for (int k = 0; k < 22; k++) {
            boolean[] done = {false};
            RequestUtils.SharedInstance(app).doSign("2", "36.776875", "119.988454", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                    done[0] = true;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                    throw new AssertionError(error);
                }
            });
            waitFor(() -> done[0]);
        }
        ServiceLogActivity log = Robolectric.setupActivity(ServiceLogActivity.class);
        RecyclerView rv = log.findViewById(R.id.rlv);
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        row(rv, "没有更多了");
        assertTrue(texts(rv).endsWith("社区环境清洁志愿活动\n服务3小时 2019-05-18 11:30:00\n没有更多了\n"));

        FeedbackActivity fb = Robolectric.setupActivity(FeedbackActivity.class);
        click(fb.findViewById(R.id.feedback_submit_btn));
        waitFor(() -> "请输入反馈内容".equals(toast()));
        assertFalse(fb.isFinishing());
        assertTrue(server.rows("feedback").isEmpty());

        UserModel.sharedInstance(app).saveToken("lapsed");
        Robolectric.setupActivity(ServiceLogActivity.class);
        waitFor(() -> "请先登录".equals(toast()));
    }
}
