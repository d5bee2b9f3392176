// Stand-in for com.uuzuche.lib_zxing.activity.ZXingLibrary (yipianfengye android-zxingLibrary).
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}
