package com.selravan.gxzy.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.ScanActivity;
import com.selravan.gxzy.common.SignActivity;
import com.selravan.gxzy.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    /** An NV21 camera frame showing the QR code of the text: its Y plane black and white, chroma neutral. */
    private static byte[] frame(String text, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] nv21 = new byte[size * size * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                nv21[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    /** Opens the camera screen from the sign screen, shows it the code and hands its result back. */
    private static void scan(SignActivity sign, String text) throws Exception {
        Intent intent = Ui.click(sign, R.id.goto_scan);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        assertTrue(scan.decodeFrame(frame(text, 300), 300, 300));
        assertTrue(scan.isFinishing());
        shadowOf(sign).receiveResult(intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    private SignActivity openSign(Intent intent) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(SignActivity.class, intent).setup().get();
    }

    /** Job 4: scan tile, login, sign in and out by the activity's QR code; the server records it and the hours change. */
    @Test
    public void scanTileSignsInAndOut() throws Exception {
        MainActivity a = Ui.home();
        Intent login = Ui.click(a, R.id.scan_layout);
        shadowOf(a).receiveResult(login, shadowOf(Ui.signIn(login, "370000199001010011")).getResultCode(), null);
        SignActivity sign = openSign(shadowOf(a).getNextStartedActivity());
        assertEquals("张三\n服务时长：3小时\n", texts(sign.findViewById(R.id.realname)) + texts(sign.findViewById(R.id.service_time)));

        int before = server.rows("signs").size();
        scan(sign, "gxzy:2");
        waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject row = server.rows("signs").get(before);
        assertEquals(2, row.getInt("acid"));
        assertEquals(1, row.getInt("uid"));
        assertEquals("", row.getString("out_time"));

        synchronized (server) {
            row.put("in_time", LocalDateTime.now().minusHours(2).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }
        scan(sign, "gxzy:2");
        waitFor(() -> "签退成功，本次服务2小时".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2.0, row.getDouble("hours"), 0.01);
        assertEquals("服务时长：5小时", texts(sign.findViewById(R.id.service_time)).trim());
        assertEquals(before + 1, server.rows("signs").size());
    }

    /** A code without the "gxzy:" prefix is refused without asking the server; the server's refusal is shown. */
    @Test
    public void wrongCodeAndNotAppliedAreRefused() throws Exception {
        login("370000199001010055");
        SignActivity sign = openSign(new Intent(app, SignActivity.class));
        int before = server.rows("signs").size();
        scan(sign, "2");
        assertEquals("请扫描正确的二维码", ShadowToast.getTextOfLatestToast());
        scan(sign, "gxzy:");
        waitFor(() -> "无效的活动二维码".equals(ShadowToast.getTextOfLatestToast()));

        scan(sign, "gxzy:2");
        waitFor(() -> "你未报名该活动或报名未通过审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.rows("signs").size());
    }

    /** Leaving the sign screen before a location fix ends the location: no fix reaches the closed screen. */
    @Test
    public void leavingBeforeFixEndsLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(SignActivity.class).create().destroy();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowToast.showedToast("定位成功"));
    }

    /** A frame without a code leaves the camera screen open. */
    @Test
    public void frameWithoutCodeKeepsScanning() {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        byte[] blank = new byte[300 * 300 * 3 / 2];
        Arrays.fill(blank, (byte) 200);
        assertFalse(scan.decodeFrame(blank, 300, 300));
        assertFalse(scan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }
}
