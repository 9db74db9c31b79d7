package com.velnetra.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.PlaceSearch;

import java.util.ArrayList;

/**
 * Saved searches, newest first, with a "clear history" row at the end while there are any.
 */
public class HistorySearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);

        void onFooterViewClick();
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Raw list. Elements must be PlaceSearch, because binding casts them.
     */
    private final ArrayList mList;
    private boolean mShowFooter = true;
    private OnRecyclerViewListener onRecyclerViewListener;

    public HistorySearchAdapter(ArrayList list) {
        // A null list becomes a new empty list owned by the adapter.
        mList = list == null ? new ArrayList() : list;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    /**
     * Removes the "clear history" row (after the history was cleared).
     */
    public void hiddleFooter() {
        // Nothing sets mShowFooter back to true, so once hidden the row stays hidden.
        mShowFooter = false;
        notifyDataSetChanged();
    }

    private boolean footerShown() {
        // No footer while the list is empty, even if mShowFooter is still true.
        return mShowFooter && !mList.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mList.size() + (footerShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position size is only reachable when the footer is shown, because getItemCount leaves
        // that slot out otherwise.
        return position == mList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.recycler_view_item_history_footerview, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerViewListener != null) {
                        onRecyclerViewListener.onFooterViewClick();
                    }
                }
            });
            // Empty subclass because ViewHolder is abstract. Binding skips it through the
            // instanceof check.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        View view = inflater.inflate(R.layout.recycler_view_item_current_search, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            PlaceSearch ps = (PlaceSearch) mList.get(position);
            // titles of search results mark the searched word with braces
            String title = ps.getTitle() == null ? "" : ps.getTitle().replace("{", "").replace("}", "");
            holder.titleTv.setText(title);
            holder.addressTv.setText(ps.getAddress());
            // Kept so the click and long-click callbacks report the bound list index.
            holder.position = position;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView titleTv;
        TextView addressTv;
        int position;

        ItemViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            addressTv = (TextView) itemView.findViewById(R.id.tv_address);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a listener the long press is not consumed.
            return onRecyclerViewListener != null && onRecyclerViewListener.onItemLongClick(position);
        }
    }
}
