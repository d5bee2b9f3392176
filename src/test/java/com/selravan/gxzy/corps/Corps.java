package com.selravan.gxzy.corps;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.main.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import gxzy.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the organisation tests. */
final class Corps {
    static final String ZHANG = "370000199001010011", LI = "370000199001010022", SUN = "370000199001010055",
            ZHOU = "370000199001010066";

    private Corps() {
    }

    /** The home screen's organisation tile, clicked once the header has come: the Intent it sends. */
    static Intent orgTile() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        AppTest.waitFor(() -> a.findViewById(R.id.org_layout) != null);
        return click(a, a.findViewById(R.id.org_layout));
    }

    static <T extends Activity> ActivityController<T> start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup();
    }

    /** Clicks, lets the click settle (ButterKnife ignores a second click until then), returns the Intent sent. */
    static Intent click(Activity a, View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /** A click on a dialog button or list, whose handler runs through the main looper. */
    static void press(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent click(Activity a, int id) {
        return click(a, a.findViewById(id));
    }

    /** Row i of the list, bound through the list's adapter. */
    static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter ad = rv.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
        ad.bindViewHolder(h, i);
        return h.itemView;
    }

    /** The text of every row but the load-more footer. */
    static String rows(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size(rv); i++) sb.append(AppTest.texts(row(rv, i)));
        return sb.toString();
    }

    static int size(RecyclerView rv) {
        return rv.getAdapter().getItemCount() - 1;
    }

    /** Whether the screen's ProgressLayout covers the page with its spinner or its error. */
    static boolean covered(Activity a) {
        ViewGroup p = a.findViewById(R.id.progress_layout);
        return p.getChildAt(p.getChildCount() - 1).getVisibility() == View.VISIBLE;
    }

    /** n more members of organisation 1, "队员01".."队员nn". */
    static void addMembers(BackendServer server, int n) throws Exception {
        for (int k = 1; k <= n; k++) {
            AppTest.insert(server, "users", new JSONObject().put("name", String.format("队员%02d", k)).put("gid", 1)
                    .put("idcard", "37000020000101" + (1000 + k)).put("tel", "139000000" + (10 + k)));
        }
    }

    static JSONObject byId(BackendServer server, String table, int id) {
        for (JSONObject o : server.rows(table)) if (o.optInt("id") == id) return o;
        return null;
    }
}
