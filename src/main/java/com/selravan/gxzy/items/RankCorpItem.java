/*
 * Renders one ranked entry from a ContentValues record and a rank number fixed at construction.
 * handleView fills the name, a line with both hour totals, the activity count and the avatar. It
 * then prints the rank padded to two digits and opens CorpInfoActivity for that record on tap. The
 * holder comes from getViewHolder and the layout from getViewType.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.mine.CorpInfoActivity;
import com.selravan.gxzy.util.Constants;
import com.selravan.gxzy.views.RecycleItemInterface;

import java.util.Locale;

public class RankCorpItem implements RecycleItemInterface {

    /**
     * Read by key on each bind: name, time, year_time, act_num, avatar and id.
     */
    private ContentValues contentValues;
    private Context context;
    /**
     * Shown as the rank; the adapter position passed to handleView is not used for it.
     */
    private int rankNumber;

    public RankCorpItem(Context context, ContentValues contentValues, int number) {
        this.context = context;
        this.contentValues = contentValues;
        this.rankNumber = number;
    }

    @Override
    public void handleView(RecyclerView.ViewHolder holder, int position) {
        RankCorpView corpView = (RankCorpView) holder;
        corpView.itemName.setText(contentValues.getAsString("name"));
        // Both hour values go in as strings, so %s prints them exactly as stored, with no
        // rounding.
        String _time = String.format(Locale.CHINESE
                , "总：%s小时  年：%s小时"
                , contentValues.getAsString("time")
                , contentValues.getAsString("year_time"));
        corpView.itemTime.setText(_time);
        String _desc = "已活动" + contentValues.getAsString("act_num") + "次";
        corpView.itemDesc.setText(_desc);
        // Loads the avatar address into the round head view with the shared request options from
        // Constants.
        Glide.with(context)
                .load(contentValues.getAsString("avatar"))
                .apply(Constants.recOptions)
                .into(corpView.itemHead);
        String _number;
        // Single digits get a leading zero: rank 7 shows "07", 12 shows "12" and 123 stays "123".
        if (rankNumber < 10) {
            _number = "0" + rankNumber;
        } else {
            _number = String.valueOf(rankNumber);
        }
        corpView.itemNumber.setText(_number);
        // Longer ranks shrink the font: "123" gets 11sp and "1000" gets 9sp. Two-digit text gets
        // the layout's 14sp back, also on a holder that showed a longer rank.
        if (_number.length() >= 4) {
            corpView.itemNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        } else if (_number.length() >= 3) {
            corpView.itemNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        } else {
            corpView.itemNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        corpView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs an Activity context, since the intent sets no new-task flag.
                Intent intent = new Intent(context, CorpInfoActivity.class);
                Bundle bundle = new Bundle();
                // The record's id goes to the detail screen as corpid and its name as title.
                bundle.putString("corpid", contentValues.getAsString("id"));
                bundle.putString("title", contentValues.getAsString("name"));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new RankCorpView(view);
    }

    @Override
    public int getViewType() {
        return R.layout.rank_corp_item;
    }

    public class RankCorpView extends RecyclerView.ViewHolder {

        TextView itemNumber;
        RoundedImageView itemHead;
        TextView itemName;
        TextView itemTime;
        TextView itemDesc;

        public RankCorpView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
