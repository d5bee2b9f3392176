/*
 * Shows one ranked entry from a ContentValues record. The row has a name, total and yearly hours
 * in separate views, and an avatar. It also has a rank number fixed at construction, padded to two
 * digits, with a font size chosen by its length.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.util.Constants;
import com.selravan.gxzy.views.RecycleItemInterface;

import java.util.Locale;

public class RankItem implements RecycleItemInterface {

    private ContentValues contentValues;
    private Context context;
    /**
     * Displayed rank, independent of the position passed to handleView.
     */
    private int rankNumber;

    public RankItem(Context context, ContentValues contentValues, int number) {
        this.context = context;
        this.contentValues = contentValues;
        this.rankNumber = number;
    }

    @Override
    public void handleView(RecyclerView.ViewHolder holder, int position) {
        RankView rankView = (RankView) holder;
        rankView.itemName.setText(contentValues.getAsString("name"));
        // The two hour figures fill separate views here, each with its own label and the stored
        // string inserted as is.
        rankView.itemTimeTotal.setText(String.format(Locale.CHINESE, "总：%s小时", contentValues.getAsString("time")));
        rankView.itemTimeYear.setText(String.format(Locale.CHINESE, "年度：%s小时", contentValues.getAsString("year_time")));
        // Glide loads the avatar address into the round head view using the shared options in
        // Constants.
        Glide.with(context)
                .load(contentValues.getAsString("avatar"))
                .apply(Constants.recOptions)
                .into(rankView.itemHead);
        String _number;
        // Pads one digit with a zero, so 3 becomes "03" and takes the 14sp branch below; 150 stays
        // "150" and gets 11sp.
        if (rankNumber < 10) {
            _number = "0" + rankNumber;
        } else {
            _number = String.valueOf(rankNumber);
        }
        rankView.itemNumber.setText(_number);
        // Ranks from 100 to 999 get 11sp, and four or more digits get 9sp. Shorter text gets the
        // layout's 14sp back, also on a holder that showed a longer rank.
        if (_number.length() >= 4) {
            rankView.itemNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        } else if (_number.length() >= 3) {
            rankView.itemNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        } else {
            rankView.itemNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new RankView(view);
    }

    @Override
    public int getViewType() {
        // The layout resource id doubles as the view type for this row.
        return R.layout.rank_list_item;
    }

    public class RankView extends RecyclerView.ViewHolder {

        RoundedImageView itemHead;
        TextView itemName;
        TextView itemTimeTotal;
        TextView itemTimeYear;
        TextView itemNumber;

        public RankView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
