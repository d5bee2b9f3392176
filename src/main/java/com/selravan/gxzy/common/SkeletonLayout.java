/*
 * Shows placeholder rows in place of its first child while content loads. init adds a hidden
 * vertical container after that child, and load fills it with the chosen number of copies of a
 * layout. show swaps the child for the container, and hide removes the container and brings the
 * child back. init must run before load, since load writes into the container that init creates.
 */
package com.selravan.gxzy.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class SkeletonLayout extends LinearLayout {
    private Context context;
    private LinearLayout container;
    private View sourceView;
    /**
     * Number of copies that load inflates; it is 1 unless number is called first, and 0 adds none.
     */
    private int mcount = 1;

    public SkeletonLayout(Context context) {
        super(context);
        sourceView = null;
        this.context = context;
    }

    public SkeletonLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        sourceView = null;
        this.context = context;
    }

    public SkeletonLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sourceView = null;
        this.context = context;
    }

    public SkeletonLayout init() {
        sourceView = this.getChildAt(0);
        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        container.setLayoutParams(ll);
        this.addView(container);
        container.setVisibility(GONE);
        return this;
    }

    public SkeletonLayout number(int number){
        mcount = number;
        return this;
    }

    public SkeletonLayout load(int layoutId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0;i < mcount;i++) {
            // Each copy is inflated with no parent and then added, so calling load twice adds both
            // sets.
            View view = inflater.inflate(layoutId,null);
            container.addView(view);
        }
        return this;
    }

    public void show() {
        // Before init the container is null, so show and hide do nothing.
        if (container != null) {
            sourceView.setVisibility(GONE);
            container.setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (container != null) {
            this.removeView(container);
            sourceView.setVisibility(VISIBLE);
        }
    }

}
