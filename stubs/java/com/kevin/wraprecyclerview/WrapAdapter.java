// Stand-in for kevin's WrapAdapter: shows header views, then the wrapped adapter's items, then footer views (full width in a grid).
package com.kevin.wraprecyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = Integer.MIN_VALUE;
    private static final int FOOTER = Integer.MIN_VALUE / 2;
    private final RecyclerView.Adapter mInner;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private boolean mFooterVisible = true;

    WrapAdapter(RecyclerView.Adapter inner) {
        mInner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        mHeaders.add(fullWidth(view));
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFooters.add(fullWidth(view));
        notifyDataSetChanged();
    }

    public void setFooterVisibility(boolean visible) {
        mFooterVisible = visible;
        notifyDataSetChanged();
    }

    private static View fullWidth(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    private boolean isItem(int position) {
        return position >= mHeaders.size() && position < mHeaders.size() + mInner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mInner.getItemCount() + (mFooterVisible ? mFooters.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int items = mInner.getItemCount();
        if (position < mHeaders.size()) return HEADER + position;
        if (position < mHeaders.size() + items) return mInner.getItemViewType(position - mHeaders.size());
        return FOOTER + position - mHeaders.size() - items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType >= HEADER && viewType < HEADER + mHeaders.size()) {
            view = mHeaders.get(viewType - HEADER);
        } else if (viewType >= FOOTER && viewType < FOOTER + mFooters.size()) {
            view = mFooters.get(viewType - FOOTER);
        } else {
            return mInner.onCreateViewHolder(parent, viewType);
        }
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isItem(position)) mInner.onBindViewHolder(holder, position - mHeaders.size());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isItem(position) ? inner.getSpanSize(position - mHeaders.size()) : grid.getSpanCount();
                }
            });
        }
    }
}
