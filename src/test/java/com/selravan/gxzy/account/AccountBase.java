package com.selravan.gxzy.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the account tests: the Me tab, clicks, started screens, results, dialogs, SMS codes. */
abstract class AccountBase extends AppTest {
    ActivityController<MainActivity> mainCtl;
    MainActivity main;

    /** The app's start with the Me tab (tab 4) selected; returns the tab's view. */
    View meTab() {
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainCtl.get();
        shadowOf(app).clearNextStartedActivities(); // the permission request at start
        click(((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(4));
        return main.getSupportFragmentManager().findFragmentByTag("page4").getView();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        idle();
        assertTrue(v.performClick());
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen started, which must be c. */
    Intent started(Class<?> c) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c, started(c)).setup().get();
    }

    /** Hands the result callee finished with to caller, as the system does on return. */
    static void relay(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    /** Ticks the given entries of the latest choice dialog and confirms it. */
    static void choose(String... items) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = d.getListView();
        for (String s : items) {
            int i = 0;
            while (!s.equals(lv.getAdapter().getItem(i))) i++;
            lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        }
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Presses the screen's SMS button and returns the code the server logged for tel. */
    String sms(Activity a, int button, String tel) {
        String before = server.lastSms(tel);
        click(a.findViewById(button));
        waitFor(() -> server.lastSms(tel) != null && !server.lastSms(tel).equals(before));
        return server.lastSms(tel);
    }

    /** The Me tab's grid entry with the given name, once the grid has come from the server. */
    static View entry(View me, String name) {
        RecyclerView rv = me.findViewById(R.id.rlv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return row(rv, name);
    }

    /** The list's first row showing text, after laying the whole list out. */
    static View row(RecyclerView rv, String text) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + texts(rv));
    }
}
