/*
 * Shows WeatherAfter items in a RecyclerView, one row per item with week, temperature, date and an
 * icon. Items live in the base adapter's mItemLists. onCreateViewHolder inflates a row, and its
 * views are injected into MyViewHolder by ButterKnife. onBindViewHolder then fills them from the
 * item at the given position and loads the icon from the item's URL with Glide.
 */
package com.velnetra.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.WeatherAfter;
import com.bumptech.glide.Glide;
import com.kevin.wraprecyclerview.BaseRecyclerAdapter;

import java.util.LinkedList;

public class WeatherAdapter extends BaseRecyclerAdapter<WeatherAfter,WeatherAdapter.MyViewHolder> {

    public  WeatherAdapter(Context mContext){
        super(mContext);
    }

    public WeatherAdapter(Context mContext, LinkedList<WeatherAfter> mItemLists) {
        super(mContext, mItemLists);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without adding it, since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_item_weather, parent, false);
        MyViewHolder viewHolder= new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        WeatherAfter weatherAfter =  mItemLists.get(position);
        holder.tvWeek.setText(weatherAfter.getWeek());
        holder.tvTemp.setText(weatherAfter.getTemp());
        holder.tvDate.setText(weatherAfter.getDate());
        // One default image serves as both placeholder and error image, so the icon slot shows it
        // while loading and after a failed load.
        Glide.with(mContext)
                .load(weatherAfter.getUrl())
                .placeholder(R.mipmap.ic_weather_small_default)
                .error(R.mipmap.ic_weather_small_default)
                .into(holder.ivImae);

        holder.position=position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder  {
        @Bind(R.id.tv_week)
        TextView tvWeek;
        @Bind(R.id.tv_temp)
        TextView tvTemp;
        @Bind(R.id.tv_date)
        TextView tvDate;
        @Bind(R.id.iv_icon)
        ImageView ivImae;
        int position;

        public MyViewHolder(View view) {
            super(view);
            // Runs the generated ViewBinder, so the @Bind fields are set only after this call.
            ButterKnife.bind(this, itemView);
        }



    }
}
