package com.selravan.gxzy.util;

public class TimeUtils {
    // Current time in milliseconds.
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }
}
