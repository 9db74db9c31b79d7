package com.velnetra.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * A list with header and footer rows (its adapter is RecycleActivity$1). No anonymous class here:
 * that name is taken by the adapter.
 */
public class RecycleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is the whole content view, built in code with no layout file.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecycleActivity$1(this));
        setContentView(list);
    }

    /**
     * Each holder casts its row view to TextView, so the adapter must create TextView rows or
     * construction throws.
     */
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
}
