/*
 * Shows Picture items as rows with a title, a fixed-size image and an optional review tip icon,
 * and drives an upload progress bar in one row at a time. updateItemData replaces a picture and
 * posts UPDATE_ITEM, whose handler finds that row's on-screen view and stores its progress widgets
 * in adapter fields. startTask schedules MyTimerTask, which posts PROGRESS every 100 ms after a
 * 500 ms delay; the handler then moves the stored bar forward by 3 and shows the percentage. Every
 * getView call hides the stored progress layout and cancels the task, and setListView must be
 * called before updateItem can find rows.
 */
package com.velnetra.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.Picture;
import com.velnetra.app.ui.utils.ScreenUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.WeakHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PictureAdapter extends BaseAdapter {

	/**
	 * PROGRESS uses probar and tvprogress, which updateItem sets, so an UPDATE_ITEM must have
	 * found a row first. Timer ticks run off the main thread and only post messages here.
	 */
	private WeakHandler handler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ITEM:
				updateItem(msg.arg1);
				break;
			case PROGRESS:
				// If the bar's max is 100, 34 ticks (about 3.4 s) reach the end. The label uses
				// integer math, so progress 45 of max 100 gives 45*100/100 = 45%.
				probar.setProgress(probar.getProgress() + 3);
				tvprogress.setText((probar.getProgress() * 100)
						/ probar.getMax() + "%");
				break;
			}
			return false;
		}
	});

	/**
	 * Child views of one picture_item row, cached in the view tag.
	 */
	class ViewHolder {
		private TextView title;
		private ImageView image;
		private TextView tvbtn;
		private ProgressBar pBar;
		private TextView tvProgress;
		private LinearLayout layoutProgress;
        private ImageView imageTip;
	}

	private List<Picture> pictures;
	private LayoutInflater inflater;
	private Context mContext;
	private ListView mListView;
	private static final int UPDATE_ITEM = 100;
	private static final int PROGRESS = 200;
	/**
	 * One Timer serves every task; stopTask cancels only the current task, so the timer thread
	 * stays available for the next one.
	 */
	private Timer timer = new Timer();
	private MyTimerTask mTimerTask;
	/**
	 * Progress widgets of the row that updateItem last picked; they are shared by all rows rather
	 * than held in each holder.
	 */
	private LinearLayout layoutProgress;
	private ProgressBar probar;
	private TextView tvprogress;
	/**
	 * Image size in pixels, computed once in the constructor from the screen width.
	 */
	private int mWidth;
	private int mHeight;

	public PictureAdapter(List<Picture> pictures, Context ctx) {
		inflater = LayoutInflater.from(ctx);
		this.pictures = pictures;
		this.mContext = ctx;
		mWidth = getLayoutWidth();
		mHeight = getLayoutHeight();
	}

	public void setListView(ListView mLv) {
		this.mListView = mLv;
	}

	/**
	 * Finds the position whose id matches data, keeping the last match if ids repeat. It replaces
	 * the item there and posts that position as arg1, so the row update runs on the handler's
	 * thread.
	 */
	public void updateItemData(Picture data) {
		int ids = -1;
		Message msg;
		for (int i = 0; i < this.pictures.size(); i++) {
			if (this.pictures.get(i).getId() == data.getId())
				ids = i;
		}
		msg = Message.obtain();
		msg.what = PictureAdapter.UPDATE_ITEM;
		msg.arg1 = ids;
		this.pictures.set(ids, data);
		handler.sendMessage(msg);
	}

	/**
	 * Hides the shared progress layout, if one was found, then cancels the current timer task.
	 */
	public void stopProgressBar() {
		if (layoutProgress != null) {
			layoutProgress.setVisibility(View.GONE);
		}
		stopTask();
	}

	/**
	 * Maps a data position to its on-screen child view, then resets that row's bar to 0 with an
	 * empty label and shows it.
	 */
	private void updateItem(int id) {
		if (this.mListView != null) {// 检查ListView
			int visibleFirstPosi = mListView.getFirstVisiblePosition();
			// The +1 offsets the child index by one row, as if one extra view comes before the
			// first data row. For example, id 5 with first visible 3 reads child 3. A row that is
			// off screen gives null and is skipped.
			View item = mListView.getChildAt(id - visibleFirstPosi + 1);
			if (item == null) {
				return;
			}
			// These lookups overwrite the shared fields, so later PROGRESS ticks move this row's
			// bar.
			layoutProgress = (LinearLayout) item
					.findViewById(R.id.layout_progress);
			probar = (ProgressBar) item.findViewById(R.id.update_progress);
			tvprogress = (TextView) item.findViewById(R.id.tv_showprogress);
			layoutProgress.setVisibility(View.VISIBLE);
			probar.setProgress(0);
			tvprogress.setText("");
		}
	}

	/**
	 * Cancels any running task before scheduling a new one. A cancelled TimerTask cannot be
	 * scheduled again, and two live tasks would double the step rate.
	 */
	public void startTask() {
		if (timer != null) {
			stopTask();
			mTimerTask = new MyTimerTask();
			timer.scheduleAtFixedRate(mTimerTask, 500, 100);
		}
	}

	private void stopTask() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
	}

	@Override
	public int getCount() {
		// A null list gives a count of zero.
		return pictures != null ? pictures.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.picture_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.tvbtn = (TextView) convertView
					.findViewById(R.id.btn_upload);
			viewHolder.imageTip = (ImageView) convertView.findViewById(R.id.image_tips);
			viewHolder.pBar = (ProgressBar) convertView
					.findViewById(R.id.update_progress);
			viewHolder.tvProgress = (TextView) convertView
					.findViewById(R.id.tv_showprogress);
			viewHolder.layoutProgress = (LinearLayout) convertView
					.findViewById(R.id.layout_progress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each bind hides the shared progress layout and stops the timer, so any redraw of the
		// list ends a running progress display.
		stopProgressBar();
		setLayoutParam(viewHolder.image);
		Picture mPicture = this.pictures.get(position);
		if (mPicture != null) {
			viewHolder.title.setText(mPicture.getTitle());
			// The stored bitmap shows first; when a URL is present, the loader replaces it once
			// the load completes.
			viewHolder.image.setImageBitmap(mPicture.getBitmap());
			int img_state = mPicture.getImg_state();
			String img_url = mPicture.getImgurl();
			if(!StringUtils.isEmpty(img_url)){
				UploadImage(viewHolder.image,viewHolder.imageTip,img_state,img_url);
			}
			else{
				viewHolder.imageTip.setVisibility(View.GONE);
			}
			
		}	
		return convertView;
	}
	
	/**
	 * Loads the URL through Universal Image Loader. Only a completed load that returns a bitmap
	 * shows the tip view; the start, failure and cancel callbacks do nothing, so the tip keeps its
	 * previous state.
	 */
	private void UploadImage(final ImageView mImageView,final ImageView mImageViewTip,final int imageState,String uImgUrl){
		 ImageLoader.getInstance().displayImage(uImgUrl, mImageView, new ImageLoadingListener() {
	           
	            @Override
	            public void onLoadingStarted(String arg0, View arg1) {
	            }
	
	            @Override
	            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
	            }
	           
	            @Override
	            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
	            	if(arg2 != null){
	            		mImageView.setImageBitmap(arg2);
		            	mImageViewTip.setVisibility(View.VISIBLE);	
		            	// Only state 1 or 2 sets a tip icon. Other states clear the tip background.
		            	if(imageState == 1){		            		
		            		mImageViewTip.setBackgroundResource(R.mipmap.icon_no_pass);
		            	}
		            	else if(imageState == 2){		            		
		            		mImageViewTip.setBackgroundResource(R.mipmap.icon_pass);
		            	}
		            	else{
		            		mImageViewTip.setBackgroundResource(0);
		            	}
	            	}					 	
	            }
	
	            @Override
	            public void onLoadingCancelled(String arg0, View arg1) {	            	  
	            }
	        });
	}

	/**
	 * The image's layout params are cast to LinearLayout.LayoutParams, so the image must sit in a
	 * LinearLayout.
	 */
	private void setLayoutParam(View view) {
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		linearParams.width = mWidth;
		linearParams.height = mHeight;
		view.setLayoutParams(linearParams);
	}

	/**
	 * Screen width minus 32 pixels.
	 */
	private int getLayoutWidth() {
		return ScreenUtils.getScreenW(mContext) - 32;
	}

	/**
	 * Keeps a 57:40 width-to-height ratio, then subtracts the status bar height. For example, a
	 * 1080 px screen gives 1048*40/57 = 735 in integer math, and a 75 px status bar leaves 660.
	 */
	private int getLayoutHeight() {
		return (ScreenUtils.getScreenW(mContext) - 32) * 40 / 57
				- ScreenUtils.getStatusBarHeight(mContext);
	}

	/**
	 * Runs on the Timer thread and only posts PROGRESS, so all widget changes happen in the
	 * handler.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(PROGRESS);
		}
	}
}
