/*
 * Shows a list of Bar items in a RecyclerView as single bars. Each row has a parent box and a
 * child box, plus top and bottom labels. The Bar item supplies the colours, text and exact sizes,
 * and onBindViewHolder applies them to the holder that ItemViewHolder's constructor bound through
 * ButterKnife. refresh swaps the whole list and redraws every row.
 */
package com.velnetra.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.Bar;

import java.util.List;

public class BarAdapter extends RecyclerView.Adapter {
    /**
     * This list must not be null, because getItemCount calls size on it without a check.
     */
    private List<Bar> list;

    public BarAdapter(List<Bar> list) {
        this.list = list;
    }

    /**
     * Replaces the reference rather than copying it, then redraws every row because no ranges are
     * reported.
     */
    public void refresh(List<Bar> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's own layout params, so wrap-content
        // params are set by hand on the next lines.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bar_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        Bar bar = list.get(position);

        itemViewHolder.parentView.setBackgroundColor(bar.getParentBackgroundColor());
        itemViewHolder.childView.setBackgroundColor(bar.getChildBackgroundColor());

        itemViewHolder.topText.setText(bar.getTopText());
        itemViewHolder.bottomText.setText(bar.getBottomText());

        // The cast requires parentView to sit directly in a LinearLayout. Height and width are
        // taken from the Bar as given, so they are pixel sizes or the MATCH_PARENT and
        // WRAP_CONTENT constants.
        LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) itemViewHolder.parentView.getLayoutParams();
        parentParams.height = bar.getParentHeight();
        parentParams.width = bar.getParentWidth();
        itemViewHolder.parentView.setLayoutParams(parentParams);

        // childView's container must also be a LinearLayout for this cast to hold.
        LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) itemViewHolder.childView.getLayoutParams();
        childParams.height = bar.getChildHeight();
        childParams.width = bar.getChildWidth();
        itemViewHolder.childView.setLayoutParams(childParams);

        ((ItemViewHolder) holder).topText.setTextColor(bar.getTopTextColor());
        ((ItemViewHolder) holder).bottomText.setTextColor(bar.getBottomTextColor());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Its fields are filled by ButterKnife from the ids in the annotations, and bind must run
     * before onBindViewHolder uses them.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_bar_root)
        View itemBarRoot;
        @Bind(R.id.item_view)
        View childView;
        @Bind(R.id.view_parent)
        LinearLayout parentView;
        @Bind(R.id.tv_top)
        TextView topText;
        @Bind(R.id.tv_bottom)
        TextView bottomText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
