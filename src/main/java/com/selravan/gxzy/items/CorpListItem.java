/*
 * Shows an organisation as a RankCorpItem row with rank 0, then hides the rank number view after
 * the parent has bound it.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 选择组织列表的行：和组织排行 RankCorpItem 相同，但没有名次，点击进入组织详情
 */
public class CorpListItem extends RankCorpItem {
    public CorpListItem(Context context, ContentValues contentValues) {
        // Rank 0 only fills the constructor argument; the number view is hidden in handleView.
        super(context, contentValues, 0);
    }

    @Override
    public void handleView(RecyclerView.ViewHolder holder, int position) {
        super.handleView(holder, position);
        ((RankCorpView) holder).itemNumber.setVisibility(View.GONE);
    }
}
