/*
 * Shows the detail page for one road section picked by an id from the intent: a header with
 * violation counts, a danger rating and hour-by-hour and day-by-day bar charts, then a paged list
 * of user comments with a reply box. onCreate runs init, which reads the intent extras and posts
 * the first comment page request. It also starts a background thread that reads the section row
 * from a local SQLite file and hands a Traffic object to the main thread through the handler. The
 * comment list, load-more and comment submit requests share one HTTP callback, which routes each
 * reply by its request code to parsePl, parseMorePl or parseComment. The activity ends by setting
 * a result code (the nearby-parking button also returns the map position as extras), so the caller
 * can tell which action closed it.
 */
package com.velnetra.app.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.BarAdapter;
import com.velnetra.app.ui.adapter.UserPlAdapter;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.Bar;
import com.velnetra.app.ui.bean.Traffic;
import com.velnetra.app.ui.bean.Traffic.TrafficTime;
import com.velnetra.app.ui.bean.Traffic.TrafficWeek;
import com.velnetra.app.ui.bean.UserPl;
import com.velnetra.app.ui.bean.UserPl.PlEntry;
import com.velnetra.app.ui.bean.UserZcp;
import com.velnetra.app.ui.bean.ZcEntry;
import com.velnetra.app.ui.engine.UmenShare;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.DataBaseUtil;
import com.velnetra.app.ui.utils.DensityUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.velnetra.app.ui.utils.WeakHandler;
import com.velnetra.app.ui.view.HeaderLayout;
import com.velnetra.app.ui.view.HeaderLayout.HeaderStyle;
import com.velnetra.app.ui.view.HeaderLayout.onLeftImageButtonClickListener;
import com.velnetra.app.ui.view.HeaderLayout.onRightImageButtonClickListener;
import com.velnetra.app.ui.xlistview.XListView;
import com.velnetra.app.ui.xlistview.XListView.IXListViewListener;
import com.velnetra.ed.UT;
import com.flyco.roundview.RoundButton;
import com.flyco.roundview.RoundLinearLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity that is also the list's pull listener and the adapter's comment-click listener; its
 * onClick serves both the send button and the stop-here text, telling them apart by view id.
 */
public class WzDetailActivity extends BaseActivity implements IXListViewListener , UserPlAdapter.OnPlClickLister{

	/**
	 * Handler message code for a finished section read. It shares the value 0 with
	 * SERVER_USERPL_CODE, but the two never meet, because one travels through the handler and the
	 * other through the HTTP callback.
	 */
	private static final int GET_TRAFFICINFO_OK = 0;
	/**
	 * These three request codes come back as the what argument of callback.onSucceed, which picks
	 * the parser from them.
	 */
	private static final int SERVER_USERPL_CODE = 0;// 初始化评论
	private static final int SERVER_USERPL_MORE_CODE = 1;//加载更多评论
	private static final int SERVER_SUBMIT_PL = 2;// 提交评论
	/**
	 * Content marker for a placeholder comment entry; initData and parsePl insert one such entry
	 * when there are no comments, so the adapter always receives at least one row.
	 */
	public static final String ListNull = "listnull";
	/**
	 * Static, so the handle is shared by every instance of this activity; the background reader
	 * opens it and closes it in its finally block, and onDestroy closes it again if it is still
	 * assigned.
	 */
	private static SQLiteDatabase sqLiteDatabase;
	private XListView xListView;
	/**
	 * Section id from the intent extra traffic_id_key, 0 when absent; it selects the SQLite row
	 * and the server comment thread, is handed to the share helper and forms the prefix of rpId.
	 */
	private int id;
	/**
	 * Map position read from the intent and handed back unchanged when the nearby-parking button
	 * closes the activity.
	 */
	private double lat, lng;
	private RoundLinearLayout mLayoutNearByPark;
	private RelativeLayout mCommentRl;
	private TextView mTvStopHere;
	private EditText mEditTextContent;
	private RoundButton mBtnSend;
	private TextView mTextAddress;
	private TextView mTextCfBiaoZhun;
	private TextView mTextWzDateTime;
	private TextView mTextHourPercent;
	private TextView mTextWeekPercent;
	private RecyclerView recyclerView;
	private RecyclerView recyclerView2;
	private TextView mTexTMonth6Punish;
	private ImageView mImStar;
	private TextView mTextDanger;
	private List<Bar> barHourList;
	private List<Bar> barWeekList;
	/**
	 * Filled on the background thread with 24 hourly entries per matching row in hour order 0 to
	 * 23, so index h holds hour h of the first row read.
	 */
	private ArrayList<TrafficTime> trafficTimeList = new ArrayList<TrafficTime>();;// 数据源
	/**
	 * Filled the same way with seven entries per matching row, Monday first and Sunday last.
	 */
	private ArrayList<TrafficWeek> trafficWeekList = new ArrayList<TrafficWeek>();
	/**
	 * Bar track height in pixels; the 160 default is replaced in onCreate by a tenth of the screen
	 * height before any bar is built.
	 */
	private int mParentBarHeight = 160;
	/**
	 * Bar width in pixels, recomputed in onCreate from the screen width.
	 */
	private int mBarWidth = 55;
	/**
	 * Added to the largest count when bars are scaled, so the tallest bar stays below the full
	 * track height.
	 */
	private int mThreshold = 10;
	private int mParentColor = Color.parseColor("#F0F0F0");
	/**
	 * Bar fill color; initTimeBarData and initWeekBarData overwrite it for every bar, so
	 * afterwards it only holds the color of the last bar built.
	 */
	private int mChildColor = Color.parseColor("#019BFF");
	/**
	 * Text from the is_activity_text column; when non-empty it replaces the star text in the
	 * danger label. Written on the reader thread and read on the main thread only after the
	 * handler message arrives.
	 */
	private String dangerText = "";
	/**
	 * Every comment loaded so far across pages; parseComment clears it before reloading page 1.
	 */
	private List<PlEntry> mList = new ArrayList<PlEntry>();
	private UserPlAdapter mAdapter;
	/**
	 * Current comment page, starting at 1; onLoadMore increments it before each request and
	 * parseComment resets it.
	 */
	private int page = 1;
	private static final int rows = 10;
	/**
	 * Header view inflated once and kept, so hideHeader and showHeader remove and re-add the same
	 * instance.
	 */
	private View header;
	/**
	 * doStyle and rpId are set by the thread started in setZcBg and passed to the adapter in every
	 * UserZcp built by the parsers.
	 */
	private int doStyle;
	private String rpId;
	/**
	 * Text view inside the footer whose height fixFistItemTop stretches, so the list can scroll
	 * the first comment up to the top.
	 */
	private TextView textView;
	/**地址*/
	public static final String ADDRESS = "address";
	/**点击查寻周边车位(由查寻车位过来查询)*/
	public static final int RESULT_NEARBY_PARK_CODE=2;
	/**停这里(由停这里过来查询)*/
	public static final int RESULT_STOP_HERE_CODE=1;
	/**分享*/
	private UmenShare mUmenShare;
	/**
	 * 点击类型
	 * 0：点击轨迹线 ，1：查看评论 ，2:表示有车辆被贴条，3：表示有车辆没有被贴条
	 */
	public static final String CLICK_TYPE="click_type";

	/**
	 * One of the values 0 to 3 from CLICK_TYPE; showLayout picks the header and bottom bar state
	 * from it, and parsePl re-adds the header and scrolls to the comments for any value other than
	 * 0.
	 */
	private int mClickType;
	/**
	 * Address from the intent, used only to prefill the comment text for click types 2 and 3.
	 */
	private String mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init calls showLayout, which uses mCommentRl, mTvStopHere and the header, so the views
		// must already be bound by the time init runs after super.onCreate.
		init();
		// Nine bar slots fit in the screen width less 20 pixels and each bar takes half a slot; on
		// a 1080-pixel screen 1060 / 9 is 117 in integer arithmetic, and half of that truncates to
		// 58.
		mBarWidth = (int) ((mScreenWidth - 20) / 9 * 0.5f);

