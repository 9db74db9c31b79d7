package com.velnetra.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnetra.app.ui.bean.CarsType;

import java.util.List;

/**
 * Rows of the car models of one brand.
 */
public class CarsTypeAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<CarsType> mList;

    public CarsTypeAdapter(Context context, List<CarsType> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the style set when it was made. Only its text is set again here.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(mContext);
            // 15 dp of padding on every side: at density 3 this is 45 px.
            int h = (int) (15 * mContext.getResources().getDisplayMetrics().density);
            tv.setPadding(h, h, h, h);
            tv.setTextSize(16);
            tv.setTextColor(0xff333333);
        }
        tv.setText(mList.get(position).getCarTypeName());
        return tv;
    }
}
