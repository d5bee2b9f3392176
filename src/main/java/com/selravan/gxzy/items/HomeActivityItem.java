/*
 * Builds an InformItem row with a null third argument; all display and click behaviour comes from
 * InformItem.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;

/**
 * 首页、活动公示、搜索结果和看频道里的新闻行：和新闻公告的 InformItem 相同
 */
public class HomeActivityItem extends InformItem {
    public HomeActivityItem(Context context, ContentValues contentValues) {
        super(context, contentValues, null);
    }
}
