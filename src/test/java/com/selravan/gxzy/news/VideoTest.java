package com.selravan.gxzy.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import com.selravan.alivideo.widget.AliyunVodPlayerView;
import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.VideoDetailActivity;
import com.selravan.gxzy.main.DrApplication;
import com.selravan.gxzy.main.FullScreenVideoActivity;
import com.selravan.gxzy.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AppTest {
    private MainActivity main;
    private RecyclerView rlv;

    /** Opens the video tab (tab 3) and waits for its first page. */
    private void openTab(int rows) {
        main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        rlv = main.getSupportFragmentManager().findFragmentByTag("page3").getView().findViewById(R.id.rlv);
        waitFor(() -> rlv.getAdapter().getItemCount() == rows + 1);
    }

    private View row(int pos) {
        rlv.scrollToPosition(pos);
        ShadowLooper.idleMainLooper();
        return rlv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private int num(int id) {
        for (JSONObject a : server.rows("articles")) if (a.optInt("id") == id) return a.optInt("num");
        return -1;
    }

    /** Job 7: list and paging, inline play counted on the server, full screen and back to the same row. */
    @Test
    public void listPagesPlaysInlineAndReturnsFromFullScreen() throws Exception {
        // The twelve notices become videos too: 15 videos, two pages.
        for (JSONObject a : server.rows("articles"))
            if (a.getInt("cid") == 40) a.put("is_video", 1).put("video_url", "/uploads/demo.mp4");
        openTab(10);
        assertTrue(texts(rlv).contains("活动公示（第12期）"));
        row(10);
        waitFor(() -> rlv.getAdapter().getItemCount() == 16);
        assertTrue(texts(row(15)).contains("没有更多了"));

        ViewGroup video = row(0).findViewById(R.id.item_video);
        ((View) video.getParent()).performClick();
        AliyunVodPlayerView player = (AliyunVodPlayerView) video.getChildAt(0);
        waitFor(() -> player.getPlayerState() == PlayerState.Started && num(22) == 64);

        player.findViewById(R.id.alivc_screen_mode).performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), full.getComponent().getClassName());
        ActivityController<FullScreenVideoActivity> fc = Robolectric.buildActivity(FullScreenVideoActivity.class, full).setup();
        assertSame(fc.get().findViewById(R.id.video_detail_layout), player.getParent());
        assertEquals(PlayerState.Started, player.getPlayerState());

        player.findViewById(R.id.alivc_screen_mode).performClick();
        assertTrue(fc.get().isFinishing());
        shadowOf(main).receiveResult(full, Activity.RESULT_OK, null);
        fc.pause().stop().destroy();
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertSame(row(0).findViewById(R.id.item_video), player.getParent());
        assertEquals(PlayerState.Started, player.getPlayerState());
        assertEquals(64, num(22));
    }

    /** Full screen closed before its second start starts nothing; left for another app it pauses, also before that
     *  start, and plays on when back. */
    @Test
    public void fullScreenPlaysOnlyWhileShown() {
        openTab(3);
        AliyunVodPlayerView player = NewsTest.play(rlv, 0);

        player.findViewById(R.id.alivc_screen_mode).performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        ActivityController<FullScreenVideoActivity> fc = Robolectric.buildActivity(FullScreenVideoActivity.class, full).setup();
        fc.get().finish();
        fc.pause().stop().destroy();
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(PlayerState.Paused, player.getPlayerState());

        shadowOf(main).receiveResult(full, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(PlayerState.Started, player.getPlayerState());
        player.findViewById(R.id.alivc_screen_mode).performClick();
        fc = Robolectric.buildActivity(FullScreenVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        fc.pause().stop();
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(PlayerState.Paused, player.getPlayerState());
        fc.restart().start().resume();
        assertEquals(PlayerState.Started, player.getPlayerState());
    }

    /** The play state set on the application is the one it reports. */
    @Test
    public void applicationReportsPlayState() {
        DrApplication application = (DrApplication) app;
        application.setVideoPlay(true);
        assertTrue(application.getVideoPlay());
        application.setVideoPlay(false);
        assertFalse(application.getVideoPlay());
    }

    /** Opens the detail screen from row pos the way the list does and returns it. */
    private VideoDetailActivity detail(int pos) {
        row(pos).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    /** Job 7: the detail screen shows the video, plays it, counts the view and shares it. */
    @Test
    public void detailPlaysCountsAndShares() {
        openTab(3);
        VideoDetailActivity detail = detail(1);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("垃圾分类微课堂\n") && shown.contains("发布时间:2019-06-08 09:00"));
        AliyunVodPlayerView player = (AliyunVodPlayerView) ((ViewGroup) detail.findViewById(R.id.video_detail_layout)).getChildAt(0);
        waitFor(() -> player.getPlayerState() == PlayerState.Started && num(6) == 16);
        detail.findViewById(R.id.btn_share).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** A video already playing in the list goes on in the detail screen without a second count. */
    @Test
    public void playerRules() {
        openTab(3);
        ViewGroup video = row(0).findViewById(R.id.item_video);
        ((View) video.getParent()).performClick();
        AliyunVodPlayerView player = (AliyunVodPlayerView) video.getChildAt(0);
        waitFor(() -> player.getPlayerState() == PlayerState.Started && num(8) == 22);
        VideoDetailActivity detail = detail(0);
        assertSame(detail.findViewById(R.id.video_detail_layout), player.getParent());
        ShadowLooper.idleMainLooper();
        assertEquals(PlayerState.Started, player.getPlayerState());
        detail.finish();
        // Another video is counted; the server takes requests in turn, so the first count is in by then.
        detail(1);
        waitFor(() -> num(6) == 16);
        assertEquals(22, num(8));
    }

    /** A detail screen opened by id and closed before the reply builds no player; one left open plays. */
    @Test
    public void detailClosedBeforeReplyBuildsNoPlayer() throws Exception {
        Intent byId = new Intent(app, VideoDetailActivity.class).putExtra("vid", "6");
        ActivityController<VideoDetailActivity> closed;
        repliesInOrder();
        synchronized (server) { // the server answers once the screen is gone
            closed = Robolectric.buildActivity(VideoDetailActivity.class, byId).setup();
            closed.pause().stop().destroy();
        }
        settle();
        assertEquals(0, ((ViewGroup) closed.get().findViewById(R.id.video_detail_layout)).getChildCount());

        VideoDetailActivity open = Robolectric.buildActivity(VideoDetailActivity.class, byId).setup().get();
        ViewGroup layout = open.findViewById(R.id.video_detail_layout);
        waitFor(() -> layout.getChildCount() == 1 && ((AliyunVodPlayerView) layout.getChildAt(0)).getPlayerState() == PlayerState.Started);
    }

    @Test
    public void listThatCannotLoadSaysSo() {
        server.stop();
        main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        waitFor(() -> ShadowToast.showedToast("加载失败，请稍后再试"));
    }

    /** The twelve notices become videos too: 15 videos, two pages. */
    private void fifteenVideos() throws Exception {
        for (JSONObject a : server.rows("articles"))
            if (a.getInt("cid") == 40) a.put("is_video", 1).put("video_url", "/uploads/demo.mp4");
    }

    private View page() {
        return main.getSupportFragmentManager().findFragmentByTag("page3").getView();
    }

    /** A page that failed comes with the next scroll; a new view loads again; a failed refresh stops its spinner. */
    @Test
    public void failedPageAndNewViewLoadAgain() throws Exception {
        fifteenVideos();
        openTab(10);
        server.down = "/api/video/list";
        rlv.scrollToPosition(10);
        waitFor(() -> ShadowToast.showedToast("加载失败，请稍后再试"));
        server.down = null;
        rlv.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        rlv.scrollToPosition(10);
        waitFor(() -> rlv.getAdapter().getItemCount() == 16);

        FragmentManager fm = main.getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("page3");
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        RecyclerView list = page().findViewById(R.id.rlv);
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        server.down = "/api/video/list";
        ShadowToast.reset();
        NewsTest.pull(page());
        waitFor(() -> ShadowToast.showedToast("加载失败，请稍后再试"));
        assertFalse(NewsTest.refreshing(page()));
    }

    /** The reply for a page asked for before a refresh is dropped. */
    @Test
    public void replyFromBeforeRefreshIsDropped() throws Exception {
        repliesInOrder();
        fifteenVideos();
        openTab(10);
        synchronized (server) {
            rlv.scrollToPosition(10);
            ShadowLooper.idleMainLooper();
            NewsTest.pull(page());
        }
        settle();
        assertEquals(11, rlv.getAdapter().getItemCount());
    }

    /** Leaving the list just after coming back from full screen leaves nothing to resume. */
    @Test
    public void leavingJustAfterFullScreen() {
        openTab(3);
        AliyunVodPlayerView player = NewsTest.play(rlv, 0);
        player.findViewById(R.id.alivc_screen_mode).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        FragmentManager fm = main.getSupportFragmentManager();
        fm.beginTransaction().remove(fm.findFragmentByTag("page3")).commitNow();
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
