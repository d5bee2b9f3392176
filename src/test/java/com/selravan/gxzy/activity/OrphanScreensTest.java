/*
 * Robolectric tests open, by Intent, screens that no other screen starts: the video capture
 * screen, the news list, the map and the video list. The capture tests call the TextureView's
 * surface listener by hand, then press the record button to start and stop recording. They read
 * the private camera and mediaRecorder fields by reflection and check their states through
 * Robolectric shadows. UnpreparedRecorder replaces MediaRecorder.prepare in one test to reach the
 * failure path. The news test uses repliesInOrder and server.down to check stale tab replies and a
 * retried page.
 */
package com.selravan.gxzy.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.CaputreActivity;
import com.selravan.gxzy.main.NewsListActivity;
import com.selravan.gxzy.main.SjzdMapActivity;
import com.selravan.gxzy.main.VideoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Job 10: screens no other screen starts, opened by their Intent. */
public class OrphanScreensTest extends Flow {

    /**
     * Reads a private field by name from the object's own class; getDeclaredField does not search
     * superclasses. The cast to the caller's type is unchecked, and a missing name throws
     * NoSuchFieldException.
     */
    private static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** The preview opens once the TextureView's surface is there; 录制 starts recording, a second press stops it. */
    @Test
    public void captureRecordsVideo() throws Exception {
        CaputreActivity cap = open(CaputreActivity.class, new Intent());
        assertTrue(shown(cap).contains("录制视频"));
        TextureView preview = cap.findViewById(R.id.preview_view);
        // Calling the listener with a 1080 × 1920 surface is what opens the camera and starts the
        // preview in this test.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        Camera camera = field(cap, "camera");
        ShadowCamera sc = Shadow.extract(camera);
        assertTrue(sc.isPreviewing());
        assertEquals(90, sc.getDisplayOrientation());

        click(cap, R.id.do_record);
        MediaRecorder rec = field(cap, "mediaRecorder");
        ShadowMediaRecorder sr = Shadow.extract(rec);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, sr.getState());
        assertEquals(camera, sr.getCamera());
        // Once recording, the camera is unlocked and handed to the recorder, which holds the same
        // Camera instance.
        assertFalse(sc.isLocked());
        File out = new File(sr.getOutputPath());
        // The output goes into an existing Movies/yuewu directory as an .mp4 file.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "yuewu"), out.getParentFile());
        assertTrue(out.getParentFile().isDirectory() && out.getName().endsWith(".mp4"));

        click(cap, R.id.do_record);
        // The second press stops and releases the recorder and replaces the camera: the old
        // instance is released and a new one is previewing.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, sr.getState());
        Camera again = field(cap, "camera");
        assertNotSame(camera, again);
        assertTrue(sc.isReleased());
        assertTrue(((ShadowCamera) Shadow.extract(again)).isPreviewing());

