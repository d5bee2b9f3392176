/*
 * Shows a list of items that each supply their own layout, view holder and binding, with an
 * optional load-more footer as the last row. getItemViewType gives every position its own type,
 * baseCount plus position. onCreateViewHolder turns that type back into the item that builds the
 * holder. notifyDataChanged moves baseCount forward before refreshing. The footer holder is kept
 * so that later calls to updateLoadState reach it.
 */
package com.selravan.gxzy.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selravan.gxzy.R;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<RecycleItemInterface> dataList;
    private Context context;

    private boolean isNeedLoadMore = false;
    /**
     * The footer's view type. getItemViewType returns it for the one position past the list.
     */
    private int TypeFooter = 1_000_000;
    private LoadMoreViewHolder loadMoreViewHolder;

    /**
     * Kept because the footer may not exist yet when the state changes; onCreateViewHolder applies
     * it to a new footer holder.
     */
    private int loadState = 1;
    public RecyclerViewAdapter(Context context, ArrayList<RecycleItemInterface> dataList){
        this.context = context;
        this.dataList = dataList;

    }

    public boolean isNeedLoadMore() {
        return isNeedLoadMore;
    }
    public void setNeedLoadMore(boolean needLoadMore) {
        isNeedLoadMore = needLoadMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TypeFooter){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
            loadMoreViewHolder = new LoadMoreViewHolder(view);
            loadMoreViewHolder.updateState(loadState);

            return loadMoreViewHolder;
        }

        // Subtracting baseCount recovers the position encoded by getItemViewType. For example,
        // with baseCount 5, position 2 yields type 7, and 7 - 5 selects item 2.
        RecycleItemInterface rcItemInterface =  dataList.get(viewType-baseCount);
        return  rcItemInterface.getViewHolder(LayoutInflater.from(parent.getContext()).inflate(rcItemInterface.getViewType(), parent, false));
    }

    private int baseCount = 0;  // viewType的基数
    private int typeEnd = 0;  // one past the highest item type handed out
    @Override
    public int getItemViewType(int position) {

        // This position exists only when isNeedLoadMore adds the extra row in getItemCount.
        if(position >= dataList.size() ){
            return TypeFooter;
        }

        typeEnd = Math.max(typeEnd, baseCount + position + 1);
        return baseCount + position;
    }


    public void updateLoadState(int state){
        loadState = state;

        // The holder stays null until the footer is first created; until then the state waits in
        // loadState.
        if(loadMoreViewHolder != null)
            loadMoreViewHolder.updateState(state);
    }

    public void notifyDataChanged(){
        // Shifts every item type past all types handed out so far, so no cached holder of an
        // old row is reused, even when the list got shorter.
        baseCount = typeEnd;

        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer binds nothing here; updateLoadState alone drives its content.
        if (holder instanceof LoadMoreViewHolder ) {
            return;
        }

        if(position < dataList.size())
            dataList.get(position).handleView(holder,position);
    }


    @Override
    public int getItemCount() {
        return dataList.size() + ( isNeedLoadMore ? 1 : 0);
    }

}
