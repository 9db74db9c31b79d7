package com.velnetra.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kevin.wraprecyclerview.BaseRecyclerAdapter;
import com.velnetra.app.ui.bean.CarInputPast;

/**
 * Cars entered before on the insurance-quote form: plate number and owner; a tap picks the car.
 */
public class CarInputAdapter extends BaseRecyclerAdapter<CarInputPast, CarInputAdapter.MyViewHolder> {

    public CarInputAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes below are in dp, turned into pixels: 15 dp at density 2 gives 30 px.
        float d = mContext.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(mContext);
        row.setPadding((int) (15 * d), (int) (12 * d), (int) (15 * d), (int) (12 * d));
        row.setBackgroundColor(0xffffffff);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView carNo = new TextView(mContext);
        carNo.setTextSize(16);
        carNo.setTextColor(0xff333333);
        // Width 0 with weight 1 gives the plate all the spare width and pushes the owner to the
        // right edge.
        row.addView(carNo, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView owner = new TextView(mContext);
        owner.setTextColor(0xff888888);
        row.addView(owner);
        return new MyViewHolder(row, carNo, owner);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CarInputPast past = mItemLists.get(position);
        holder.carNo.setText(past.getCarNo());
        holder.owner.setText(past.getCarOwner());
        // Kept for the click handler, which reports this bound index, not the holder's current
        // adapter position.
        holder.position = position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView carNo;
        final TextView owner;
        int position;

        MyViewHolder(View itemView, TextView carNo, TextView owner) {
            super(itemView);
            this.carNo = carNo;
            this.owner = owner;
            // The whole row takes the tap. Nothing happens when no listener is set.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(v, position);
            }
        }
    }
}
