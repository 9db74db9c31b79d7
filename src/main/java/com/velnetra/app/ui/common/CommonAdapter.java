package com.velnetra.app.ui.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter for one row layout: rows are bound through convert() with a reusable ViewHolder.
 * The given list is used as is, so changes to it show after notifyDataSetChanged().
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Not null-safe, unlike getCount; with a null list the count is 0, so no item is ever
        // asked for.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        // Rows are recycled, so convert must set every view it touches, or a row shows the
        // previous item's values.
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * 绑定一行的数据
     */
    public abstract void convert(ViewHolder holder, T item);
}
