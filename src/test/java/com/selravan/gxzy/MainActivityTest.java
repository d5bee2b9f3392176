/*
 * Launches MainActivity against the test server and waits until the home list holds more than one
 * item. It then prints every visible text and checks that the server's user count appears followed
 * by 人.
 */
package com.selravan.gxzy;

import android.support.v7.widget.RecyclerView;

import com.selravan.gxzy.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    /** The start: MainActivity shows the home page filled from the server. README's start command prints it. */
    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.rlv);
        // Server replies arrive on worker threads, so waitFor drives the main looper until the
        // adapter exists and has filled.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        String shown = texts(activity.getWindow().getDecorView());
        System.out.println("=== main screen ===\n" + shown);
        // The expected count is read from the server's own users table, so the check follows
        // whatever rows the server holds.
        int users = server.rows("users").size();
        assertTrue(shown, shown.contains(users + "人"));
    }
}
