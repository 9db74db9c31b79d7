package com.velnetra.app.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.HeadFootAdapter;

/**
 * A list with header and footer rows.
 */
public class RecycleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new Adapter(this));
        setContentView(list);
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        final TextView tv;

        HeadViewHolder(View view) {
            super(view);
            tv = (TextView) view;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tv;

        ItemViewHolder(View view) {
            super(view);
            tv = (TextView) view;
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        final TextView tv;

        FootViewHolder(View view) {
            super(view);
            tv = (TextView) view;
        }
    }

    static class Adapter extends HeadFootAdapter<HeadViewHolder, FootViewHolder, ItemViewHolder> {

        final RecycleActivity activity;

        Adapter(RecycleActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public HeadViewHolder onCreateHeaderViewHolder(
                ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_recyleview_header, parent,false);
            return activity.new HeadViewHolder(view);
        }

        @Override
        public ItemViewHolder onCreateItemViewHolder(
                ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(activity).inflate(R.layout.item_recyleview_item, parent,false);
            return activity.new ItemViewHolder(view);
        }

        @Override
        public FootViewHolder onCreateFooterViewHolder(
                ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_recyleview_footer, parent,false);
            return activity.new FootViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(HeadViewHolder holder,
                int position) {

            holder.tv.setTextColor( Color.GREEN);
            holder.tv.setTextSize(30);
            holder.tv.setText("head "+position);
        }

        @Override
        public void onBindItemViewHolder(ItemViewHolder holder,
                int position) {

            holder.tv.setText("item  "+position);
        }

        @Override
        public void onBindFooterViewHolder(FootViewHolder holder,
                int position) {

            holder.tv.setTextColor( Color.BLUE);
            holder.tv.setTextSize(34);
            holder.tv.setText("foot "+position);
        }

        @Override
        public int getHeadViewCount() {
            return 5;

        }

        @Override
        public int getFootViewCount() {
            return 8;
        }

        @Override
        public int getItemViewCount() {
            return 3;
        }

    }
}
