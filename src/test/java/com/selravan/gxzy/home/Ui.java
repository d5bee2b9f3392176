package com.selravan.gxzy.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import android.widget.EditText;

import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.BindActivity;
import com.selravan.gxzy.main.MainActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests of this folder. */
final class Ui {
    private Ui() {
    }

    /** The text of every row of the list, each row bound through the list's adapter. */
    static String rows(RecyclerView rv) {
        RecyclerView.Adapter ad = rv.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            sb.append(AppTest.texts(h.itemView));
        }
        return sb.toString();
    }

    /** The home screen once its header has come from the server. */
    static MainActivity home() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        AppTest.waitFor(() -> a.findViewById(R.id.scan_layout) != null);
        return a;
    }

    /** Clicks a view of the screen and returns the Intent the screen sent. */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Logs in on the login screen opened with the Intent; returns that screen, finished with its result. */
    static BindActivity signIn(Intent intent, String idcard) {
        BindActivity b = Robolectric.buildActivity(BindActivity.class, intent).setup().get();
        ((EditText) b.findViewById(R.id.idcard)).setText(idcard);
        ((EditText) b.findViewById(R.id.password)).setText("123456");
        b.findViewById(R.id.dosubmit).performClick();
        AppTest.waitFor(b::isFinishing);
        return b;
    }

    static int count(String s, String part) {
        return s.split(part, -1).length - 1;
    }
}
