package com.selravan.gxzy.home;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    private static String page(MainActivity a, int i) {
        View v = a.getSupportFragmentManager().findFragmentByTag("page" + i).getView();
        return texts(v);
    }

    /** Job 1: tabs, a page loaded on first selection, and the update prompt whose download is refused. */
    @Test
    public void tabsLoadAndUpdateIsRefused() throws Exception {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        ViewGroup tabs = a.findViewById(R.id.main_tabs);
        assertEquals("首页\n文明实践\n学习讲堂\n视频\n我的\n", texts(tabs));
        tabs.getChildAt(1).performClick();
        waitFor(() -> page(a, 1).contains("新时代文明实践理论宣讲走进社区"));
        tabs.getChildAt(2).performClick();
        waitFor(() -> page(a, 2).contains("党史学习教育专题讲座"));
        tabs.getChildAt(3).performClick();
        waitFor(() -> page(a, 3).contains("垃圾分类微课堂"));
        tabs.getChildAt(4).performClick();
        System.out.println(page(a, 4));

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(Environment.getExternalStorageDirectory(), "gxzy.apk");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> apk.exists() && shadowOf(nm).size() == 0);
        waitFor(() -> true);
        assertTrue(Arrays.equals(Files.readAllBytes(apk.toPath()), java.util.Base64.getDecoder().decode("UEsDBGd4enktcmVsZWFzZS1zdHVi")));
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println(next);
            assertFalse(Intent.ACTION_VIEW.equals(next.getAction()));
        }
    }
}
