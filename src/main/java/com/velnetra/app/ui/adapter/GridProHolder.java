package com.velnetra.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.orhanobut.dialogplus.HolderAdapter;
import com.orhanobut.dialogplus.OnHolderListener;

/**
 * DialogPlus content: header, a grid of the given number of columns, footer.
 */
public class GridProHolder implements HolderAdapter, AdapterView.OnItemClickListener {

    private final int columnNumber;
    private LinearLayout rootView;
    private LinearLayout headerContainer;
    private LinearLayout footerContainer;
    private GridView gridView;
    private View headerView;
    private View footerView;
    private OnHolderListener listener;
    private View.OnKeyListener keyListener;
    private int backgroundResource;

    public GridProHolder(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    @Override
    public void addHeader(View view) {
        // Null views are ignored. The containers only exist after getView, so headers and footers
        // must be added after it.
        if (view == null) {
            return;
        }
        headerContainer.addView(view);
        headerView = view;
    }

    @Override
    public void addFooter(View view) {
        if (view == null) {
            return;
        }
        footerContainer.addView(view);
        footerView = view;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        // gridView is created in getView, so the adapter can only be set after that.
        gridView.setAdapter(adapter);
    }

    @Override
    public void setBackgroundResource(int colorResource) {
        // Only stored here. It is applied when getView builds the root, so it must be set before
        // getView.
        backgroundResource = colorResource;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        rootView = new LinearLayout(parent.getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundResource(backgroundResource);
        headerContainer = new LinearLayout(parent.getContext());
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        footerContainer = new LinearLayout(parent.getContext());
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        gridView = new GridView(parent.getContext());
        // columnNumber comes from the constructor and cannot change afterwards.
        gridView.setNumColumns(columnNumber);
        gridView.setOnItemClickListener(this);
        gridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // keyListener is read at each key event, so it can be set after getView. With none
                // set, the key is not consumed.
                return keyListener != null && keyListener.onKey(v, keyCode, event);
            }
        });
        rootView.addView(headerContainer);
        rootView.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(footerContainer);
        return rootView;
    }

    @Override
    public void setOnItemClickListener(OnHolderListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public View getInflatedView() {
        return rootView;
    }

    @Override
    public View getHeader() {
        return headerView;
    }

    @Override
    public View getFooter() {
        return footerView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // Passes the item the grid's adapter holds at that position, with the row view and
            // index.
            listener.onItemClick(parent.getItemAtPosition(position), view, position);
        }
    }
}
