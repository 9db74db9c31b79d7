/*
 * Lists place search results in a RecyclerView, with each row showing a title and an address.
 * Titles containing braces are coloured with ColorPhrase. Clicks and long clicks on a row are
 * passed to an OnRecyclerViewListener together with the position stored in the holder at bind
 * time.
 */
package com.velnetra.app.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.PlaceSearch;
import com.velnetra.app.ui.utils.ColorPhrase;

import java.util.List;

public class SearchViewAdapter extends RecyclerView.Adapter {
    private OnRecyclerViewListener onRecyclerViewListener;
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }
    private List<PlaceSearch> mList;



    public SearchViewAdapter(List<PlaceSearch> list) {
        mList = list;
    }

    /**
     * Only swaps the list reference, so the caller must notify the adapter before the rows change.
     */
    public void refreshData(List<PlaceSearch> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the width and height are set here explicitly: full width and
        // content height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item_current_search, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SearchViewHolder holder = (SearchViewHolder) viewHolder;
        PlaceSearch ps = mList.get(position);
        String title = ps.getTitle();
        // For a title such as "{Cafe} Central", ColorPhrase gives the part inside the braces the
        // inner colour and the rest the outer colour.
        if (title.contains("{") && title.contains("}")) {
            CharSequence titleChar = ColorPhrase.from(title).withSeparator("{}")
                    .innerColor(Color.parseColor("#0099ff"))
                    .outerColor(Color.parseColor("#4f4f4f"))
                    .format();
            holder.titleTv.setText(titleChar);
        } else {
            holder.titleTv.setText(title);
        }
        holder.addressTv.setText(ps.getAddress());
        // Saved for the click handlers. It stays correct only until the list changes without a
        // rebind.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        // Expects a non-null list.
        return mList.size();
    }


    /**
     * Inner rather than static, so its handlers can read the adapter's current listener.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_title)
        TextView titleTv;
        @Bind(R.id.tv_address)
        TextView addressTv;
        public int position;

        public SearchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.recycler_view_item_view)
        public void onClick(View view) {
            if (null != onRecyclerViewListener) {
                onRecyclerViewListener.onItemClick(position);
            }
        }

        @OnLongClick(R.id.recycler_view_item_view)
        public boolean onLongClick(View view) {
            if (null != onRecyclerViewListener) {
                return onRecyclerViewListener.onItemLongClick(position);
            }
            // Returning false when no listener is set leaves the long press unconsumed.
            return false;
        }
    }

    public interface OnRecyclerViewListener {

        boolean onItemLongClick(int position);

        void onItemClick(int position);
    }
}
