package com.velnetra.app.ui.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.HeadFootAdapter;

/**
 * Adapter with fixed counts (five header rows, three item rows, eight footer rows) and a separate
 * holder type for each section.
 */
class RecycleActivity$1 extends HeadFootAdapter< RecycleActivity.HeadViewHolder, RecycleActivity.FootViewHolder, RecycleActivity.ItemViewHolder>{
	
	final RecycleActivity activity;

	RecycleActivity$1(RecycleActivity paramActivity)
	{
		activity = paramActivity;
	}

	@Override
	public RecycleActivity.HeadViewHolder onCreateHeaderViewHolder(
			ViewGroup paramViewGroup, int paramInt) {
		// Passing the parent with attachToRoot false gives the view the parent's layout params and
		// leaves attaching to the RecyclerView.
		View view = LayoutInflater.from(activity).inflate(R.layout.item_recyleview_header, paramViewGroup,false);
		// The holders are inner classes of RecycleActivity, so they need an enclosing activity
		// instance.
		RecycleActivity.HeadViewHolder rHeadViewolder = activity. new HeadViewHolder(view);
		return rHeadViewolder;
	}

	@Override
	public RecycleActivity.ItemViewHolder onCreateItemViewHolder(
			ViewGroup paramViewGroup, int paramInt) {
	
		View view = LayoutInflater.from(activity).inflate(R.layout.item_recyleview_item, paramViewGroup,false);
		RecycleActivity.ItemViewHolder rHeadViewolder = activity. new ItemViewHolder(view);
		return rHeadViewolder;
	}

	@Override
	public RecycleActivity.FootViewHolder onCreateFooterViewHolder(
			ViewGroup paramViewGroup, int paramInt) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_recyleview_footer, paramViewGroup,false);
		RecycleActivity.FootViewHolder rHeadViewolder = activity. new FootViewHolder(view);
		return rHeadViewolder;
	}

	@Override
	public void onBindHeaderViewHolder(RecycleActivity.HeadViewHolder paramHeadViewHolder,
			int paramInt) {
		
		// Colour and size are set on every bind, so a reused header holder always gets them back.
		paramHeadViewHolder.tv.setTextColor( Color.GREEN);
		paramHeadViewHolder.tv.setTextSize(30);
		paramHeadViewHolder.tv.setText("head "+paramInt);
	}

	@Override
	public void onBindItemViewHolder(RecycleActivity.ItemViewHolder paramItemViewHolder,
			int paramInt) {
		
		paramItemViewHolder.tv.setText("item  "+paramInt);
	}

	@Override
	public void onBindFooterViewHolder(RecycleActivity.FootViewHolder paramFootViewHolder,
			int paramInt) {
		
		paramFootViewHolder.tv.setTextColor( Color.BLUE);
		paramFootViewHolder.tv.setTextSize(34);
		paramFootViewHolder.tv.setText("foot "+paramInt);
	}

	/**
	 * These three counts are constants, so the row total never changes at runtime.
	 */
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
