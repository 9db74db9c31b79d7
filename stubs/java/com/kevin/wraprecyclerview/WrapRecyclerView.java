// Stand-in for kevin's WrapRecyclerView: a RecyclerView that wraps the adapter it is given in a WrapAdapter (headers, items, footers).
package com.kevin.wraprecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class WrapRecyclerView extends RecyclerView {

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A new adapter gets a new wrapper, so the headers and footers of an earlier one are dropped. */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null || adapter instanceof WrapAdapter ? adapter : new WrapAdapter(adapter));
    }

    @Override
    public WrapAdapter getAdapter() {
        return (WrapAdapter) super.getAdapter();
    }
}
