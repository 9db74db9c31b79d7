/*
 * Lists one Volume's use-detail strings as a timeline, splitting each string on "|" into content
 * and date. The first row gets the current-coupon icon and no line above it, the last row gets no
 * lines below, and the rows in between get the history icon with both lines. For volume type 3 the
 * first row shows a submit button that opens SubzlActivity with the park id. For type 5 it shows a
 * go button that opens WzInfoActivity with the volume id, each through lvLinearLayoutListener with
 * its own request code.
 */
package com.velnetra.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.ui.CounponActivity;
import com.velnetra.app.ui.activity.SubzlActivity;
import com.velnetra.app.ui.ui.WzInfoActivity;
import com.velnetra.app.ui.bean.Volume;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.UIHelper;

import java.util.List;

public class TimelineAdapter extends BaseAdapter{
	/**
	 * Must be an Activity, because the click listener casts it to start screens and set
	 * animations.
	 */
	private Context context;
    private int volumeParkId;
	private LayoutInflater inflater;
	private List<String> list;
	private int volumeType;
	private int volumeId;
	/**
	 * Request codes for the two launches: 0 for the submit screen, 1 for the go screen.
	 */
	public static final int INTENT_REQUEST_CODE_SUB = 0;
	public static final int INTENT_REQUEST_CODE_GODO = 1;

    /**
     * Reads the ids and type once at construction; getCount and getView then read the detail list.
     */
    public TimelineAdapter(Context ctx,Volume volume) {
        this.context = ctx;
        this.volumeId = volume.getId();
        this.volumeParkId = volume.getVolumeParkId();
        this.volumeType = volume.getVolumeType();
        this.list = volume.getUseDetail();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A new row is inflated and its views are cached in the tag; recycled rows reuse the
        // holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.item_schedule, null);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.tvStartline = view.findViewById(R.id.view_start_line);
            viewHolder.tvEndline = view.findViewById(R.id.view_end_line);
            viewHolder.viewBottomLine = view.findViewById(R.id.view_bottom_line);
            viewHolder.imCoupon = (ImageView) view.findViewById(R.id.image_coupon);
            viewHolder.btnGOdo = (Button) view.findViewById(R.id.btn_godo); 
            viewHolder.btnUpdate = (Button) view.findViewById(R.id.btn_update); 
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Set on every bind. Non-focusable buttons let the host list still receive row clicks, and
        // the position tag stays current on recycled views.
        viewHolder.btnUpdate.setTag(position);
        viewHolder.btnUpdate.setFocusable(false);
        viewHolder.btnGOdo.setTag(position);
        viewHolder.btnGOdo.setFocusable(false);
        // Position 0 is the current entry, with no line above it and the current icon; later rows
        // use the history icon.
        if(position == 0){
        	viewHolder.tvStartline.setVisibility(View.INVISIBLE);
        	viewHolder.imCoupon.setBackgroundResource(R.mipmap.icon_current_coupon);
        }
        else{
        	viewHolder.tvStartline.setVisibility(View.VISIBLE);
        	viewHolder.imCoupon.setBackgroundResource(R.mipmap.icon_his_coupon);
        }
        
        // The last row hides the lines below it; a one-item list takes both this branch and the
        // position 0 branch.
        if(position == (getCount()-1)){
        	viewHolder.tvEndline.setVisibility(View.INVISIBLE);
        	viewHolder.viewBottomLine.setVisibility(View.INVISIBLE);
        }
        else{
        	viewHolder.tvEndline.setVisibility(View.VISIBLE);
        	viewHolder.viewBottomLine.setVisibility(View.VISIBLE);
        }
        if (!ListUtils.isEmpty(this.list)) {
            String msg = list.get(position);
            if(!StringUtils.isEmpty(msg)){
            	// Only a split that gives exactly two parts fills the row; any other count leaves
            	// the texts and button visibility as the recycled view had them.
            	String[] arr = StringUtils.split(msg, "|");
            	if(arr.length == 2){
            		String content = arr[0];//内容
                    String datetime = arr[1];//日期    
                    viewHolder.tvContent.setText(content);
                    viewHolder.tvDate.setText(datetime);
                    
                    //类型3的第一项显示提交按钮
                    if(volumeType == 3 && position == 0){
                    	// A new listener is set on each bind; it keeps the holder only to compare
                    	// button ids.
                    	viewHolder.btnUpdate.setVisibility(View.VISIBLE);
                    	viewHolder.btnUpdate.setOnClickListener(new lvLinearLayoutListener(viewHolder)); 
                    } else {
                    	viewHolder.btnUpdate.setVisibility(View.GONE);
                    }
                    
                    //类型5的第一项显示前往按钮
                    if(volumeType == 5 && position == 0){
	                    viewHolder.btnGOdo.setVisibility(View.VISIBLE);
	                    viewHolder.btnGOdo.setOnClickListener(new lvLinearLayoutListener(viewHolder));
                    } else {
	                    viewHolder.btnGOdo.setVisibility(View.GONE);
                    }	            
            	}
            }        
        }           
        return view;
    }
 
    /**
     * Tells the two buttons apart by view id and opens the matching screen with a left push
     * animation.
     */
    class lvLinearLayoutListener implements View.OnClickListener{
		private ViewHolder viewHolder;
		public lvLinearLayoutListener(ViewHolder vh){
			this.viewHolder = vh;
		}
		
		public void onClick(View v)
		{
			if(v.getId() == viewHolder.btnUpdate.getId()){//打开提交页面
				Bundle bundle = new Bundle();
				bundle.putString("class_name", CounponActivity.class.getName());
				bundle.putInt("volumeParkId", volumeParkId);
				// The class name of CounponActivity is passed along with the park id under
				// "class_name".
				UIHelper.startActivity((Activity)context, SubzlActivity.class,INTENT_REQUEST_CODE_SUB,bundle);
				((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
			else if(v.getId() == viewHolder.btnGOdo.getId()){//打开WzInfoActivity
				Bundle bundle = new Bundle();
		        bundle.putInt("volume_id", volumeId);
				UIHelper.startActivity((Activity)context, WzInfoActivity.class,INTENT_REQUEST_CODE_GODO,bundle);
				((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}		
		}
	}

    /**
     * Child views of one item_schedule row, looked up once at inflation.
     */
    class ViewHolder {
        private TextView tvContent;
        private TextView tvDate;
        private View tvStartline;
        private View tvEndline;
        private View viewBottomLine;
        private ImageView imCoupon;
        private Button btnGOdo;
        private Button btnUpdate;
    }
}
