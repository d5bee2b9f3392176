/*
 * Stores and reads String, long and boolean values in a private SharedPreferences file named on
 * each call. Reads fall back to fixed defaults when a key is absent.
 */
package com.selravan.gxzy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private shared preferences: (context, file name, key[, value]).
 */
public class SPHelper {
    /**
     * The file is opened by name on every call and nothing is cached here, so saves and reads must
     * pass the same file name to meet.
     */
    private static SharedPreferences sp(Context ctx, String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void saveSpValue(Context ctx, String name, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so an
        // immediate read sees the new value.
        sp(ctx, name).edit().putString(key, value).apply();
    }

    public static void saveSpValue(Context ctx, String name, String key, long value) {
        sp(ctx, name).edit().putLong(key, value).apply();
    }

    public static void saveSpValue(Context ctx, String name, String key, boolean value) {
        sp(ctx, name).edit().putBoolean(key, value).apply();
    }

    // "" when absent.
    public static String getSpStringValue(Context ctx, String name, String key) {
        return sp(ctx, name).getString(key, "");
    }

    // 0 when absent.
    public static long getSpLongValue(Context ctx, String name, String key) {
        return sp(ctx, name).getLong(key, 0);
    }

    // false when absent.
    public static boolean getSpBoolenValue(Context ctx, String name, String key) {
        return sp(ctx, name).getBoolean(key, false);
    }

    /**
     * Removes every key of the named file only; other preference files keep their values.
     */
    public static void clearSp(Context ctx, String name) {
        sp(ctx, name).edit().clear().apply();
    }
}