        // Leaving while recording ends the recording and frees the camera.
        click(cap, R.id.do_record);
        MediaRecorder second = field(cap, "mediaRecorder");
        // Destroying the surface while a second recording runs releases both that recorder and the
        // current camera.
        preview.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(0));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) Shadow.extract(second)).getState());
        assertTrue(((ShadowCamera) Shadow.extract(again)).isReleased());
    }

    /** A recorder that cannot be prepared, as when its file cannot be created: prepare throws IOException. */
    @Implements(MediaRecorder.class)
    public static class UnpreparedRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void prepare() {
            // raise is called with T = RuntimeException, so the checked IOException leaves prepare
            // without a throws clause.
            UnpreparedRecorder.<RuntimeException>raise(new IOException("cannot create the file"));
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void raise(Throwable t) throws T {
            // The cast is unchecked and does nothing at run time, so the original IOException is
            // thrown unchanged.
            throw (T) t;
        }
    }

    /** A recording that cannot be prepared leaves the screen idle: the recorder freed, the next press tries again. */
    @Test
    @Config(shadows = UnpreparedRecorder.class)
    public void captureThatCannotPrepareStaysIdle() throws Exception {
        CaputreActivity cap = open(CaputreActivity.class, new Intent());
        TextureView preview = cap.findViewById(R.id.preview_view);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        click(cap, R.id.do_record);
        MediaRecorder rec = field(cap, "mediaRecorder");
        // After prepare fails, the recorder is already released and the screen is not recording.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) Shadow.extract(rec)).getState());
        click(cap, R.id.do_record);
        // The next press builds a new recorder instead of reusing the released one.
        assertNotSame(rec, field(cap, "mediaRecorder"));
    }

    /** The news list shows its category's tabs and rows; the map centres on the stored place and shows the activities; the video list shows the videos. */
    @Test
    public void contentScreensShowTheirContent() {
        NewsListActivity news = open(NewsListActivity.class, new Intent());
        RecyclerView rlv = news.findViewById(R.id.rlv);
        rows(rlv, 2);
        String s = shown(news);
        assertTrue(s, s.contains("理论宣讲") && s.contains("志愿风采") && s.contains("“百姓名嘴”宣讲团开讲"));
        // Switching tabs replaces the rows: the first tab's article is gone afterwards.
        clickText(news, "志愿风采");
        waitFor(() -> shown(news).contains("志愿者走进敬老院送温暖"));
        assertTrue(shown(news).contains("志愿服务宣传片"));
        assertFalse(shown(news).contains("“百姓名嘴”宣讲团开讲"));

        SjzdMapActivity map = open(SjzdMapActivity.class, new Intent());
        // The title is "地图", not "活动地图".
        assertTrue(shown(map).contains("地图") && !shown(map).contains("活动地图"));
        AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
        // AMap's private markers list is read until it holds the three activity markers.
        waitFor(() -> ((List<?>) field(amap, "markers")).size() == 3);
        LatLng at = amap.getCameraPosition().target;
        // The centre is the stored place; the requirement test stores the same latitude for the
        // picked position.
        assertEquals(36.776875, at.latitude, 1e-6);
        assertEquals(119.988454, at.longitude, 1e-6);

        VideoActivity video = open(VideoActivity.class, new Intent());
        waitFor(() -> shown(video).contains("垃圾分类微课堂"));
        s = shown(video);
        assertTrue(s, s.contains("视频") && s.contains("文明实践在身边") && s.contains("志愿服务宣传片"));
    }

    /** The news list: a reply for the tab shown before adds nothing; a page that fails says so and comes on the next scroll. */
    @Test
    public void newsListDropsEarlierTabsReplyAndRetriesFailedPage() throws Exception {
        // Moves every article with cid 40 to cid 19 before the screen opens; the first tab then
        // fills a page of 10, and the second page brings the list to 14.
        for (JSONObject a : server.rows("articles")) if (a.getInt("cid") == 40) a.put("cid", 19);
        repliesInOrder();
        NewsListActivity news = open(NewsListActivity.class, new Intent());
        settle();
        RecyclerView rlv = news.findViewById(R.id.rlv);
        rows(rlv, 10);
        // The scroll asks for 理论宣讲's next page, and the tab is switched before settle lets that
        // reply in.
        rlv.scrollBy(0, 100000);
        clickText(news, "志愿风采");
        settle();
        String s = shown(news);
        // The new tab shows its own rows, and nothing from the earlier tab's page, such as 活动公示,
        // was appended.
        assertTrue(s, s.contains("志愿者走进敬老院送温暖") && !s.contains("活动公示"));

        clickText(news, "理论宣讲");
        settle();
        server.down = "/api/news/list";
        rlv.scrollBy(0, 100000);
        settle();
        assertEquals("加载失败，请稍后再试", toast());
        server.down = null;
        // Scrolling back to the top and down again fires a new scroll, which asks for the failed
        // page once more.
        rlv.scrollBy(0, -100000);
        rlv.scrollBy(0, 100000);
        rows(rlv, 14);
    }
}
