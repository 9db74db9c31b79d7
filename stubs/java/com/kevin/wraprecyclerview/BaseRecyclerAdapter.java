// Stand-in for kevin's BaseRecyclerAdapter: a RecyclerView adapter over a list of items, with a click listener for subclasses.
package com.kevin.wraprecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected List<T> mItemLists;
    protected OnRecyclerViewListener onRecyclerViewListener;

    public BaseRecyclerAdapter(Context context) {
        this(context, new LinkedList<T>());
    }

    public BaseRecyclerAdapter(Context context, LinkedList<T> itemLists) {
        mContext = context;
        mItemLists = itemLists;
    }

    public void setItemLists(List<T> itemLists) {
        mItemLists = itemLists;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        onRecyclerViewListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItemLists == null ? 0 : mItemLists.size();
    }

    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(int position);
    }
}
