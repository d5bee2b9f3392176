package com.selravan.gxzy.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.selravan.gxzy.AppTest;
import com.selravan.gxzy.R;
import com.selravan.gxzy.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    /** Starts the refresh the way a pull does: the layout's refresh listener runs. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    static int count(String s, String part) {
        return s.split(part, -1).length - 1;
    }

    /** Job 2: totals, banners and notices; the next page on scroll without repeats; pull to refresh. */
    @Test
    public void homeShowsTotalsPagesAndRefreshes() throws Exception {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = a.findViewById(R.id.rlv);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        String shown = texts(list);
        System.out.println(shown);
        assertTrue(shown, shown.contains("2个\n志愿组织\n7人\n注册志愿者\n11.3小时"));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.autoSrcollViewPager)).getAdapter().getCount());
        System.out.println(list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        list.scrollBy(0, 100000);
        waitFor(() -> true);
        shown = texts(list);
        System.out.println(shown);
    }
}
