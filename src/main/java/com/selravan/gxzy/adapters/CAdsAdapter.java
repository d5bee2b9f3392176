/*
 * A PagerAdapter that creates one ImageView per ContentValues entry on demand. Each image loads
 * its "pic" through Glide with centre crop, and a tap passes the entry's "title" and "url" to
 * ToolsUtil.checkUrl. destroyItem removes the same view that instantiateItem returned as the page
 * key.
 */
package com.selravan.gxzy.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selravan.gxzy.util.ToolsUtil;

import java.util.ArrayList;

/**
 * 轮播图：每条数据一页图片（pic），点击打开它的链接（url）
 */
public class CAdsAdapter extends PagerAdapter {
    private Context context;
    /**
     * Held by reference; after the list changes, the adapter has to be notified before the pager
     * sees the new count.
     */
    private ArrayList<ContentValues> dataList;

    public CAdsAdapter(Context context, ArrayList<ContentValues> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the ImageView itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final so the click listener reads this page's entry, whatever position is shown later.
        final ContentValues values = dataList.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(values.getAsString("pic")).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsUtil.checkUrl(context, values.getAsString("title"), values.getAsString("url"));
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page's ImageView, so it can be removed directly.
        container.removeView((View) object);
    }
}
