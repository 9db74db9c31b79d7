package com.velnetra.app.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnetra.app.ui.bean.Pro;

import java.util.List;

/**
 * Cells of the plate-province picker; provinces not flagged are shown grey and cannot be chosen.
 */
public class PopAdapetr extends BaseAdapter {

    private final Context mContext;
    private final List<Pro> mList;

    public PopAdapetr(Context context, List<Pro> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false makes the list ask isEnabled for each cell, so grey provinces cannot be
     * picked; returning true would let every cell be clicked.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // A missing flag counts as not selectable.
        Boolean flag = mList.get(position).getFlag();
        return flag != null && flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        // A recycled cell keeps its padding, gravity and size, so only text and colour are set for
        // each position.
        if (tv == null) {
            tv = new TextView(mContext);
            int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            tv.setPadding(0, pad, 0, pad);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
        }
        tv.setText(mList.get(position).getName());
        // The colour comes from isEnabled, so grey always matches an unclickable cell.
        tv.setTextColor(isEnabled(position) ? 0xff333333 : 0xffcccccc);
        return tv;
    }
}
