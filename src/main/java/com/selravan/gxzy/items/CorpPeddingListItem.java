/*
 * Turns ActivityPendingUserItem's generic click listener into a doCheck callback carrying the
 * applicant's mid, the pass/reject code and the row itself.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.selravan.gxzy.views.RecycleItemInterface;

/**
 * 待审核列表的申请人行：和 ActivityPendingUserItem 相同，审核结果交给 OnCheckClick
 */
public class CorpPeddingListItem extends ActivityPendingUserItem {

    public interface OnCheckClick {
        /**
         * @param mids 申请人的 mid
         * @param type 1 通过，-1 拒绝
         * @param item 这一行
         */
        void doCheck(String mids, int type, RecycleItemInterface item);
    }

    public CorpPeddingListItem(Context context, ContentValues contentValues) {
        super(context, contentValues);
    }

    public void setOnCheckClickListener(final OnCheckClick onCheckClick) {
        // Replaces any listener set before. The callback reads mid from the row's ContentValues at
        // click time, not when the listener is set.
        setListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int type, long position) {
                // ActivityPendingUserItem 把 1/-1 放在 position 参数里
                onCheckClick.doCheck(getContentValues().getAsString("mid"), type, CorpPeddingListItem.this);
            }
        });
    }
}
