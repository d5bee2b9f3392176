/*
 * Reuses RankPeopleFragment's paged ranking list, overriding only the ranking type it requests and
 * the row class it builds for each entry.
 */
package com.selravan.gxzy.fragments;

import android.content.ContentValues;

import com.selravan.gxzy.items.RankCorpItem;
import com.selravan.gxzy.views.RecycleItemInterface;

/**
 * Paged organisation ranking: RankPeopleFragment with ranking type 1 and RankCorpItem rows.
 */
public class RankCorpFragment extends RankPeopleFragment {

    @Override
    protected int getRankType() {
        return 1;
    }

    @Override
    protected RecycleItemInterface createItem(ContentValues values, int rank) {
        return new RankCorpItem(getContext(), values, rank);
    }
}
