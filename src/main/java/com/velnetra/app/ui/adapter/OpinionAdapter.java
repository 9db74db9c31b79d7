/*
 * Shows a RecyclerView list of feedback entries, each pairing a submitted item (title, content,
 * commit time) with an optional reply (second title, reply content, reply time).
 * onCreateViewHolder inflates one row layout and wraps it in OpinionViewHolder, whose fields
 * ButterKnife fills from the layout ids. onBindViewHolder then copies one entry, chosen by
 * position, into those fields.
 */
package com.velnetra.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.OpinionBack;

import java.util.List;

public class OpinionAdapter extends RecyclerView.Adapter {

    /**
     * The constructor stores the caller's list itself, so later edits to it show only after the
     * adapter is notified.
     */
    private List<OpinionBack.Opinion> mList;

    public OpinionAdapter(List<OpinionBack.Opinion> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent drops the XML root's layout params, so the next two lines
        // set full width and content height explicitly.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item_opinion, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new OpinionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OpinionViewHolder holder = (OpinionViewHolder) viewHolder;
        OpinionBack.Opinion opinion = mList.get(position);
        holder.tvTitle.setText(opinion.getTitle());
        // The leading spaces indent the text's first line; the reply content below uses five
        // spaces instead of six.
        holder.tvContent.setText("      "+opinion.getContent());
        holder.tvDate.setText(opinion.getCommittime());

        // Each reply field is set GONE when empty and VISIBLE otherwise. Both branches are needed
        // because a recycled holder keeps the visibility left by the row it last showed.
        if (!TextUtils.isEmpty(opinion.getTitle2())){
            holder.tvTitle2.setVisibility(View.VISIBLE);
            holder.tvTitle2.setText(opinion.getTitle2());
        }else {
            holder.tvTitle2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(opinion.getContentBack())){
            holder.tvContent2.setVisibility(View.VISIBLE);
            holder.tvContent2.setText("     "+opinion.getContentBack());
        }else {
            holder.tvContent2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(opinion.getBacktime())){
            holder.tvDate2.setVisibility(View.VISIBLE);
            holder.tvDate2.setText(opinion.getBacktime());
        }else {
            holder.tvDate2.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class OpinionViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.tv_content)
        TextView tvContent;
        @Bind(R.id.tv_date)
        TextView tvDate;

        @Bind(R.id.tv_title2)
        TextView tvTitle2;
        @Bind(R.id.tv_content2)
        TextView tvContent2;
        @Bind(R.id.tv_date2)
        TextView tvDate2;

        public OpinionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
