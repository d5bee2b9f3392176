package com.selravan.gxzy;

import android.app.Application;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.model.UserModel;
import com.selravan.gxzy.util.RequestUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import cz.msebera.android.httpclient.Header;
import gxzy.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server on a free port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("gxzy.server.url", server.url());
        // The app keeps these as process-wide singletons; each test has a new application.
        reset(UserModel.class, "userModel");
        reset(RequestUtils.class, "requestUtils");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void reset(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds; server replies arrive from worker threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    private ExecutorService inOrder;

    /** From here on the app's requests are sent one at a time, in the order made. */
    protected void repliesInOrder() {
        try {
            Field f = RequestUtils.class.getDeclaredField("client");
            f.setAccessible(true);
            inOrder = Executors.newSingleThreadExecutor();
            ((AsyncHttpClient) f.get(RequestUtils.SharedInstance(app))).setThreadPool(inOrder);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** After repliesInOrder: returns once the app has handled the reply of every request made so far. */
    protected void settle() {
        try {
            inOrder.submit(() -> { }).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Once the first page of ten rows is shown, two scroll events at the list's end before any reply:
     * one more page comes, and the footer still loads the next.
     */
    protected void scrollTwice(RecyclerView rlv) {
        repliesInOrder();
        rlv.scrollBy(0, 100000);
        rlv.scrollBy(0, -1);
        rlv.scrollBy(0, 1);
        settle();
        assertEquals("加载中…\n", footer(rlv));
        assertEquals(21, rlv.getAdapter().getItemCount());
    }

    /** The text of the list's load-more footer (its last item), bound through the list's adapter. */
    public static String footer(RecyclerView rlv) {
        RecyclerView.Adapter ad = rlv.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(rlv, ad.getItemViewType(ad.getItemCount() - 1));
        ad.bindViewHolder(h, ad.getItemCount() - 1);
        return texts(h.itemView);
    }

    /** Starts the refresh the way a pull does: the layout's refresh listener runs. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** Logs in the way BindActivity does: the reply's data goes to UserModel.loginSuccess. */
    protected void login(String idcard) {
        final boolean[] done = {false};
        RequestUtils.SharedInstance(app).doLogin(idcard, "123456", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    JSONObject obj = new JSONObject(new String(body));
                    UserModel.sharedInstance(app).loginSuccess(app, obj.getJSONObject("data").toString());
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                throw new AssertionError(error);
            }
        });
        waitFor(() -> done[0]);
    }

    /** The text of every visible TextView under the view, one per line. */
    /** Adds a row to a server table as the server's own insert does. */
    public static JSONObject insert(BackendServer server, String table, JSONObject row) throws Exception {
        Method m = BackendServer.class.getSuperclass().getDeclaredMethod("insert", String.class, JSONObject.class);
        m.setAccessible(true);
        synchronized (server) {
            return (JSONObject) m.invoke(server, table, row);
        }
    }

    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