		// On a 1920-pixel-high screen the track is 192 pixels. Bars are only built in
		// initData(Traffic), after the section data arrives through the handler, so they see these
		// values.
		mParentBarHeight = mScreenHeight / 10;
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_wz_detail;
	}

	@Override
	protected void findViews() {
		// The title bar is bound first; the remaining lookups, header and footer follow, and
		// initData installs the adapter last.
		initTitleBar();
		mCommentRl = (RelativeLayout) findViewById(R.id.rl_bottom_comment);
		mEditTextContent = (EditText) findViewById(R.id.edittext_content);
		mBtnSend = (RoundButton) findViewById(R.id.btn_send);
		mTvStopHere = (TextView) findViewById(R.id.tv_stop_here);
		xListView = (XListView) findViewById(R.id.xlistview);
		// Pull-to-refresh stays off throughout; load-more stays off until a parsed page shows more
		// comments on the server than the adapter holds.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		// On each press the touch listener hides the keyboard and swaps the bottom bars back.
		xListView.setOnTouchListener(onTouchListener);
		// The header and footer are added before initData sets the adapter, an order older Android
		// list views require.
		addHeaderView();
		addFooter();
		initData();
	}
	/**
	 * Installs a first adapter holding one placeholder entry, so the list has a row before the
	 * first comment page arrives; parsePl later replaces this adapter with a new one.
	 */
	private void initData(){
		// The list is created empty, so the check below always passes and the placeholder is
		// always added.
		List<PlEntry> plEntryList = new ArrayList<PlEntry>();
		if (ListUtils.isEmpty(plEntryList)) {
			UserPl up=new UserPl();
			// PlEntry is an inner class of UserPl, so it needs an enclosing UserPl instance.
			PlEntry plEntry = up.new PlEntry();
			plEntry.setContent(ListNull);
			plEntryList.add(plEntry);
		}
		mAdapter = new UserPlAdapter(context,this);
		xListView.setAdapter(mAdapter);
		mAdapter.setFillDataNotify(plEntryList, null);
		mAdapter.setOnPlClickLister(this);
	}
	@Override
	protected void setListensers() {
		// mBtnSend and mTvStopHere both go to this activity's onClick.
		xListView.setXListViewListener(this);
		mBtnSend.setOnClickListener(this);
		mTvStopHere.setOnClickListener(this);
	}

	/**
	 * Inflates the section header, binds its text, image and chart views and wires the
	 * nearby-parking button; the charts only get adapters once the section data arrives.
	 */
	private void addHeaderView() {

		// Inflated with a null parent, so no parent layout params are applied here.
		header = LayoutInflater.from(context).inflate( R.layout.item_wz_headerview, null);
		xListView.addHeaderView(header);

		//参数
		mTextAddress = (TextView) header.findViewById(R.id.tv_road__adress);
		mTextCfBiaoZhun = (TextView) header.findViewById(R.id.tv_chufa_biaozhun);
		mTexTMonth6Punish = (TextView) header.findViewById(R.id.tv_month6_count);
		mTextWzDateTime = (TextView) header.findViewById(R.id.tv_datetime_punish);
		mTextHourPercent = (TextView) header.findViewById(R.id.tv_hour_percent);
		mTextWeekPercent = (TextView) header.findViewById(R.id.tv_week_percent);
		mTextDanger = (TextView) header.findViewById(R.id.tv_danger);
		mImStar = (ImageView) header.findViewById(R.id.image_road_star);
		//recyclerView
		recyclerView = (RecyclerView) header.findViewById(R.id.recyclerview);
		// The hour chart scrolls sideways over 24 bars; the week chart gets a grid manager later
		// in initData(Traffic).
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				context, LinearLayoutManager.HORIZONTAL, false);
		linearLayoutManager.setSmoothScrollbarEnabled(true);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView2 = (RecyclerView) header.findViewById(R.id.recyclerview2);
		//button
		mLayoutNearByPark= (RoundLinearLayout) header.findViewById(R.id.layout_nearby_park);
		// Returns the map position under the same extra keys it was read from, with
		// RESULT_NEARBY_PARK_CODE, then closes with the slide animation.
		mLayoutNearByPark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("conf_mark_lat", lat);
				intent.putExtra("conf_mark_lng", lng);
				WzDetailActivity.this.setResult(RESULT_NEARBY_PARK_CODE, intent);
				defaultFinish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);//页面切换动画
			}

		});

	}

	/**
	 * The footer holds a text view used as a spacer; fixFistItemTop sets its height.
	 */
	private void addFooter(){
		View footer = LayoutInflater.from(context).inflate(R.layout.footer_place, null);
		textView = (TextView) footer.findViewById(R.id.tv_content);
		xListView.addFooterView(footer);

	}

	/**
	 * Removes the header when any header view is counted; showLayout uses this for click types 1
	 * to 3, so the comments start at the top.
	 */
	private void hideHeader() {
		if (header != null && xListView.getHeaderViewsCount() > 0) {
			xListView.removeHeaderView(header);
		}
	}

	/**
	 * Only acts when the list counts exactly one header view; with any other count the list is
	 * left unchanged.
	 */
	private void showHeader() {
		if (header != null && xListView.getHeaderViewsCount() == 1) {
			xListView.addHeaderView(header);
		}
	}

	/**
	 * Title bar with a back button on the left and a share button on the right that carries the
	 * page title.
	 */
	private void initTitleBar(){
		mHeaderLayout = (HeaderLayout) findViewById(R.id.tv_header);
		mHeaderLayout.init(HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
		mHeaderLayout.init(HeaderStyle.TITLE_RIGHT_IMAGEBUTTON);
		mHeaderLayout.setTitleLeftImageButton("", R.mipmap.back, new onLeftImageButtonClickListener() {
			@Override
			public void onClick() {
				// The keyboard is hidden before finishing, so it does not stay open while the
				// activity closes.
				UIHelper.hideSoftInput(WzDetailActivity.this);
				defaultFinish();
			}
		});
		mHeaderLayout.setTitleRightImageButton("违章详情", R.mipmap.icon_share,
				new onRightImageButtonClickListener() {

					@Override
					public void onClick() {
						//MOB行为埋点
						Utils.MobBuriedPoint(context,"2");
						// Bottom sheet of share targets; its click listener routes each target to
						// mUmenShare, and dismiss or cancel only closes it.
						Holder holder=new ViewHolder(R.layout.include_map_bottom_share);
						final DialogPlus dialogShare = DialogPlus.newDialog(context)
								.setContentHolder(holder)
								.setGravity(Gravity.BOTTOM)
								.setBackgroundColorResourceId(R.color.transparent)
								.setOnClickListener(new OnDialogPlusOnClickListener())
								.setOnDismissListener(new OnDismissListener() {

									@Override
									public void onDismiss(DialogPlus dialog) {
										dialog.dismiss();
									}
								})
								.setOnCancelListener(new OnCancelListener() {

									@Override
									public void onCancel(DialogPlus dialog) {
										dialog.dismiss();
									}
								})

								.setExpanded(false)
								.setCancelable(true)
								.create();
						// show runs first because setBottomDialogPlusFindView looks the share
						// buttons up by id afterwards.
						dialogShare.show();
						setBottomDialogPlusFindView();
					}
				});
	}

	/**
	 * Gives each of the six share buttons a quarter of the screen width, e.g. 270 pixels on a
	 * 1080-pixel screen. The lookups go through the activity's findViewById, so they need the
	 * dialog content to be in the window already.
	 */
	private void setBottomDialogPlusFindView(){
		int indicatorWidth = mScreenWidth/4;

		LinearLayout layoutwm= (LinearLayout) findViewById(R.id.layout_wechatmoments);
		LayoutParams layoutwm_Params = layoutwm.getLayoutParams();
		layoutwm_Params.width=indicatorWidth;
		layoutwm.setLayoutParams(layoutwm_Params);


		LinearLayout layoutwt= (LinearLayout) findViewById(R.id.layout_wechat);
		LayoutParams layoutwt_Params = layoutwt.getLayoutParams();
		layoutwt_Params.width=indicatorWidth;
		layoutwt.setLayoutParams(layoutwt_Params);

		LinearLayout layoutqzone= (LinearLayout) findViewById(R.id.layout_qzone);
		LayoutParams layoutqzone_Params = layoutqzone.getLayoutParams();
		layoutqzone_Params.width=indicatorWidth;
		layoutqzone.setLayoutParams(layoutqzone_Params);

		LinearLayout layoutsin= (LinearLayout) findViewById(R.id.layout_sinaweibo);
		LayoutParams layoutsin_Params = layoutsin.getLayoutParams();
		layoutsin_Params.width=indicatorWidth;
		layoutsin.setLayoutParams(layoutsin_Params);

		LinearLayout layoutqq= (LinearLayout) findViewById(R.id.layout_qq);
		LayoutParams layoutqq_Params = layoutqq.getLayoutParams();
		layoutqq_Params.width=indicatorWidth;
		layoutqq.setLayoutParams(layoutqq_Params);

		LinearLayout layoutsm= (LinearLayout) findViewById(R.id.layout_shortmessage);
		LayoutParams layoutsm_Params = layoutsm.getLayoutParams();
		layoutsm_Params.width=indicatorWidth;
		layoutsm.setLayoutParams(layoutsm_Params);
	}
	/**
	 * Empty, since pull-to-refresh is disabled in findViews.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// After a 100 ms delay the page counter is advanced and the next page requested; the reply
		// goes through parseMorePl, which appends it to mList.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				loadMoreUrl(page);
			}
		}, 100);
	}

	@Override
	public void onPlClick() {
		fixFistItemTop();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Logger.init().i("onPlClick");
				mCommentRl.setVisibility(View.VISIBLE);
				mTvStopHere.setVisibility(View.GONE);
				mEditTextContent.setFocusable(true);
				mEditTextContent.requestFocus();
				UIHelper.showSoftInput(WzDetailActivity.this);
			}
		}, 500);

	}

	/**
	 * Builds an object whose single method is annotated for JavaScript access and returns a fixed
	 * string; here it is only returned.
	 */
	private Object getHtmlObject(){
		Object insertObj = new Object() {

			@JavascriptInterface
			public String HtmlcallJava() {
				return "Html call Java";
			}
		};
		return insertObj;
	}

	/**
	 * 按下列表时收起键盘并恢复底部栏
	 */
	private OnTouchListener onTouchListener=new OnTouchListener() {

		// Returning false leaves the event to the list, so scrolling still works; only ACTION_DOWN
		// is acted on.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				UIHelper.hideSoftInput(WzDetailActivity.this);
				// The bar swap waits 500 ms after the keyboard is told to hide.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mCommentRl.setVisibility(View.GONE);
						mTvStopHere.setVisibility(View.VISIBLE);
					}
				}, 500);

				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Order matters: getMessage sets id, mClickType and mAddress, which setZcBg, the share helper,
	 * showLayout, the page request and the section reader then read.
	 */
	private void init(){
		getMessage();
		setZcBg();
		mUmenShare=new UmenShare(this, id);
		showLayout();
		loadUrl(page);
		// The section reader runs off the main thread and reports back through handler.
		new Thread(trafficDataRunable).start();
	}

	/**
	 * 不同点击类型显示评论内容
	 */
	private void showLayout() {
		//点击了轨迹线
		if (mClickType == 0) {
			// Click type 0 keeps the header and offers the stop-here action; types 1 to 3 hide the
			// header and open the comment bar, and any other value changes nothing.
			showHeader();
			mCommentRl.setVisibility(View.GONE);
			mTvStopHere.setVisibility(View.VISIBLE);
		}
		//查看评论
		else if(mClickType == 1){
			hideHeader();
			mTvStopHere.setVisibility(View.GONE);
			mCommentRl.setVisibility(View.VISIBLE);
		}
		/**
		 * 2:表示有车辆被贴条
		 */
		else if(mClickType == 2){
			hideHeader();
			mTvStopHere.setVisibility(View.GONE);
			mCommentRl.setVisibility(View.VISIBLE);
			// The input is prefilled with a sentence built around mAddress, for types 2 and 3
			// alike.
			String c="我在"+mAddress+"被贴条了！";
			mEditTextContent.setText(c);
			// The cursor goes after the prefilled text, so typing continues it.
			mEditTextContent.setSelection(c.length());

		}
		/**
		 * 3：表示有车辆没有被贴条
		 */
		else if(mClickType == 3){
			hideHeader();
			mTvStopHere.setVisibility(View.GONE);
			mCommentRl.setVisibility(View.VISIBLE);
			String c="我在"+mAddress+"没有被贴条！";
			mEditTextContent.setText(c);
			mEditTextContent.setSelection(c.length());
		}


	}

	/**
	 * Requests one page of rows comments for this section. Before sending it reads pending ZcEntry
	 * rows from the local database and joins them into the pin parameter, then removes them right
	 * after queuing the request, without waiting for the reply. The reply comes back with
	 * SERVER_USERPL_CODE and goes to parsePl.
	 */
	private void loadUrl(int page) {
		List<ZcEntry> zcEntryList = DataBaseUtil.getZcList(context);
		String pin=StringUtils.getZcBuffer(zcEntryList);
		Request<String> request = NoHttp.createStringRequest("https://comments.example/app/userV50", RequestMethod.POST);
		request.add("param", "userCommentList");
		request.add("phone", appContext.getPhone());
		request.add("token", TokenUtil.getIntance(context).getTokenId());
		request.add("type", 10);
		request.add("style", 0);
		request.add("id", id);
		request.add("page", page);
		request.add("rows", rows);
		request.add("pin", pin);
		CallServer.getRequestInstance().add(context, SERVER_USERPL_CODE, request, callback, true, true, true);
		//发送后删除本地数据库中数据
		DataBaseUtil.deleteZcEntry(context);
	}

	/**
	 * Same request as loadUrl but under SERVER_USERPL_MORE_CODE, so the reply goes to parseMorePl
	 * and is appended; it also differs in one flag passed to CallServer.
	 */
	private void loadMoreUrl(int page) {
		List<ZcEntry> zcEntryList = DataBaseUtil.getZcList(context);
		String pin=StringUtils.getZcBuffer(zcEntryList);
		Request<String> request = NoHttp.createStringRequest("https://comments.example/app/userV50", RequestMethod.POST);
		request.add("param", "userCommentList");
		request.add("phone", appContext.getPhone());
		request.add("token", TokenUtil.getIntance(context).getTokenId());
		request.add("type", 10);
		request.add("style", 0);
		request.add("id", id);
		request.add("page", page);
		request.add("rows", rows);
		request.add("pin", pin);
		CallServer.getRequestInstance().add(context, SERVER_USERPL_MORE_CODE, request, callback, true, false, true);
		//发送后删除本地数据库中数据
		DataBaseUtil.deleteZcEntry(context);
	}

	/**
	 * 发送评论
	 */
	private void sendCommentUrl() {
		// A blank input only shows a toast; otherwise the text is sent with the token and section
		// id, without the phone field the list requests carry, and the reply goes to parseComment.
		String content= mEditTextContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(context, "评论内容为空！");
		}else{
			Request<String> request = NoHttp.createStringRequest("https://comments.example/app/userV50");
			request.add("param","userCommentAdd");
			request.add("token", TokenUtil.getIntance(context).getTokenId());
			request.add("type", 10);
			request.add("style", 0);
			request.add("id", id);
			request.add("content", content);
			CallServer.getRequestInstance().add(context, SERVER_SUBMIT_PL, request, callback, true, true, true);
		}
	}

	/**
	 * On status 0 it clears the input, empties mList, resets the page to 1 and sets the app-wide
	 * bottom flag, which onResume resets, before reloading, so the new list includes the new
	 * comment. Any other status shows the server's text field. Parse errors are printed and
	 * dropped.
	 */
	private void parseComment(String result) {
		try {
			com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
			if (!jsonObject.isEmpty()) {
				int status=jsonObject.getIntValue("status");
				if (status == 0) {
					ToastUtil.showToast(context, "提交成功！");
					mEditTextContent.setText("");
					mList.clear();
					page=1;
					//设置为弹回底部(屏蔽评论框自动弹回)
					AppContext.getInstance().setBottomHttp(true);
					loadUrl(page);
				}else{
					String text = jsonObject.getString("text");
					ToastUtil.showToast(context, text);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the new page to mList and refills the adapter with the whole list plus fresh
	 * counters. With 25 comments on the server, after page 2 the adapter counts 20, below 25, so
	 * load-more stays on; after page 3 it counts 25 and load-more is switched off.
	 */
	private void parseMorePl(String result) {
		try {
			UserPl userPl = JSON.parseObject(result, UserPl.class);
			if (userPl != null) {
				// 获取数据总条数以及zcData实体类集合数据
				int status = userPl.getStatus();
				if (status == 0) {
					int plNum = userPl.getCommentNum();
					int zanNum = userPl.getLikeNum();
					int caiNum = userPl.getNolikeNum();
					List<PlEntry> plEntryList = userPl.getList();
					mList.addAll(plEntryList);
					// 自定义对象传入adapter
					UserZcp userZcp = new UserZcp();
					userZcp.setDoStyle(doStyle);
					userZcp.setRpId(rpId);
					userZcp.setStyle(0);
					userZcp.setZanNum(zanNum);
					userZcp.setCaiNum(caiNum);
					userZcp.setPlNum(plNum);
					if (mAdapter != null) {
						mAdapter.setFillDataNotify(mList, userZcp);
						if (mAdapter.getCount() < plNum) {
							xListView.setPullLoadEnable(true);
						}
						else if (mAdapter.getCount() == plNum) {
							xListView.setPullLoadEnable(false);
						}
						// Stops the list's refresh and load-more indicators.
						onLoad();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the first page: a new adapter replaces the old one and receives only this page's
	 * entries, or a single placeholder entry when the page is empty. mList collects the page too,
	 * so pages from parseMorePl are appended after it. Parse failures are swallowed, leaving the
	 * list as it was.
	 */
	private void parsePl(String result) {
		try {
			UserPl userPl = JSON.parseObject(result, UserPl.class);
			if (userPl != null) {
				// 获取数据总条数以及zcData实体类集合数据
				int status = userPl.getStatus();
				if (status == 0) {
					int plNum = userPl.getCommentNum();
					int zanNum = userPl.getLikeNum();
					int caiNum = userPl.getNolikeNum();
					List<PlEntry> plEntryList = userPl.getList();
					mList.addAll(plEntryList);
					// The placeholder is added after the page was copied into mList, so mList
					// never holds it.
					if (ListUtils.isEmpty(plEntryList)) {
						UserPl up=new UserPl();
						PlEntry plEntry = up.new PlEntry();
						plEntry.setContent(ListNull);
						plEntryList.add(plEntry);
					}
					// 自定义对象传入adapter
					UserZcp userZcp = new UserZcp();
					userZcp.setDoStyle(doStyle);
					userZcp.setRpId(rpId);
					userZcp.setStyle(0);
					userZcp.setZanNum(zanNum);
					userZcp.setCaiNum(caiNum);
					userZcp.setPlNum(plNum);
					// A fresh adapter is built and bound each time, so a reload after a new
					// comment starts from a clean adapter.
					mAdapter = new UserPlAdapter(context,this);
					xListView.setAdapter(mAdapter);
					mAdapter.setOnPlClickLister(this);
					Logger.init().i("count:" + mAdapter.getCount() + "   plNum:" + plNum);
					mAdapter.setFillDataNotify(plEntryList, userZcp);
					// For click types 1 to 3 the header was hidden in showLayout; it is put back
					// now and the list is scrolled so the comments sit at the top.
					if (mClickType !=0) {
						showHeader();
						//属于评论(第一跳转)
						fixFistItemTop();
					}

					// Load-more is on while the adapter holds fewer rows than the server total. An
					// empty section has plNum 0 and one placeholder row, so 1 < 0 and 1 == 0 both
					// fail and the last branch keeps it off.
					if (mAdapter.getCount() < plNum) {
						xListView.setPullLoadEnable(true);
					}
					else if (mAdapter.getCount() == plNum) {
						xListView.setPullLoadEnable(false);
					}
					else if(plNum==0){
						xListView.setPullLoadEnable(false);
					}
					onLoad();
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * 修复第一个item位置
	 */
	private void fixFistItemTop(){
		// If the comments are too short to fill the visible area, the footer spacer is stretched
		// so that selecting position 2 can bring that row to the top; position 2 is selected
		// either way.
		boolean isShow=isShowFooter(xListView);
		Logger.init().i("isShow:"+isShow);
		if(isShow){
			int height=getFooterHeight(xListView);
			Logger.init().i("height:"+height);
			LayoutParams lp = textView.getLayoutParams();
			lp.height=height;
			textView.setLayoutParams(lp);

		}
		xListView.setSelection(2);
	}

	/**
	 * 如果布局不能填满父窗口，则显示footer底线
	 * @param listView
	 * @return
	 */
	private boolean isShowFooter(XListView listView){
		// Measures each row from position 2 up to, but not including, the last position, adds one
		// divider for each position counted up to that last one, and compares the sum with
		// getItemScreenHeight. True means the rows fit. E.g. 5 positions measure rows 2 and 3 and
		// add 4 dividers.
		boolean isShow=false;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int itemcount=listAdapter.getCount()-1;
			int totalHeight = 0;
			for (int i = 2; i < itemcount; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes unspecified specs, so each row reports its natural height.
				listItem.measure(0, 0);
				Logger.init().i("itemHeight:"+i+"   "+listItem.getMeasuredHeight());
				totalHeight +=listItem.getMeasuredHeight();

			}
			totalHeight += listView.getDividerHeight() * itemcount;
			int totalItemScreenHeight=getItemScreenHeight();
			Logger.init().i("totalHeight:"+totalHeight+"    totalItemScreenHeight:"+totalItemScreenHeight);
			if(totalHeight<=totalItemScreenHeight){
				isShow=true;
			}
		}
		return isShow;
	}

	/**
	 * Same measurement as isShowFooter; the spacer height is the leftover space plus 60 pixels,
	 * e.g. 1500 available and 900 measured give 660. fixFistItemTop calls this only after
	 * isShowFooter returned true, so the leftover there is not negative.
	 */
	private int getFooterHeight(XListView listView){
		int height=0;
		int screenHeight=0;
		int totalHeight = 0;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int itemcount=listAdapter.getCount()-1;
			for (int i = 2; i < itemcount; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight +=listItem.getMeasuredHeight();
			}
			totalHeight += listView.getDividerHeight() * itemcount;
			int totalItemScreenHeight=getItemScreenHeight();
			screenHeight=totalItemScreenHeight-totalHeight;
			height=screenHeight+60;
		}
		return height;
	}
	/**
	 * 返回列表可用的屏幕高度
	 * @return
	 */
	private int getItemScreenHeight(){
		// Screen height less the status bar, the title bar and whichever bottom bar is visible,
		// e.g. 1920 - 60 - 150 - 144 = 1566. The status bar height is the top of the window's
		// visible frame, and when neither bar is visible the comment bar's height is used.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int stopButtonHeight=mCommentRl.getHeight();
		if(mCommentRl.getVisibility() ==View.VISIBLE){
			stopButtonHeight=mCommentRl.getHeight();
		}else if(mTvStopHere.getVisibility() ==View.VISIBLE){
			stopButtonHeight=mTvStopHere.getHeight();
		}
		int titleHeight= mHeaderLayout.getHeight();
		int toatalItemScreenHeigh=mScreenHeight-stopButtonHeight-titleHeight-statusBarHeight;
		return toatalItemScreenHeigh;
	}

	/**
	 * The lookup for doStyle runs on its own thread; rpId is the section id followed by "R", so 12
	 * gives "12R". parsePl and parseMorePl read both fields whenever their replies arrive.
	 */
	private void setZcBg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				rpId = id + "R";
				doStyle = DataBaseUtil.getDoing(context, rpId);
			}
		}).start();
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	/**
	 * Background reader for the section row. It opens the SQLite file from AppConfig if it exists,
	 * selects the d_map_road rows with this id, and for each row builds a Traffic and appends 24
	 * hour and 7 weekday entries to the shared lists. Afterwards it posts the last Traffic built,
	 * or message 292, which the handler ignores, when no row matched. When the file is missing
	 * nothing is posted and the header stays unfilled.
	 */
	private Runnable trafficDataRunable = new Runnable() {

		@Override
		public void run() {
			Traffic traffic = null;
			Cursor cur = null;
			try {
				File file = AppConfig.getInstance().getDbFile();
				if (file.exists()) {
					// Opens the shared static handle; the finally block closes it again.
					sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
					if (sqLiteDatabase != null) {
						// id is an int, so the concatenated query holds only digits after the
						// equals sign.
						String sql = "select * from d_map_road where id="+id;
						cur = sqLiteDatabase.rawQuery(sql, null);
						if (cur != null) {
							while (cur.moveToNext()) {
								//address_name
								String address_name = "";
								// Each text column falls back to "" when null, so the later
								// contains and isEmpty checks never see null.
								if (cur.getString(cur.getColumnIndex("address_name")) == null) {
									address_name ="";
								}else{
									address_name = cur.getString(cur.getColumnIndex("address_name"));
								}
								//datetime
								String datetime = "";
								if (cur.getString(cur.getColumnIndex("datetime")) == null) {
									datetime ="";
								}else{
									datetime = cur.getString(cur.getColumnIndex("datetime"));
								}
								int wzsnum = cur.getInt(cur.getColumnIndex("wzsum"));
								String line_num = "";
								if (cur.getString(cur.getColumnIndex("lnglat")) == null) {
									line_num ="";
								}else{
									line_num = cur.getString(cur.getColumnIndex("lnglat"));
								}
								String logo_lnglat = "";
								if (cur.getString(cur.getColumnIndex("logo_lnglat")) == null) {
									logo_lnglat ="";
								}else{
									logo_lnglat = cur.getString(cur.getColumnIndex("logo_lnglat"));
								}
								String timeweek = "";
								if (cur.getString(cur.getColumnIndex("timeweek")) == null) {
									timeweek ="";
								}else{
									timeweek = cur.getString(cur.getColumnIndex("timeweek"));
								}
								String cfbz = "";
								if (cur.getString(cur.getColumnIndex("cfbz")) == null) {
									cfbz ="";
								}else{
									cfbz = cur.getString(cur.getColumnIndex("cfbz"));
								}
								String dengerLevel = "";
								if (cur.getString(cur.getColumnIndex("dengerLevel")) == null) {
									dengerLevel ="";
								}else{
									dengerLevel = cur.getString(cur.getColumnIndex("dengerLevel"));
								}
								//是否使用节日文本
								dangerText="";
								// dangerText is reset for every row, so a row with a null value
								// leaves it empty.
								if (cur.getString(cur.getColumnIndex("is_activity_text")) == null) {
									dangerText ="";
								}else{
									dangerText = cur.getString(cur.getColumnIndex("is_activity_text"));
								}

								// The level string passes through StringUtils.unReduce before it
								// is turned into a day level and a star count; the address, route
								// and marker strings below go through UT.decrypt only when
								// non-empty.
								dengerLevel= StringUtils.unReduce(dengerLevel);
								//非空判断
								if (!StringUtils.isEmpty(address_name)) {
									//解密文字
									address_name=UT.decrypt(address_name);
								}
								if (!StringUtils.isEmpty(line_num)) {
									//解密文字
									line_num=UT.decrypt(line_num);
								}
								if (!StringUtils.isEmpty(logo_lnglat)) {
									//解密文字
									logo_lnglat=UT.decrypt(logo_lnglat);
								}
								//<!--时间--> 
								int time_num00 = cur.getInt(cur.getColumnIndex("time00"));
								// Hourly counts come from columns time00 to time23 and weekday
								// counts from the seven day columns, each read as an int.
								int time_num01 = cur.getInt(cur.getColumnIndex("time01"));
								int time_num02 = cur.getInt(cur.getColumnIndex("time02"));
								int time_num03 = cur.getInt(cur.getColumnIndex("time03"));
								int time_num04 = cur.getInt(cur.getColumnIndex("time04"));
								int time_num05 = cur.getInt(cur.getColumnIndex("time05"));
								int time_num06 = cur.getInt(cur.getColumnIndex("time06"));
								int time_num07 = cur.getInt(cur.getColumnIndex("time07"));
								int time_num08 = cur.getInt(cur.getColumnIndex("time08"));
								int time_num09 = cur.getInt(cur.getColumnIndex("time09"));
								int time_num10 = cur.getInt(cur.getColumnIndex("time10"));
								int time_num11 = cur.getInt(cur.getColumnIndex("time11"));
								int time_num12 = cur.getInt(cur.getColumnIndex("time12"));
								int time_num13 = cur.getInt(cur.getColumnIndex("time13"));
								int time_num14 = cur.getInt(cur.getColumnIndex("time14"));
								int time_num15 = cur.getInt(cur.getColumnIndex("time15"));
								int time_num16 = cur.getInt(cur.getColumnIndex("time16"));
								int time_num17 = cur.getInt(cur.getColumnIndex("time17"));
								int time_num18 = cur.getInt(cur.getColumnIndex("time18"));
								int time_num19 = cur.getInt(cur.getColumnIndex("time19"));
								int time_num20 = cur.getInt(cur.getColumnIndex("time20"));
								int time_num21 = cur.getInt(cur.getColumnIndex("time21"));
								int time_num22 = cur.getInt(cur.getColumnIndex("time22"));
								int time_num23 = cur.getInt(cur.getColumnIndex("time23"));
								//<!--周--> 
								int monday = cur.getInt(cur.getColumnIndex("monday"));
								int tuesday = cur.getInt(cur.getColumnIndex("tuesday"));
								int wednesday = cur.getInt(cur.getColumnIndex("wednesday"));
								int thrusday = cur.getInt(cur.getColumnIndex("thrusday"));
								int friday = cur.getInt(cur.getColumnIndex("friday"));
								int saturday = cur.getInt(cur.getColumnIndex("saturday"));
								int sunday = cur.getInt(cur.getColumnIndex("sunday"));
								ArrayList<LatLng> latlngs = new ArrayList<LatLng>();
								// The route is a flat comma list of alternating longitude and
								// latitude; each loop step consumes two items and LatLng takes
								// latitude first, so "1,2,3,4" yields (2, 1) and (4, 3). A string
								// without a comma leaves the list empty.
								if (line_num.contains(",")) {
									String[] lnglatString = TextUtils.split(line_num, ",");
									int len = lnglatString.length;
									for (int i = 0; i < len; i++) {
										double lng=Double.parseDouble(lnglatString[i]);
										double lat=Double.parseDouble(lnglatString[++i]);
										latlngs.add(new LatLng(lat, lng));
									}
								}
								double circleRadius =0.0d;
								// An optional radius suffix after "*" is split off first: "1,2*50"
								// leaves "1,2" and a radius of 50.0. With any part count other
								// than two, the string and the zero radius stay as they were.
								if (logo_lnglat.contains("*")) {
									String[] arrLogo_lnglat = TextUtils.split(logo_lnglat, "*");
									if (arrLogo_lnglat.length==2) {
										logo_lnglat=arrLogo_lnglat[0];
										circleRadius=Double.parseDouble(arrLogo_lnglat[1]);
									}
								}
								// 判断字符串中含有字符","用","分解字符串
								ArrayList<LatLng> logo_latlngs = new ArrayList<LatLng>();
								// The marker points use the same alternating longitude and
								// latitude layout as the route.
								if (logo_lnglat.contains(",")) {
									String[] lnglatString = TextUtils.split(logo_lnglat, ",");
									int len = lnglatString.length;
									for (int i = 0; i < len; i++) {
										double lng=Double.parseDouble(lnglatString[i]);
										double lat=Double.parseDouble(lnglatString[++i]);
										logo_latlngs.add(new LatLng(lat, lng));
									}
								}

								// Utils.getDay_DangerLevel derives a level string from the
								// unpacked value, and Utils.dangerLevel turns that string into the
								// numeric level stored beside it.
								String dl = Utils.getDay_DangerLevel(dengerLevel);
								int dgerlevel=Utils.dangerLevel(dl);
								traffic=new Traffic();
								traffic.setSectionId(id);
								traffic.setAddressName(address_name);
								traffic.setDatetime(datetime);
								traffic.setWzsum(wzsnum);
								traffic.setCfbz(cfbz);
								traffic.setMonday(monday);
								traffic.setTuesday(tuesday);
								traffic.setWednesday(wednesday);
								traffic.setThrusday(thrusday);
								traffic.setFriday(friday);
								traffic.setSaturday(saturday);
								traffic.setSunday(sunday);
								traffic.setLatlngs(latlngs);
								traffic.setLogo_latlngs(logo_latlngs);
								traffic.setCircleRadius(circleRadius);
								traffic.setTimeweek(timeweek);
								traffic.setDangerLevels(dl);
								traffic.setDgerlevel(dgerlevel);

								traffic.setTime_num00(time_num00);
								traffic.setTime_num01(time_num01);
								traffic.setTime_num02(time_num02);
								traffic.setTime_num03(time_num03);
								traffic.setTime_num04(time_num04);
								traffic.setTime_num05(time_num05);
								traffic.setTime_num06(time_num06);
								traffic.setTime_num07(time_num07);
								traffic.setTime_num08(time_num08);
								traffic.setTime_num09(time_num09);
								traffic.setTime_num10(time_num10);
								traffic.setTime_num11(time_num11);
								traffic.setTime_num12(time_num12);
								traffic.setTime_num13(time_num13);
								traffic.setTime_num14(time_num14);
								traffic.setTime_num15(time_num15);
								traffic.setTime_num16(time_num16);
								traffic.setTime_num17(time_num17);
								traffic.setTime_num18(time_num18);
								traffic.setTime_num19(time_num19);
								traffic.setTime_num20(time_num20);
								traffic.setTime_num21(time_num21);
								traffic.setTime_num22(time_num22);
								traffic.setTime_num23(time_num23);

								// Ids run 1 to 24 while labels run from "0点" to "23点", so each id
								// is the hour plus one; initTimeBarData copies these ids onto the
								// bars.
								TrafficTime trafficTime00 = new TrafficTime();
								trafficTime00.setId(1);
								trafficTime00.setTimeM("0点");
								trafficTime00.setNum(time_num00);

								TrafficTime trafficTime01 = new TrafficTime();
								trafficTime01.setId(2);
								trafficTime01.setTimeM("1点");
								trafficTime01.setNum(time_num01);

								TrafficTime trafficTime02 = new TrafficTime();
								trafficTime02.setId(3);
								trafficTime02.setTimeM("2点");
								trafficTime02.setNum(time_num02);

								TrafficTime trafficTime03 = new TrafficTime();
								trafficTime03.setId(4);
								trafficTime03.setTimeM("3点");
								trafficTime03.setNum(time_num03);

								TrafficTime trafficTime04 = new TrafficTime();
								trafficTime04.setId(5);
								trafficTime04.setTimeM("4点");
								trafficTime04.setNum(time_num04);

								TrafficTime trafficTime05 = new TrafficTime();
								trafficTime05.setId(6);
								trafficTime05.setTimeM("5点");
								trafficTime05.setNum(time_num05);

								TrafficTime trafficTime06 = new TrafficTime();
								trafficTime06.setId(7);
								trafficTime06.setTimeM("6点");
								trafficTime06.setNum(time_num06);

								TrafficTime trafficTime07 = new TrafficTime();
								trafficTime07.setId(8);
								trafficTime07.setTimeM("7点");
								trafficTime07.setNum(time_num07);

								TrafficTime trafficTime08 = new TrafficTime();
								trafficTime08.setId(9);
								trafficTime08.setTimeM("8点");
								trafficTime08.setNum(time_num08);

								TrafficTime trafficTime09 = new TrafficTime();
								trafficTime09.setId(10);
								trafficTime09.setTimeM("9点");
								trafficTime09.setNum(time_num09);

								TrafficTime trafficTime10 = new TrafficTime();
								trafficTime10.setId(11);
								trafficTime10.setTimeM("10点");
								trafficTime10.setNum(time_num10);

								TrafficTime trafficTime11 = new TrafficTime();
								trafficTime11.setId(12);
								trafficTime11.setTimeM("11点");
								trafficTime11.setNum(time_num11);

								TrafficTime trafficTime12 = new TrafficTime();
								trafficTime12.setId(13);
								trafficTime12.setTimeM("12点");
								trafficTime12.setNum(time_num12);

								TrafficTime trafficTime13 = new TrafficTime();
								trafficTime13.setId(14);
								trafficTime13.setTimeM("13点");
								trafficTime13.setNum(time_num13);

								TrafficTime trafficTime14 = new TrafficTime();
								trafficTime14.setId(15);
								trafficTime14.setTimeM("14点");
								trafficTime14.setNum(time_num14);

								TrafficTime trafficTime15 = new TrafficTime();
								trafficTime15.setId(16);
								trafficTime15.setTimeM("15点");
								trafficTime15.setNum(time_num15);

								TrafficTime trafficTime16 = new TrafficTime();
								trafficTime16.setId(17);
								trafficTime16.setTimeM("16点");
								trafficTime16.setNum(time_num16);

								TrafficTime trafficTime17 = new TrafficTime();
								trafficTime17.setId(18);
								trafficTime17.setTimeM("17点");
								trafficTime17.setNum(time_num17);

								TrafficTime trafficTime18 = new TrafficTime();
								trafficTime18.setId(19);
								trafficTime18.setTimeM("18点");
								trafficTime18.setNum(time_num18);

								TrafficTime trafficTime19 = new TrafficTime();
								trafficTime19.setId(20);
								trafficTime19.setTimeM("19点");
								trafficTime19.setNum(time_num19);

								TrafficTime trafficTime20 = new TrafficTime();
								trafficTime20.setId(21);
								trafficTime20.setTimeM("20点");
								trafficTime20.setNum(time_num20);

								TrafficTime trafficTime21 = new TrafficTime();
								trafficTime21.setId(22);
								trafficTime21.setTimeM("21点");
								trafficTime21.setNum(time_num21);

								TrafficTime trafficTime22 = new TrafficTime();
								trafficTime22.setId(23);
								trafficTime22.setTimeM("22点");
								trafficTime22.setNum(time_num22);

								TrafficTime trafficTime23 = new TrafficTime();
								trafficTime23.setId(24);
								trafficTime23.setTimeM("23点");
								trafficTime23.setNum(time_num23);

								// Hour order matters: initData(Traffic) indexes this list by the
								// current hour.
								trafficTimeList.add(trafficTime00);
								trafficTimeList.add(trafficTime01);
								trafficTimeList.add(trafficTime02);
								trafficTimeList.add(trafficTime03);
								trafficTimeList.add(trafficTime04);
								trafficTimeList.add(trafficTime05);
								trafficTimeList.add(trafficTime06);
								trafficTimeList.add(trafficTime07);
								trafficTimeList.add(trafficTime08);
								trafficTimeList.add(trafficTime09);
								trafficTimeList.add(trafficTime10);
								trafficTimeList.add(trafficTime11);
								trafficTimeList.add(trafficTime12);
								trafficTimeList.add(trafficTime13);
								trafficTimeList.add(trafficTime14);
								trafficTimeList.add(trafficTime15);
								trafficTimeList.add(trafficTime16);
								trafficTimeList.add(trafficTime17);
								trafficTimeList.add(trafficTime18);
								trafficTimeList.add(trafficTime19);
								trafficTimeList.add(trafficTime20);
								trafficTimeList.add(trafficTime21);
								trafficTimeList.add(trafficTime22);
								trafficTimeList.add(trafficTime23);

								// Monday is id 1 and Sunday id 7; initData(Traffic) relies on
								// Sunday being the last entry.
								TrafficWeek trafficWeek1 = new TrafficWeek();
								trafficWeek1.setId(1);
								trafficWeek1.setWeekM("周一");;
								trafficWeek1.setNum(monday);

								TrafficWeek trafficWeek2 = new TrafficWeek();
								trafficWeek2.setId(2);
								trafficWeek2.setWeekM("周二");
								trafficWeek2.setNum(tuesday);

								TrafficWeek trafficWeek3 = new TrafficWeek();
								trafficWeek3.setId(3);
								trafficWeek3.setWeekM("周三");
								trafficWeek3.setNum(wednesday);

								TrafficWeek trafficWeek4 = new TrafficWeek();
								trafficWeek4.setId(4);
								trafficWeek4.setWeekM("周四");
								trafficWeek4.setNum(thrusday);

								TrafficWeek trafficWeek5 = new TrafficWeek();
								trafficWeek5.setId(5);
								trafficWeek5.setWeekM("周五");
								trafficWeek5.setNum(friday);

								TrafficWeek trafficWeek6 = new TrafficWeek();
								trafficWeek6.setId(6);
								trafficWeek6.setWeekM("周六");
								trafficWeek6.setNum(saturday);

								TrafficWeek trafficWeek7 = new TrafficWeek();
								trafficWeek7.setId(7);
								trafficWeek7.setWeekM("周日");
								trafficWeek7.setNum(sunday);

								trafficWeekList.add(trafficWeek1);
								trafficWeekList.add(trafficWeek2);
								trafficWeekList.add(trafficWeek3);
								trafficWeekList.add(trafficWeek4);
								trafficWeekList.add(trafficWeek5);
								trafficWeekList.add(trafficWeek6);
								trafficWeekList.add(trafficWeek7);
							}
							// Closed here after the loop; the finally block checks isClosed, so it
							// does not close the cursor twice.
							cur.close();
							if (traffic!=null) {
								Message msg = new Message();
								msg.what=GET_TRAFFICINFO_OK;
								msg.obj=traffic;
								handler.sendMessage(msg);
							}else{
								// No row matched, so no Traffic is delivered and the header keeps
								// its layout defaults.
								handler.sendEmptyMessage(292);
							}

						}
					}
				}
			} catch (Exception e) {
				// Any failure is printed and no message is posted.
				e.printStackTrace();
			}finally{
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
				// Releases the shared static handle whether or not the read succeeded.
				if (sqLiteDatabase!=null) {
					sqLiteDatabase.close();
				}
			}
		}
	};

	/**
	 * 初始化数据
	 * @param traffic
	 */
	public void initData(Traffic traffic) {

		// Fills the header from the Traffic read on the background thread; it runs on the main
		// thread from the handler, and a null Traffic does nothing.
		if (traffic != null) {
			mTextAddress.setText(traffic.getAddressName());
			mTexTMonth6Punish.setText(traffic.getWzsum()+"次");
			String datetime =traffic.getDatetime();
			// A space in datetime becomes a line break plus a space, so "A B" shows as "A" over "
			// B".
			if (datetime.contains(" ")) {
				datetime=datetime.replace(" ", "\n ");
			}
			mTextWzDateTime.setText(datetime);

			// A non-empty dangerText wins over the star text built from the numeric level.
			if (!TextUtils.isEmpty(dangerText)) {
				mTextDanger.setText(dangerText);
			}else{
				int dangerLevel = traffic.getDgerlevel();
				String dlstr = Utils.getStar(dangerLevel);
				mTextDanger.setText(dlstr + "星");
			}
			String cfbz = traffic.getCfbz();
			if (!TextUtils.isEmpty(cfbz)) {
				mTextCfBiaoZhun.setText(cfbz);
			}

			String dl = traffic.getDangerLevels();
			int icon =getDangerLeverResource(dl);
			mImStar.setBackgroundResource(icon);
			
			
			initTimeBarData();
			BarAdapter adapter1 = new BarAdapter(barHourList);
			recyclerView.setAdapter(adapter1);
			
			// Chart height is the bar track (a tenth of the screen height) plus 37 dp; at density
			// 3 on a 1920-pixel screen that is 192 + 111 = 303 pixels. The same params object is
			// also given to the week chart below, so both charts share one height.
			int recyclerHeight = DensityUtil.dip2px(context, 37);
			LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
			layoutParams.height=mScreenHeight / 10+(recyclerHeight);
			recyclerView.setLayoutParams(layoutParams);
			
			
			// Scrolls so the current hour sits about three bars from the left edge: at 10 o'clock
			// position 7, at 3 o'clock or earlier position 0.
			int position = 0;
			int hour=StringUtils.getCurrentHour();
			if (hour>3) {
				position=hour-3;
			}
			recyclerView.scrollToPosition(position);
			// The current hour indexes trafficTimeList directly, which holds hour h at index h for
			// the first row read; the percentage is this hour's count against the section total
			// from wzsum.
			int hournum=trafficTimeList.get(hour).getNum();
			int total =traffic.getWzsum();
			String percent = StringUtils.getPercent(hournum, total);
			mTextHourPercent.setText(hour+"点违章占比"+percent+"，违章"+hournum+"次");
			initWeekBarData();
			BarAdapter adapter2 = new BarAdapter(barWeekList);
			recyclerView2.setAdapter(adapter2);
			
			// N is 7 here, so the grid lays all weekday bars out in one row of seven columns.
			int N = barWeekList.size();
			GridLayoutManager gridLayoutManager = new GridLayoutManager(context, N, LinearLayoutManager.VERTICAL, false);
			gridLayoutManager.setSmoothScrollbarEnabled(true);
			recyclerView2.setLayoutManager(gridLayoutManager);
			recyclerView2.setHasFixedSize(true);
			recyclerView2.setLayoutParams(layoutParams);
			//动态获取当前星期
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			int n= trafficWeekList.size();
			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so w is 0 on Sunday, which maps to
			// the last entry, and 1 to 6 from Monday to Saturday, which map to index w - 1. E.g.
			// Wednesday: DAY_OF_WEEK 4, w 3, index 2, label "周三".
			int w=cal.get(Calendar.DAY_OF_WEEK) - 1;
			int weeknum=0;
			String week="";
			if (w==0) {
				weeknum=trafficWeekList.get(n-1).getNum();
				week=trafficWeekList.get(n-1).getWeekM();
			}else{
				weeknum=trafficWeekList.get(w-1).getNum();
				week=trafficWeekList.get(w-1).getWeekM();
			}
			percent = StringUtils.getPercent(weeknum, total);
			mTextWeekPercent.setText(week+"处罚占比"+percent);
		}
	}

	/**
	 * Maps levels 1 to 5 to the matching star icon; any other value keeps icon_star_1.
	 */
	private int getDangerLeverResource(String dl) {
		//星级
		int dgerlevel=Utils.dangerLevel(dl);
		//图标
		int icon=R.mipmap.icon_star_1;
		if (dgerlevel==1) {
			icon=R.mipmap.icon_star_1;
		}else if (dgerlevel==2) {
			icon=R.mipmap.icon_star_2;
		}else if (dgerlevel==3) {
			icon=R.mipmap.icon_star_3;
		}else if (dgerlevel==4) {
			icon=R.mipmap.icon_star_4;
		}else if (dgerlevel==5) {
			icon=R.mipmap.icon_star_5;
		}
		return icon;
	}

	/**
	 * Send runs the comment request; stop-here records an analytics event, sets
	 * RESULT_STOP_HERE_CODE without data and closes with the slide animation.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendCommentUrl();
			break;
		case R.id.tv_stop_here:
			//MOB行为埋点
			Utils.MobBuriedPoint(context,"27");
			WzDetailActivity.this.setResult(RESULT_STOP_HERE_CODE);
			defaultFinish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);//页面切换动画
			break;
		default:
			break;
		}
	}

	/**
	 * Cancel closes the sheet, and each share view calls mUmenShare with its platform constant;
	 * the sheet is not closed after a share call.
	 */
	private class OnDialogPlusOnClickListener implements OnClickListener {
		@Override
		public void onClick(DialogPlus dialog, View view) {

			switch (view.getId()) {
			case R.id.ib_cancle:
				dialog.dismiss();
				break;
			//分享微信朋友圈
			case R.id.layout_wechatmoments:
				mUmenShare.performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.layout_wechat:
				mUmenShare.performShare(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.layout_qq:
				mUmenShare.performShare(SHARE_MEDIA.QQ);
				break;
			case R.id.layout_qzone:
				mUmenShare.performShare(SHARE_MEDIA.QZONE);
				break;
			case R.id.layout_sinaweibo:
				mUmenShare.performShare(SHARE_MEDIA.SINA);
				break;
			case R.id.layout_shortmessage:
				mUmenShare.performShare(SHARE_MEDIA.SMS);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One bar per hour entry, scaled against the largest hourly count plus mThreshold: with a max
	 * of 40, maxF is 50, and a count of 30 on a 192-pixel track gives (30 / 50) * 192 = 115.2, cut
	 * to 115. The bar for the current hour gets #FE8101 and every other bar #019BFF.
	 */
	private void initTimeBarData() {
		barHourList = new ArrayList<Bar>();
		// Called only from initData(Traffic), which runs after at least one row was read, so the
		// list holds at least 24 entries here.
		int max = getMax();
		int maxF=max+mThreshold;
		for (int i = 0; i < trafficTimeList.size(); i++) {
			int id = trafficTimeList.get(i).getId();
			int num = trafficTimeList.get(i).getNum();
			String text = trafficTimeList.get(i).getTimeM();
			// Labels have the form hour plus "点", so the current hour's bar is found by comparing
			// labels.
			String hour = StringUtils.getCurrentHour()+"点";
			if (text.equals(hour)) {
				mChildColor = Color.parseColor("#FE8101");
			}else{
				mChildColor = Color.parseColor("#019BFF");
			}
			// The float cast makes the division fractional; integer division would turn every bar
			// below maxF into zero height.
			int childHeight = (int) (((float)num / maxF) * mParentBarHeight);
			Bar bar = new Bar();
			bar.setId(id);
			bar.setParentBackgroundColor(mParentColor);        //设置进度条的背景色
			bar.setChildBackgroundColor(mChildColor);    //设置进度条的前景色
			bar.setChildHeight(childHeight);
			bar.setParentHeight(mParentBarHeight);
			bar.setChildWidth(mBarWidth);
			bar.setParentWidth(mBarWidth);

			bar.setTopText(num+"次");
			//设置底部文本
			bar.setBottomText(text);
			barHourList.add(bar);
		}
	}

	/**
	 * Same scaling for the weekday entries; the highlighted bar is the one whose label equals
	 * StringUtils.getWeekOfDate for today.
	 */
	private void initWeekBarData() {
		barWeekList = new ArrayList<Bar>();
		int max = getMax2();
		int maxF=max+mThreshold;
		for (int i = 0; i < trafficWeekList.size(); i++) {
			int id = trafficWeekList.get(i).getId();
			int num = trafficWeekList.get(i).getNum();
			String text = trafficWeekList.get(i).getWeekM();
			String week=StringUtils.getWeekOfDate(new Date());
			if (text.equals(week)) {
				mChildColor = Color.parseColor("#FE8101");
			}else{
				mChildColor = Color.parseColor("#019BFF");
			}
			int childHeight = (int) (((float)num / maxF) * mParentBarHeight);
			Bar bar = new Bar();
			bar.setId(id);
			bar.setParentBackgroundColor(mParentColor);        //设置进度条的背景色
			bar.setChildBackgroundColor(mChildColor);    //设置进度条的前景色
			bar.setChildHeight(childHeight);
			bar.setParentHeight(mParentBarHeight);
			bar.setChildWidth(mBarWidth);
			bar.setParentWidth(mBarWidth);

			bar.setTopText(num+"次");
			//设置底部文本
			bar.setBottomText(text);
			barWeekList.add(bar);
		}
	}

	/**
	 * Largest hourly count, or Integer.MIN_VALUE when the list is empty.
	 */
	public int getMax() {
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < trafficTimeList.size(); i++) {
			int num = trafficTimeList.get(i).getNum();
			if (num > max) {
				max = num;
			}
		}
		return max;
	}

	/**
	 * Largest weekday count, or Integer.MIN_VALUE when the list is empty.
	 */
	public int getMax2() {
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < trafficWeekList.size(); i++) {
			int num = trafficWeekList.get(i).getNum();
			if (num > max) {
				max = num;
			}
		}
		return max;
	}

	/**
	 * With no extras at all, id and mClickType stay 0 and mAddress stays null, because every read
	 * sits inside the bundle null check; with a bundle, absent keys take the defaults given here.
	 */
	private void getMessage() {
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			id=bundle.getInt("traffic_id_key", 0);
			// Fallback coordinates used when the caller passes no position.
			lat = bundle.getDouble("conf_mark_lat", 40.141358);
			lng = bundle.getDouble("conf_mark_lng", 116.656725);
			mClickType=bundle.getInt(CLICK_TYPE,0);
			mAddress=bundle.getString(ADDRESS,"");
		}
	}

	@Override
	protected void onResume() {
		// Every resume clears the app-wide flag that parseComment sets before reloading comments.
		super.onResume();
		//MOB统计页面
		MobclickAgent.onPageStart(WzDetailActivity.class.getSimpleName()); // 统计页面
		MobclickAgent.onResume(this);          //统计时长

		//设置为弹回底部(屏蔽评论框自动弹回)
		AppContext.getInstance().setBottomHttp(false);

	}

	@Override
	protected void onPause() {
		super.onPause();
		//MOB统计页面
		MobclickAgent.onPageEnd(WzDetailActivity.class.getSimpleName()); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Closes the shared static handle if it is still assigned; the reader already closes it in
		// its finally block.
		super.onDestroy();
		//释放数据库
		if(sqLiteDatabase!=null){
			sqLiteDatabase.close();
		}
	}

	/**
	 * Handles the section reader's result; only GET_TRAFFICINFO_OK has an action, and returning
	 * false lets the handler's own handleMessage run as well.
	 */
	private WeakHandler handler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case GET_TRAFFICINFO_OK:
				initData((Traffic)msg.obj);
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Routes successful replies by request code and ignores empty bodies; any failure, whatever
	 * the request, shows the same not-connected toast.
	 */
	private HttpCallBack<String> callback = new HttpCallBack<String>() {
		@Override
		public void onSucceed(int what, Response<String> response) {
			String result = response.get();
			if (!TextUtils.isEmpty(result)) {
				if (what==SERVER_USERPL_CODE) {
					parsePl(result);
				}else if(what==SERVER_USERPL_MORE_CODE){
					parseMorePl(result);
				}else if(what==SERVER_SUBMIT_PL){
					parseComment(result);
				}
			}
		}

		@Override
		public void onFailed(int what, String url, Object tag, Exception exception, int responseCode,long networkMillis) {
			ToastUtil.showToast(context, R.string.network_not_connected);
		}
	};
}
