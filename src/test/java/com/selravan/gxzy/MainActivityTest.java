package com.selravan.gxzy;

import com.selravan.gxzy.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void start() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(a);
    }
}
