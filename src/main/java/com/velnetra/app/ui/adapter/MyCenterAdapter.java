/*
 * Shows MyCenterBean entries as rows in a RecyclerView. Each row has a title, an image and an
 * optional red-dot badge, while the context and items come from BaseRecyclerAdapter. A click on a
 * row is sent, with the position from its last bind, to the onRecyclerViewListener that the base
 * class holds.
 */
package com.velnetra.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.MyCenterBean;
import com.kevin.wraprecyclerview.BaseRecyclerAdapter;

import java.util.LinkedList;

/**
 * 个人中心的RecyclerView
 */

public class MyCenterAdapter extends BaseRecyclerAdapter<MyCenterBean, MyCenterAdapter.MyViewHolder> {

    public MyCenterAdapter(Context context) {
        super(context);
    }

    public MyCenterAdapter(Context mContext, LinkedList<MyCenterBean> mItemLists) {
        super(mContext, mItemLists);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching, so the row keeps the layout params from
        // its XML.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_item_mycenter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MyCenterBean myCenterBean = mItemLists.get(position);
        holder.titleText.setText(myCenterBean.getTitle());
        holder.img.setImageResource(myCenterBean.getImage());
        // The badge is hidden explicitly when the bean has no point, because a recycled holder may
        // still show the dot from its earlier row.
        if (myCenterBean.getPoint()) {
            holder.img.showCirclePointBadge();
        } else {
            holder.img.hiddenBadge();
        }

        holder.position = position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_title)
        TextView titleText;
        @Bind(R.id.iv_img)
        BGABadgeImageView img;

        /**
         * The position from the most recent bind, used when a click is reported.
         */
        int position;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Clicks are ignored while the inherited onRecyclerViewListener is null.
         */
        @OnClick(R.id.home_item_root)
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(v, position);
            }
        }
    }
}
