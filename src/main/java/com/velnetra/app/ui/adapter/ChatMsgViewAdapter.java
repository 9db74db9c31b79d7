package com.velnetra.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.ChatMsgBean;
import com.velnetra.app.ui.engine.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat bubbles: messages from the other user on the left, mine on the right, each under its time.
 */
public class ChatMsgViewAdapter extends BaseAdapter {

    /**
     * Two row types, so a recycled row always has its avatar and bubble on the right side for its
     * message.
     */
    private static final int TYPE_COME = 0;
    private static final int TYPE_TO = 1;

    private final Context mContext;
    private List<ChatMsgBean> mList = new ArrayList<>();

    public ChatMsgViewAdapter(Context context) {
        mContext = context;
    }

    public void refreshData(List<ChatMsgBean> list) {
        // A null list becomes empty. A non-null list is kept as given, not copied, so changes to
        // it show after the next notify.
        mList = list == null ? new ArrayList<ChatMsgBean>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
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
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns (TYPE_COME and
        // TYPE_TO).
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).isComMeg() ? TYPE_COME : TYPE_TO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsgBean msg = mList.get(position);
        boolean come = msg.isComMeg();
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // The side is fixed when the row is created. Reuse depends on the list handing back
            // only rows of the same view type.
            convertView = createRow(holder, come);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.time.setText(msg.getTimeShow());
        // An empty or null time hides the time line.
        holder.time.setVisibility(TextUtils.isEmpty(msg.getTimeShow()) ? View.GONE : View.VISIBLE);
        holder.content.setText(msg.getContent());
        // Setting the default icon also replaces any avatar left from a recycled row. URLs load
        // through Glide as a circle, with the same icon as placeholder.
        if (TextUtils.isEmpty(msg.getUimg())) {
            holder.head.setImageResource(R.mipmap.icon_head_pic);
        } else {
            Glide.with(mContext).load(msg.getUimg()).placeholder(R.mipmap.icon_head_pic)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(holder.head);
        }
        return convertView;
    }

    private View createRow(Holder holder, boolean come) {
        float d = mContext.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int) (10 * d), (int) (8 * d), (int) (10 * d), (int) (8 * d));
        holder.time = new TextView(mContext);
        holder.time.setTextSize(12);
        holder.time.setTextColor(0xff999999);
        holder.time.setGravity(Gravity.CENTER);
        root.addView(holder.time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(mContext);
        // Incoming rows: avatar then bubble, on the left. Outgoing rows: bubble then avatar, on
        // the right. The gap always faces the avatar.
        row.setGravity(come ? Gravity.LEFT : Gravity.RIGHT);
        holder.head = new ImageView(mContext);
        LinearLayout.LayoutParams headLp = new LinearLayout.LayoutParams((int) (40 * d), (int) (40 * d));
        holder.content = new TextView(mContext);
        holder.content.setTextSize(15);
        holder.content.setTextColor(come ? 0xff333333 : 0xffffffff);
        holder.content.setPadding((int) (12 * d), (int) (8 * d), (int) (12 * d), (int) (8 * d));
        // Caps the bubble at 220 dp, so long messages wrap instead of pushing the avatar off
        // screen.
        holder.content.setMaxWidth((int) (220 * d));
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(come ? 0xffffffff : 0xff0099ff);
        bubble.setCornerRadius(8 * d);
        holder.content.setBackgroundDrawable(bubble);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int gap = (int) (8 * d);
        if (come) {
            contentLp.leftMargin = gap;
            row.addView(holder.head, headLp);
            row.addView(holder.content, contentLp);
        } else {
            contentLp.rightMargin = gap;
            row.addView(holder.content, contentLp);
            row.addView(holder.head, headLp);
        }
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private static class Holder {
        TextView time;
        ImageView head;
        TextView content;
    }
}
