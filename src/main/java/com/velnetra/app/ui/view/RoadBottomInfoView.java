/*
 * Shows a road's detail in a bottom panel: text fields, like and dislike counts, and a row of bars
 * charting per-hour counts. Only the (Context, Activity) constructor inflates the layout and reads
 * the screen size, and everything else depends on that. setData first draws empty placeholder bars
 * and a loading view, then requests the road detail. The callback passes the result to parse,
 * which fills the widgets and stores the RoadInfo that later clicks read and change. Like and
 * dislike taps update the counts on screen at once and send the change to the server without
 * waiting for a reply.
 */
package com.velnetra.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.BarAdapter;
import com.velnetra.app.ui.bean.Bar;
import com.velnetra.app.ui.bean.BasicJavaBean;
import com.velnetra.app.ui.bean.ColumnTime;
import com.velnetra.app.ui.bean.RoadInfo;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.nohttp.define.JavaBeanBasicRequest;
import com.velnetra.app.ui.ui.WzDetailActivity;
import com.velnetra.app.ui.utils.DensityUtil;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.flyco.roundview.RoundButton;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoadBottomInfoView extends LinearLayout implements View.OnClickListener{

	/**柱子数量*/
	private static final int mColumnNum = 9;
	/**坐标系水平分割线平移需高于最高点的距离*/
	private static final int mThreshold = 10;
	/**父view的背景色*/
	private static final int mParentColor = Color.parseColor("#F0F0F0");
	/**child view的背景色*/
	private int mChildColor = Color.parseColor("#019BFF");
	/**顶部文字颜色*/
	private int mTopTextColor = Color.parseColor("#FE8101");
	/**底部文字颜色*/
	private int mBottomTextColor = Color.parseColor("#FE8101");
	private RoundButton  mBtnParkHere;
	private RoundButton mBtnDetail;

	/**
	 * Null until a load succeeds. Every click branch except "park here" does nothing while it is
	 * null.
	 */
	private RoadInfo roadInfo;

	private ImageView mIvZan, mIvCai, mIvPl;//赞、踩、评论图标
	private TextView mTvRoadZan, mTvRoadCai, mTvRoadPl;//点赞数，踩数，评论数
	private LinearLayout layoutZan, layoutCai, layoutPl;//点赞、踩、评论layout

	private TextView mTvAddress;
	private TextView mTvWzNum;
	private TextView mTvDate;
	private TextView mTvDanger;
	private LinearLayout mLayoutLoding;
	private RecyclerView recyclerView;


	private Activity activity;
	private Context mContext;
	private int mScreenWidth;
	private int mScreenHeight;
	private BarAdapter adapter;

	private OnRoadBottomViewClickListener onRoadBottomViewClickListener;

	/**
	 * The only constructor that calls init. The context must be an Activity, because init casts it
	 * to read the display size.
	 */
	public RoadBottomInfoView(Context context, Activity activity) {
		super(context, null);
		this.mContext = context;
		this.activity = activity;
		init();
	}

	/**
	 * Leaves mContext, activity and all child views unset, and builds no content.
	 */
	public RoadBottomInfoView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public RoadBottomInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The layout is inflated without attaching it and then added by hand. Views must be looked up
	 * before listeners are set. Screen size is read last and later used for bar widths and chart
	 * height.
	 */
	private void init(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.include_map_wzdetail_bottom, this, false);
		addView(view);
		initView();
		setListener();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕宽度（像素）
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
	}

	private void initView(){
		mLayoutLoding = ButterKnife.findById(this, R.id.ll_loading);
		mTvAddress = ButterKnife.findById(this, R.id.tv_road_bottom_adress);
		mTvWzNum = ButterKnife.findById(this, R.id.tv_road_bottom_wznum);
		mTvDate = ButterKnife.findById(this, R.id.tv_road_bottom_date);
		mTvDanger = ButterKnife.findById(this, R.id.tv_road_bottom_danger);
		mBtnParkHere = ButterKnife.findById(this, R.id.btn_road_park_here);
		mBtnDetail = ButterKnife.findById(this, R.id.btn_road_bottom_detail);
		recyclerView = ButterKnife.findById(this, R.id.recyclerview);

		mIvZan = ButterKnife.findById(this, R.id.iv_road_bottom_zan);
		mIvCai = ButterKnife.findById(this, R.id.iv_road_bottom_cai);
		mIvPl = ButterKnife.findById(this, R.id.iv_road_bottom_pl);
		mTvRoadZan = ButterKnife.findById(this, R.id.tv_road_bottom_zan);
		mTvRoadCai = ButterKnife.findById(this, R.id.tv_road_bottom_cai);
		mTvRoadPl = ButterKnife.findById(this, R.id.tv_road_bottom_pl);

		layoutZan = ButterKnife.findById(this, R.id.layout_road_zan);
		layoutCai = ButterKnife.findById(this, R.id.layout_road_cai);
		layoutPl = ButterKnife.findById(this, R.id.layout_road_pl);
	}

	private void setListener(){
		layoutZan.setOnClickListener(this);
		layoutCai.setOnClickListener(this);
		layoutPl.setOnClickListener(this);
		mBtnDetail.setOnClickListener(this);
		mBtnParkHere.setOnClickListener(this);
	}

	/**
	 * Handles the panel's five clickable views. Detail and comment open the same screen for the
	 * road and differ only in click_type (0 or 1) and the tracking code.
	 */
	@Override
	public void onClick(View v) {
		int rId;

		switch (v.getId()){
			case R.id.btn_road_bottom_detail:
				if (roadInfo != null){
					rId = roadInfo.getRId();
					Bundle bundle = new Bundle();
					bundle.putInt("traffic_id_key", rId);
					bundle.putInt("click_type", 0);
					UIHelper.startActivity(activity, WzDetailActivity.class, 0, bundle);
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					Utils.MobBuriedPoint(mContext, "29");//路线下方点击详情
				}
				break;
			case R.id.layout_road_zan:
				if (roadInfo != null){
					int highLight;
					int likeNum;
					int nolikeNum;
					rId = roadInfo.getRId();
					// Three-state vote: 0 means none, 1 means liked, 2 means disliked. Each branch
					// works out the new counts, the icons and the state, and builds the pin as
					// "rId|0|likeDelta|dislikeDelta".
					highLight = roadInfo.getHighlight();//0-未选，1-已赞，2-已踩
					likeNum = roadInfo.getLikeNum();
					nolikeNum = roadInfo.getNolikeNum();
					// Any other highlight value keeps this empty pin and the unchanged counts, but
					// the request below is still sent.
					String pin = "";//操作 "rId|type|zan|cai"
					int afterLikeNum = likeNum;
					int afterNolikeNum = nolikeNum;

					// Tapping like toggles it on or off. Starting from disliked, it moves the vote
					// to like. Example: rId 7, state 2, 5 likes, 3 dislikes gives pin "7|0|1|-1",
					// 6 likes, 2 dislikes and state 1.
					if (highLight == 0){//初始时未点亮
						pin = rId + "|0|1|0";
						afterLikeNum = likeNum+1;
						afterNolikeNum = nolikeNum;
						mIvZan.setImageResource(R.mipmap.ic_zan_selected);
						mIvCai.setImageResource(R.mipmap.ic_cai_default);
						roadInfo.setHighlight(1);
					} else if (highLight == 1){//最初有点亮
						pin = rId + "|0|-1|0";
						// Counts never go below zero, even when the stored count is already 0.
						afterLikeNum = likeNum-1<0?0:likeNum-1;
						afterNolikeNum = nolikeNum;
						mIvZan.setImageResource(R.mipmap.ic_zan_default);
						mIvCai.setImageResource(R.mipmap.ic_cai_default);
						roadInfo.setHighlight(0);
					} else if (highLight == 2){//最开始有点踩
						pin = rId + "|0|1|-1";
						afterLikeNum = likeNum+1;
						afterNolikeNum = nolikeNum-1<0?0:nolikeNum-1;
						mIvZan.setImageResource(R.mipmap.ic_zan_selected);
						mIvCai.setImageResource(R.mipmap.ic_cai_default);
						roadInfo.setHighlight(1);
					}

					// The screen and roadInfo are both updated before the request goes out, so a
					// later tap starts from the new state, whatever the server replies.
					mTvRoadZan.setText(String.valueOf(afterLikeNum));
					mTvRoadCai.setText(String.valueOf(afterNolikeNum));
					roadInfo.setLikeNum(afterLikeNum);
					roadInfo.setNolikeNum(afterNolikeNum);

					Request<String> request = NoHttp.createStringRequest("https://app-server.example/api/userV50");
					request.add("param", "userCommentClick");
					request.add("token", TokenUtil.getIntance(mContext).getTokenId());
					request.add("type", "16");
					request.add("phone", AppContext.getInstance().getPhone());
					request.add("pin", pin);
					// A null callback means the reply is ignored, and a failure does not undo the
					// change shown on screen. Request id 1 marks a like, 2 a dislike.
					CallServer.getRequestInstance().add(mContext, 1, request, null, false, false, false);
				}
				break;
			case R.id.layout_road_cai:
				if (roadInfo != null){
					int highLight;
					int likeNum;
					int nolikeNum;
					rId = roadInfo.getRId();
					highLight = roadInfo.getHighlight();//0-未选，1-已赞，2-已踩
					likeNum = roadInfo.getLikeNum();
					nolikeNum = roadInfo.getNolikeNum();
					String pin = "";//操作 "rId|type|zan|cai"
					int afterLikeNum = likeNum;
					int afterNolikeNum = nolikeNum;

					// Mirrors the like case. A new dislike adds one. Starting from liked, it sends
					// pin "rId|0|-1|1" and moves one from likes to dislikes. Starting from
					// disliked, it removes the dislike and resets the state to 0.
					if (highLight == 0){//初始时未点亮
						pin = rId + "|0|0|1";//点踩
						afterLikeNum = likeNum;
						afterNolikeNum = nolikeNum+1;
						mIvZan.setImageResource(R.mipmap.ic_zan_default);
						mIvCai.setImageResource(R.mipmap.ic_cai_selected);
						roadInfo.setHighlight(2);
					} else if (highLight == 1){//最初有点亮
						pin = rId + "|0|-1|1";
						afterLikeNum = likeNum-1<0?0:likeNum-1;
						afterNolikeNum = nolikeNum+1;
						mIvZan.setImageResource(R.mipmap.ic_zan_default);
						mIvCai.setImageResource(R.mipmap.ic_cai_selected);
						roadInfo.setHighlight(2);
					} else if (highLight == 2){//最开始有点踩
						pin = rId + "|0|0|-1";
						afterLikeNum = likeNum;
						afterNolikeNum = nolikeNum-1<0?0:nolikeNum-1;
						mIvZan.setImageResource(R.mipmap.ic_zan_default);
						mIvCai.setImageResource(R.mipmap.ic_cai_default);
						roadInfo.setHighlight(0);
					}

					mTvRoadZan.setText(String.valueOf(afterLikeNum));
					mTvRoadCai.setText(String.valueOf(afterNolikeNum));
					roadInfo.setLikeNum(afterLikeNum);
					roadInfo.setNolikeNum(afterNolikeNum);

					Request<String> request = NoHttp.createStringRequest("https://app-server.example/api/userV50");
					request.add("param", "userCommentClick");
					request.add("token", TokenUtil.getIntance(mContext).getTokenId());
					request.add("type", "16");
					request.add("phone", AppContext.getInstance().getPhone());
					request.add("pin", pin);
					CallServer.getRequestInstance().add(mContext, 2, request, null, false, false, false);
				}
				break;
			case R.id.layout_road_pl:
				if (roadInfo != null){
					rId = roadInfo.getRId();
					Bundle bundle = new Bundle();
					bundle.putInt("traffic_id_key", rId);
					bundle.putInt("click_type", 1);
					UIHelper.startActivity(activity, WzDetailActivity.class, 0, bundle);
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					Utils.MobBuriedPoint(mContext, "31");//路线下方点击评论
				}
				break;
			// Passes on the current roadInfo even when it is still null; a listener must handle
			// that.
			case R.id.btn_road_park_here:

				if (onRoadBottomViewClickListener != null){
					onRoadBottomViewClickListener.onClickStopHere(roadInfo);
				}
				break;
		}
	}

	public void setOnRoadBottomViewClickListener(OnRoadBottomViewClickListener onRoadBottomViewClickListener) {
		this.onRoadBottomViewClickListener = onRoadBottomViewClickListener;
	}

	/**
	 * Fills the panel from a loaded road and keeps it for the click handlers. A null road leaves
	 * the panel and the stored road unchanged.
	 */
	private void parse(RoadInfo roadInfo){
		if (roadInfo != null){
			this.roadInfo = roadInfo;
			mTvAddress.setText(roadInfo.getAddressName());
			mTvWzNum.setText(roadInfo.getWzSum() + "次");
			mTvDate.setText(roadInfo.getDatetime());
			mTvDanger.setText(roadInfo.getIsActivityText());
			mTvRoadZan.setText(StringUtils.toString(roadInfo.getLikeNum(), ""));
			mTvRoadCai.setText(StringUtils.toString(roadInfo.getNolikeNum(), ""));
			mTvRoadPl.setText(StringUtils.toString(roadInfo.getCommentNum(), ""));

			// Sets the icons from the server's vote state so they match what onClick later
			// toggles.
			int highLight = roadInfo.getHighlight();
			if (highLight == 0){
				mIvZan.setImageResource(R.mipmap.ic_zan_default);
				mIvCai.setImageResource(R.mipmap.ic_cai_default);
			} else if (highLight == 1){
				mIvZan.setImageResource(R.mipmap.ic_zan_selected);
				mIvCai.setImageResource(R.mipmap.ic_cai_default);
			} else if (highLight == 2){
				mIvZan.setImageResource(R.mipmap.ic_zan_default);
				mIvCai.setImageResource(R.mipmap.ic_cai_selected);
			}

			ArrayList<ColumnTime> columnTimes = roadInfo.getColumnTimes();
			// With no hourly data, the placeholder bars from initBar stay on screen.
			if (!ListUtils.isEmpty(columnTimes)){
				List<Integer> nums = new ArrayList<>();
				for (int i=0; i<columnTimes.size(); i++){
					nums.add(columnTimes.get(i).getNum());
				}
				int curHour = roadInfo.getHourCur();//当前时间
				// Each bar gets its hour, and the current hour is passed so getBarList can
				// highlight it.
				Map<Integer, Integer> numMap = Utils.getHourNumMap(nums, curHour);
				List<Bar> bars = getBarList(numMap, curHour);

				final int mCount = bars.size();
				// The span count equals the bar count, so all bars share one row. It is fixed when
				// the adapter is first created (9 when initBar ran first), and refresh does not
				// change it.
				if (adapter == null){
					adapter = new BarAdapter(bars);//列表适配器
					recyclerView.setAdapter(adapter);
					recyclerView.setLayoutManager(new GridLayoutManager(mContext, mCount, GridLayoutManager.VERTICAL, false));
					recyclerView.setHasFixedSize(true);
				} else {
					adapter.refresh(bars);
				}
				Logger.init().i("mScreenWidth:" + mScreenWidth +"  mScreenHeight:" + mScreenHeight);
				int recyclerHeight = DensityUtil.dip2px(mContext, 40);//recyclerview 底部文字区高度
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
				// Chart height is one tenth of the screen plus 40dp for the labels. On a
				// 1920-pixel-high screen that is 192 pixels plus 40dp.
				layoutParams.height = mScreenHeight / 10 + recyclerHeight;//recyclerview 整体高度
				recyclerView.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Shows placeholder bars and the loading view, then requests the road's detail. The result
	 * arrives in mCallBack, which hides the loading view on success or failure.
	 */
	public void setData(int rId){
		initBar();
		mLayoutLoding.setVisibility(View.VISIBLE);
		Request<BasicJavaBean> request = new JavaBeanBasicRequest("https://app-server.example/api/mapV50");
		request.add("param", "roadMapDetail");
		request.add("token", TokenUtil.getIntance(mContext).getTokenId());
		request.add("type", "16");
		request.add("phone", AppContext.getInstance().getPhone());
		request.add("dogparkVersion", UIHelper.getVersion(mContext));
		request.add("rId", rId);

		CallServer.getRequestInstance().add(mContext, 0, request, mCallBack, true, false, false);
	}


	/**
	 * 显示默认值
	 */
	private void initBar(){
		// The int division runs before scaling. For a 1080-pixel-wide screen, (1080 - 20) / 9 =
		// 117, and 117 * 0.6 = 70.2, truncated to 70.
		int mBarWidth = (int) (((mScreenWidth - 20)/mColumnNum) * 0.6F);
		int mParentBarHeight = mScreenHeight / 10;
		List<Bar> bars = new ArrayList<>();
		for (int i=0; i<mColumnNum; i++){
			Bar bar = new Bar();
			bar.setParentBackgroundColor(mParentColor);//父背景色
			bar.setChildBackgroundColor(mChildColor);//子背景色
			// A zero child height shows an empty track; the labels hold only the units.
			bar.setChildHeight(0);//子高度
			bar.setParentHeight(mParentBarHeight);//父高度
			bar.setChildWidth(mBarWidth);//子宽度
			bar.setParentWidth(mBarWidth);//父宽度
			bar.setTopText("次");
			bar.setBottomText("点");
			bars.add(bar);
		}

		final int mCount = bars.size();
		// Only the first call creates the adapter. Later calls build this list but do not show it,
		// so the bars from the last load stay until parse refreshes them.
		if (adapter == null){
			adapter = new BarAdapter(bars);//列表适配器
			recyclerView.setAdapter(adapter);
			recyclerView.setLayoutManager(new GridLayoutManager(mContext, mCount, GridLayoutManager.VERTICAL, false));
			recyclerView.setHasFixedSize(true);
		}
		int recyclerHeight = DensityUtil.dip2px(mContext, 40);//recyclerview 底部文字区高度
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
		// Same height rule as in parse, so the chart does not resize when the data arrives.
		layoutParams.height = mScreenHeight / 10 + recyclerHeight;//recyclerview 整体高度
		recyclerView.setLayoutParams(layoutParams);

	}

	/**
	 * 根据Map集合，当前time 生成
	 * @param map
	 * @return
	 */
	private List<Bar> getBarList(Map<Integer, Integer> map, int mCurHour) {
		// Uses the same width and track height as initBar, so real bars fill exactly the
		// placeholders' slots.
		int mBarWidth = (int) (((mScreenWidth - 20)/mColumnNum) * 0.6F);
		int mParentBarHeight = mScreenHeight / 10;
		Logger.init().i("mBarWidth:" + mBarWidth + "    mParentBarHeight:" + mParentBarHeight);
		List<Bar> bars = new ArrayList<>();
		int max = getMax(map);//Map最大值

		// With an empty map, max stays at Integer.MIN_VALUE. The loop below never runs, and an
		// empty list is returned.
		int maxF = max + mThreshold;
		//循环Map，以柱子形式显示
		for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
			int hour = entry.getKey();
			int num = entry.getValue();
			//根据hour，判断是当前时刻显示橙色，其它时刻显示蓝色
			if (hour == mCurHour) {
				mChildColor = Color.parseColor("#FE8101");
				mTopTextColor = Color.parseColor("#FE8101");
				mBottomTextColor = Color.parseColor("#FE8101");
			} else {
				mChildColor = Color.parseColor("#019BFF");
				mTopTextColor = Color.parseColor("#828282");
				mBottomTextColor = Color.parseColor("#828282");
			}

			// Scaled against max plus the threshold. With counts up to 30 and a 192-pixel track, a
			// count of 30 gives (30 / 40) * 192 = 144 pixels, and 15 gives 72.
			int childHeight = (int) ((num / (float) maxF) * mParentBarHeight);
			Bar bar = new Bar();
			bar.setParentBackgroundColor(mParentColor);//父背景色
			bar.setChildBackgroundColor(mChildColor);//子背景色
			bar.setChildHeight(childHeight);//子高度
			bar.setParentHeight(mParentBarHeight);//父高度
			bar.setChildWidth(mBarWidth);//子宽度
			bar.setParentWidth(mBarWidth);//父宽度
			bar.setTopTextColor(mTopTextColor);
			bar.setBottomTextColor(mBottomTextColor);
			bar.setTopText(num + "次");
			bar.setBottomText(hour + "点");
			bars.add(bar);
		}
		return bars;
	}

	/**
	 * Returns the largest value in the map, or Integer.MIN_VALUE when the map is empty. Values are
	 * unboxed, so a null value throws.
	 */
	public int getMax(Map<Integer, Integer> map) {
		int max = Integer.MIN_VALUE;
		for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
			int c = entry.getValue();
			if (c > max) max = c;
		}
		return max;
	}

	private HttpCallBack<BasicJavaBean> mCallBack = new HttpCallBack<BasicJavaBean>() {
		@Override
		public void onSucceed(int what, Response<BasicJavaBean> response) {
			mLayoutLoding.setVisibility(View.GONE);
			BasicJavaBean bean = response.get();
			if (bean != null) {
				if (bean.isSuccess()){
					RoadInfo roadInfo = bean.parseData(RoadInfo.class);
					parse(roadInfo);
				} else if (bean.isSessionFail()) {
					DialogUtil.goLoginActivity(mContext);
				} else {
					ToastUtil.showToast(mContext, bean.getText());
				}
			}
		}

		@Override
		public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
			mLayoutLoding.setVisibility(View.GONE);

		}
	};

	/**
	 * Lets the host handle "park here"; the road passed in may be null if nothing has loaded yet.
	 */
	public interface OnRoadBottomViewClickListener{
		void onClickStopHere(RoadInfo roadInfo);
	}
}
