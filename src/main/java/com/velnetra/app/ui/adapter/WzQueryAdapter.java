/*
 * Lists a user's cars in a RecyclerView by plate number and shows a dot badge on cars whose count
 * is positive. Each holder stores the position it was last bound to. Clicks on the row, its update
 * icon or its delete icon are forwarded with that position to the registered
 * OnRecyclerViewListener. notifyDataSetChanged(car) removes a car from the shared list and redraws
 * all rows.
 */
package com.velnetra.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.UserCar;
import com.velnetra.app.ui.utils.ListUtils;

import java.util.List;

public class WzQueryAdapter extends RecyclerView.Adapter {

    private List<UserCar.Car> mList;
    public WzQueryAdapter(List<UserCar.Car> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType ) {
        // Inflated without a parent, so the row gets explicit width and height params here to span
        // the list's width.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyleview_wzquery,null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT); //宽度和高度都设置
        v.setLayoutParams(lp);
        return new WzQueryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        WzQueryViewHolder holder = (WzQueryViewHolder) viewHolder;
        // Refreshed on every bind so a recycled holder reports the row it now shows.
        holder.position = position;
        UserCar.Car car = mList.get(position);
        String mCarNum = car.getCarNum();
        // Inserts a dot after the first two characters, for example "AB1234" becomes "AB▪1234". A
        // plate shorter than two characters makes substring throw.
        mCarNum = mCarNum.substring(0,2) + "▪" + mCarNum.substring(2,mCarNum.length());
        holder.tvCarNum.setText(mCarNum);
        // Both branches are needed because holders are reused, so a zero or negative count must
        // clear a badge left by another car.
        if (car.getNum() > 0) {
            holder.layoutBga.showCirclePointBadge();
        } else {
            holder.layoutBga.hiddenBadge();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * A single holder listens to three views and routes clicks by view id.
     */
    class WzQueryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public View rootView;
        public BGABadgeLinearLayout layoutBga;
        public TextView tvCarNum;

        public ImageView ivUpdate;
        public ImageView ivDelete;
        public int position;

        public WzQueryViewHolder(View itemView) {
            super(itemView);
            tvCarNum = (TextView) itemView.findViewById(R.id.tv_carNum);
            ivUpdate = (ImageView) itemView.findViewById(R.id.im_update);
            ivDelete = (ImageView) itemView.findViewById(R.id.im_delete);
            layoutBga = (BGABadgeLinearLayout) itemView.findViewById(R.id.layout_bgad_bg);
            rootView = itemView.findViewById(R.id.recycler_view_item_view);
            ivUpdate.setOnClickListener(this);
            ivDelete.setOnClickListener(this);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks from other ids are ignored, and with no listener set every click is dropped.
            switch(v.getId()) {
                case R.id.recycler_view_item_view:
                    if (onRecyclerViewListener != null) {
                        onRecyclerViewListener.onItemClick(position);
                    }
                    break;
                case R.id.im_update:
                    if (onRecyclerViewListener != null) {
                        onRecyclerViewListener.onUpdateClick(position);
                    }
                    break;
                case R.id.im_delete:
                    if (onRecyclerViewListener != null) {
                        onRecyclerViewListener.onDeleteClick(position);
                    }
                    break;
            }

        }
    }

    //更新删除
    public void notifyDataSetChanged(UserCar.Car car){
        if (!ListUtils.isEmpty(mList)) {
            mList.remove(car);
            notifyDataSetChanged();
        }
    }

    private OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener){
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    /**
     * Positions passed here are those recorded at the holder's last bind.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        void onUpdateClick(int position);
        void onDeleteClick(int position);
    }

}
