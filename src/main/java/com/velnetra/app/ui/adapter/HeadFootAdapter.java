package com.velnetra.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter showing header rows, then item rows, then footer rows; each part gets its
 * own holders and is bound with the row's index within that part.
 */
public abstract class HeadFootAdapter<H extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder,
        I extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOT = 2;

    public abstract H onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract I onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract F onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderViewHolder(H holder, int position);

    public abstract void onBindItemViewHolder(I holder, int position);

    public abstract void onBindFooterViewHolder(F holder, int position);

    public abstract int getHeadViewCount();

    public abstract int getFootViewCount();

    public abstract int getItemViewCount();

    @Override
    public int getItemCount() {
        // The three counts must agree with the ones used when binding, or positions fall into the
        // wrong part.
        return getHeadViewCount() + getItemViewCount() + getFootViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Layout: positions below heads are headers, then items, then footers. With 1 header, 3
        // items and 1 footer, position 0 is the header, 1–3 are items bound as 0–2, and 4 is the
        // footer bound as 0.
        if (position < getHeadViewCount()) {
            return TYPE_HEAD;
        }
        return position < getHeadViewCount() + getItemViewCount() ? TYPE_ITEM : TYPE_FOOT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        // viewType is this class's own 0/1/2 code, passed on unchanged to the create methods.
        return viewType == TYPE_ITEM ? onCreateItemViewHolder(parent, viewType) : onCreateFooterViewHolder(parent, viewType);
    }

    /**
     * The casts rely on each holder having been made by the create method of the part its position
     * falls in.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int heads = getHeadViewCount();
        int items = getItemViewCount();
        if (position < heads) {
            onBindHeaderViewHolder((H) holder, position);
        } else if (position < heads + items) {
            onBindItemViewHolder((I) holder, position - heads);
        } else {
            onBindFooterViewHolder((F) holder, position - heads - items);
        }
    }
}
