package com.selravan.gxzy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the activity/requirement tests: open screens, type, click, pick dates. */
abstract class Flow extends AppTest {
    static final String LEADER = "370000199001010011", MEMBER = "370000199001010022";

    /** Starts the app, opens the Me tab and taps its function `name`. */
    static MainActivity meFunction(String name) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(((ViewGroup) main.findViewById(com.selravan.gxzy.R.id.main_tabs)).getChildAt(4));
        waitFor(() -> find(main.getWindow().getDecorView(), name) != null);
        clickText(main, name);
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    /** Opens the screen that `from` started last; it must be of class c. */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    /** Hands the result `child` finished with back to `from`, which started it. */
    static void back(Activity from, Activity child) {
        assertTrue("still open", child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String shown(Activity a) {
        idle();
        return texts(a.getWindow().getDecorView());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible TextView whose text is s, or null. */
    static TextView find(View v, String s) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The text s, or its nearest ancestor that listens for clicks (its row). */
    static View clickable(Activity a, String s) {
        View v = find(a.getWindow().getDecorView(), s);
        assertNotNull(s + " not shown", v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    static void clickText(Activity a, String s) {
        click(clickable(a, s));
    }

    /** Waits until the list has at least n rows besides the load-more footer (type 1_000_000), and lays them out. */
    static void rows(RecyclerView rlv, int n) {
        waitFor(() -> {
            RecyclerView.Adapter<?> ad = rlv.getAdapter();
            int c = ad == null ? 0 : ad.getItemCount();
            return c > 0 && c - (ad.getItemViewType(c - 1) == 1_000_000 ? 1 : 0) >= n;
        });
        idle();
    }

    /** Scrolls the screen's list (R.id.rlv) row by row until the text s shows; false if it never does. */
    static boolean see(Activity a, String s) {
        RecyclerView rlv = a.findViewById(com.selravan.gxzy.R.id.rlv);
        for (int i = 0; i < rlv.getAdapter().getItemCount(); i++) {
            rlv.scrollToPosition(i);
            idle();
            if (find(a.getWindow().getDecorView(), s) != null) return true;
        }
        return false;
    }

    /**
     * Once the first page of the screen's list (R.id.rlv) is shown, two scroll events at its end
     * before any reply: one more page comes, and the footer still loads the next.
     */
    void scrollTwice(Activity a) {
        RecyclerView rlv = a.findViewById(com.selravan.gxzy.R.id.rlv);
        rows(rlv, 10);
        scrollTwice(rlv);
    }

    static View row(RecyclerView rlv, int pos) {
        rlv.scrollToPosition(pos);
        idle();
        return rlv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Answers the date dialog and then the time dialog that DatePickerDialog(context, 0, 0) shows. */
    static void pickDateTime(int y, int month, int d, int h, int min) {
        android.app.DatePickerDialog dp = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(y, month - 1, d);
        press(dp);
        android.app.TimePickerDialog tp = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(h, min);
        press(tp);
    }

    static void press(Dialog d) {
        click(((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
