/*
 * Feeds a ListView with coupon rows built from Volume items. Each row shows a title, a validity
 * date and, when the item has use-detail strings, a collapsible nested list filled by a
 * TimelineAdapter. Open state is kept per position in itemOpen: refreshOpen fills it, getView
 * reads it to choose visibility and the arrow icon, and mExpandCollapse flips it and redraws.
 * volumeState picks green styling (0) or gray styling (any other value) for every row and for the
 * arrow icons that mExpand draws. setRefreshAdapter swaps the list and rebuilds the open map
 * before notifying the list view.
 */
package com.velnetra.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.Volume;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.view.ListViewForScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
    /**
     * Backing data, replaced by setRefreshAdapter; getCount and getItem read it directly, so it
     * must be non-null whenever the list view asks for rows.
     */
    public List<Volume> list;
    private int volumeState = 0;//0为绿色样式，其他为灰色样式
	/**
	 * Open flag per row index. It is null until refreshOpen runs on a non-empty list, and getView
	 * and mExpandCollapse unbox its values, so every index they read needs an entry.
	 */
	private Map<Integer, Boolean> itemOpen = null;
	/**
	 * Volume types whose item at position 0 opens by default in refreshOpen; a first item of type
	 * 8, for example, starts collapsed.
	 */
	private int[] volumeTypes = { 1, 2, 3, 4, 5, 6, 7}; 
	private static final int Color_Light_Green = Color.parseColor("#73c127");
	private static final int Color_Light_Gray = Color.parseColor("#828282");
	
	public CouponAdapter(Context ctx, List<Volume> list,int volumeState) {
		this.context = ctx;
		this.list = list;
		this.volumeState = volumeState;
	}
	
	/**
	 * Empties the map but keeps the instance; does nothing while it is still null.
	 */
	public void clearItemMap(){
		if (itemOpen != null && itemOpen.size() != 0) {
			itemOpen.clear();
		}
	}
	
	/**
	 * Every index is first set to false, then index 0 alone may become true if its type is in
	 * volumeTypes. For example, three items whose first has type 3 give {0:true, 1:false,
	 * 2:false}. When ListUtils reports the list empty, the map is left as it was.
	 */
	@SuppressLint("UseSparseArrays")
	public void refreshOpen() {
		if (!ListUtils.isEmpty(this.list)) {	
			if (itemOpen == null) {
				itemOpen = new HashMap<Integer, Boolean>();
			}
			for (int i = 0; i < list.size(); i++) {
				itemOpen.put(i, false);
				if(i==0){//第一项的类型在列表中时默认展开
					Volume volume = list.get(i);
					int volumeType = volume.getVolumeType();
					for (int j = 0; j < volumeTypes.length; j++) {
						if(volumeTypes[j] == volumeType) {
							itemOpen.put(i, true);
							break;
						}
					}	
				}				
			}
		}
	}

	/**
	 * Clearing before refilling drops keys left over from a longer previous list.
	 * notifyDataSetChanged then makes the list view call getView again with the new flags.
	 */
	public void setRefreshAdapter(List<Volume> mList,int volumeState) {
		this.list = mList;
		clearItemMap();
		refreshOpen();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder viewHolder;
		View view;
		// A new row is inflated and its child views are cached in a ViewHolder stored as the tag.
		// Recycled rows reuse that holder, so each bind below must reset every view it touches.
		if (convertView == null) {	
			viewHolder = new ViewHolder();
			inflater = LayoutInflater.from(parent.getContext());			
			view = inflater.inflate(R.layout.item_coupon, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_task_title);
			viewHolder.tvValidDate = (TextView) view.findViewById(R.id.tv_valid_date);
			viewHolder.mImExpand = (ImageButton)view.findViewById(R.id.imageview_expand);
			viewHolder.listView = (ListViewForScrollView) view.findViewById(R.id.item_listview);
			viewHolder.mtvGuanZhun = (TextView) view.findViewById(R.id.tv_weixin_guanzhu);	
			viewHolder.mLvLayout = (LinearLayout) view.findViewById(R.id.listview_layout);
			viewHolder.mImageQuan = (ImageView) view.findViewById(R.id.image_quan);
			viewHolder.mLvListviewBottom = (LinearLayout) view.findViewById(R.id.lv_listview_bottom);
			viewHolder.mWeixinTipLayout = (LinearLayout) view.findViewById(R.id.lv_weixin_tip);
			viewHolder.mLeftLayout = (LinearLayout) view.findViewById(R.id.lv_left);
			viewHolder.mRightLayout = (LinearLayout) view.findViewById(R.id.lv_right);
			view.setTag(viewHolder);
		}else{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}		
		final Volume volume = this.list.get(position);	
		if(volume != null){
			String volumeTypeValue = volume.getVolumeTypeValue();
			String validDate = volume.getValidDate();
			final List<String> useDetailList = volume.getUseDetail();
			viewHolder.tvTitle.setText(volumeTypeValue);
			viewHolder.tvValidDate.setText("\u2462"+validDate+"\u3002");
			// Styling is reapplied on each bind because a recycled view keeps the colors of the
			// row it showed before.
			if(volumeState == 0){							
				viewHolder.mImageQuan.setBackgroundResource(R.mipmap.icon_quan_green);
				viewHolder.mLvListviewBottom.setBackgroundResource(R.drawable.shape_bottom_gree);
				viewHolder.mWeixinTipLayout.setBackgroundColor(Color.parseColor("#f7fcf3"));
				viewHolder.mtvGuanZhun.setTextColor(Color_Light_Green);
				viewHolder.mLeftLayout.setBackgroundResource(R.drawable.icon_green_quan_left);
				viewHolder.mRightLayout.setBackgroundResource(R.drawable.icon_darkgreen_quan_right);
			}
			else{ //灰色
	             viewHolder.mImageQuan.setBackgroundResource(R.mipmap.icon_quan_gray);
	             viewHolder.mLvListviewBottom.setBackgroundResource(R.drawable.shape_bottom_gray);
	             viewHolder.mWeixinTipLayout.setBackgroundColor(Color.parseColor("#efefef"));
	             viewHolder.mtvGuanZhun.setTextColor(Color_Light_Gray);
	             viewHolder.mLeftLayout.setBackgroundResource(R.drawable.icon_gray_quan_left);
	             viewHolder.mRightLayout.setBackgroundResource(R.drawable.icon_darkgray_quan_right);
			}
			
			//使用明细
			if (!ListUtils.isEmpty(useDetailList)) {
				// Rows with use details show the arrow, then pick open or closed from itemOpen.
				viewHolder.mImExpand.setVisibility(View.VISIBLE);
				viewHolder.mLvLayout.setVisibility(View.VISIBLE);		
				// Unboxing needs an entry for this position, which refreshOpen provides.
				if (itemOpen.get(position)) {
					viewHolder.mLvLayout.setVisibility(View.VISIBLE);				
					// A new TimelineAdapter is bound on every draw of an open row, so the nested
					// list shows this row's volume and not one from a recycled view.
					TimelineAdapter adapter= new TimelineAdapter(context,volume);
					viewHolder.listView.setAdapter(adapter);					
					itemOpen.put(position, true);
					if(volumeState == 0){
	                    // Open rows get the collapse icon (flag false); closed rows below get the
	                    // expand icon (flag true).
	                    mExpand(0,false,viewHolder.mImExpand);                    
	                }
	                else{
	                    mExpand(1,false,viewHolder.mImExpand);
	                }
				} else {
					viewHolder.mLvLayout.setVisibility(View.GONE);					
	                if(volumeState == 0){
	                    mExpand(0,true,viewHolder.mImExpand);                   
	                }
	                else{
	                    mExpand(1,true,viewHolder.mImExpand);
	                }
				}		
			} else {
				// Without details, both the nested list and the arrow are hidden.
				viewHolder.mLvLayout.setVisibility(View.GONE);
				viewHolder.mImExpand.setVisibility(View.GONE);
			}
		}		
		return view;
	}
	
	/**
	 * Toggles one row through views passed in by the caller. Closing only hides the nested list
	 * and swaps the icon, with no redraw. Opening needs a non-null volume: it binds a new
	 * TimelineAdapter, marks the row open, clears the first other open flag it finds, and redraws
	 * so that row shows collapsed. For example, with row 0 open, tapping row 2 sets 2 true and 0
	 * false, then redraws.
	 */
	public void mExpandCollapse(int position, LinearLayout mLvLayout,ImageButton mImExpand,ListViewForScrollView listview,Volume volume){
		if (itemOpen.get(position)) {
            itemOpen.put(position, false);  
            mLvLayout.setVisibility(View.GONE);                    
            if(volumeState == 0){
                mExpand(0,true,mImExpand);                   
            }
            else{
                mExpand(1,true,mImExpand);
            }              
        } else {          	
        	if(volume != null){        		    
        		TimelineAdapter adapter= new TimelineAdapter(context,volume);
            	listview.setAdapter(adapter);             	
                itemOpen.put(position, true); 
                mLvLayout.setVisibility(View.VISIBLE);	
                if(volumeState == 0){
                    mExpand(0,false,mImExpand);                  
                }
                else{
                    mExpand(1,false,mImExpand);
                }
                // Scans indexes from 0 to size-1 and stops after clearing one entry.
                for(int i=0;i<itemOpen.size();i++){
                    if(itemOpen.get(i)&&i!=position){
                        itemOpen.put(i, false);
                        break;
                    }
                }
                notifyDataSetChanged();                      	
        	}			
		}                                 
	}
	
	/**
	 * Sets the arrow background: qStyle 0 uses white icons, 1 uses gray, and any other value
	 * leaves the button unchanged. flag true shows the expand icon, false the collapse icon.
	 */
	public void mExpand(int qStyle,boolean flag,ImageButton mImExpand){
		if(qStyle == 0){
			if(flag){
				mImExpand.setBackgroundResource(R.mipmap.btn_white_expand);
			}
			else{
				mImExpand.setBackgroundResource(R.mipmap.btn_white_collapse);
			}
		}
		else if(qStyle == 1){
			if(flag){
				mImExpand.setBackgroundResource(R.mipmap.btn_gray_expand);
			}
			else{
				mImExpand.setBackgroundResource(R.mipmap.btn_gray_collapse);
			}	
		}
	}

	/**
	 * Child views of one item_coupon row, looked up once when the row is inflated.
	 */
	class ViewHolder {
		TextView tvTitle;
		TextView tvValidDate;
		TextView mtvGuanZhun;
		ImageButton mImExpand;		
		LinearLayout mLvLayout;
        LinearLayout mLvListviewBottom;
        LinearLayout mWeixinTipLayout;
        LinearLayout mLeftLayout;
        LinearLayout mRightLayout;
		ListViewForScrollView listView;
		ImageView mImageQuan;
	}	
}
