/*
 * Wraps ActivityUserItem as an organisation member row. It maps its own 0/1 mode onto the parent's
 * row types and hides the dial button unless the mode is 1.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 组织成员行：和 ActivityUserItem 相同，只是模式编号不同
 */
public class CorpInfoItem extends ActivityUserItem {
    private int type;

    /**
     * @param type 1 显示勾选框（删除成员、转让组织），0 只显示成员
     */
    public CorpInfoItem(Context context, ContentValues contentValues, int type) {
        super(context, contentValues);
        this.type = type;
        // ActivityUserItem 中 1 是拨号按钮，其他是勾选框
        setType(type == 1 ? 2 : 1);
    }

    @Override
    public void handleView(RecyclerView.ViewHolder viewHolder, int position) {
        super.handleView(viewHolder, position);
        // Tests the constructor's mode, kept in this class's own field rather than the mapped
        // value passed to setType.
        if (type != 1) {
            ((UserView) viewHolder).dialBtn.setVisibility(View.GONE);
        }
    }
}
