/*
 * Shows MoveCar.Mc entries in a recycler list, with each row's phone, car number and on-off
 * switch. The items and context come from BaseRecyclerAdapter. Each holder remembers the position
 * it was last bound to, and it reports update clicks and switch changes through the single
 * OnChildClickListener set on the adapter.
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

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.MoveCar;
import com.velnetra.app.ui.view.SlideSwitch;
import com.kevin.wraprecyclerview.BaseRecyclerAdapter;

import java.util.LinkedList;

public class MoveCarAdapter extends BaseRecyclerAdapter<MoveCar.Mc, MoveCarAdapter.MyViewHolder> {

    public MoveCarAdapter(Context context) {
        super(context);
    }

    public MoveCarAdapter(Context mContext, LinkedList<MoveCar.Mc> mItemLists) {
        super(mContext, mItemLists);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false keeps the row's layout params from XML
        // without adding the row to the list itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recyleview_movecar, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvPhone.setText(mItemLists.get(position).getPhone());
        holder.tvCarNum.setText(mItemLists.get(position).getCarnum());
        // An offon value of 0 turns the switch on, and any other value turns it off. For example,
        // 1 shows it as off.
        int onoff = mItemLists.get(position).getOffon();
        if (onoff == 0) {
            holder.mSwitch.setState(true);
        } else {
            holder.mSwitch.setState(false);
        }

        // The callbacks report the position from the most recent bind of this holder.
        holder.position = position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements SlideSwitch.SlideListener {
        @Bind(R.id.tv_phone)
        TextView tvPhone;
        @Bind(R.id.tv_carnum)
        TextView tvCarNum;
        @Bind(R.id.slideswitch)
        SlideSwitch mSwitch;
        int position;

        /**
         * The switch cannot be dragged, and this holder is registered once as its listener, so
         * open and close forward switch changes with the holder's stored position.
         */
        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mSwitch.setDragable(false);
            mSwitch.setSlideListener(this);
        }

        /**
         * Does nothing until a listener has been set through setOnChildClickListener.
         */
        @OnClick(R.id.tv_update)
        public void onClick(View v) {
            if (mOnChildClickListener != null) {
                mOnChildClickListener.onClick(v, position);
            }
        }

        /**
         * Reports true for open and false for close, as the status argument of onSwitchChange.
         */
        @Override
        public void open() {
            if (mOnChildClickListener != null) {
                mOnChildClickListener.onSwitchChange(position, true);
            }
        }

        @Override
        public void close() {
            if (mOnChildClickListener != null) {
                mOnChildClickListener.onSwitchChange(position, false);
            }
        }
    }

    /**
     * Item子view的点击事件以及滑动开关事件
     */
    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.mOnChildClickListener = onChildClickListener;
    }

    /**
     * Shared by all holders of this adapter, and null until it is set.
     */
    private OnChildClickListener mOnChildClickListener;

    public interface OnChildClickListener {
        void onClick(View view, int pisition);

        void onSwitchChange(int pisition, boolean status);
    }
}
