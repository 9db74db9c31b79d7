/*
 * Runs the main map screen. It centres the map on the device location, draws road or parking-lot
 * markers for the active mode, and drives three parking timers whose panels share one layout.
 * Timer state is written to SharedPreferences by the save methods and rebuilt by callTimer on each
 * resume, after onPause has stored the time on screen. Network calls run on plain threads through
 * AccessNetwork and report by message code to one WeakHandler, which passes each reply to a parse
 * method. Marker clicks open detail screens by request code, and onActivityResult uses their
 * results to choose which timer panel appears.
 */
package com.velnetra.app.ui.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppManager;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.ShareAdapter;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.bean.Park;
import com.velnetra.app.ui.bean.Traffic;
import com.velnetra.app.ui.engine.AccessNetwork;
import com.velnetra.app.ui.engine.DrawPark;
import com.velnetra.app.ui.engine.DrawRoad;
import com.velnetra.app.ui.engine.LocationNetwork;
import com.velnetra.app.ui.engine.NormalParkTimer;
import com.velnetra.app.ui.engine.PoiKeywordSearch;
import com.velnetra.app.ui.engine.RoadParkShowTimeNumTimer;
import com.velnetra.app.ui.engine.RoadParkTimer;
import com.velnetra.app.ui.engine.SendToken;
import com.velnetra.app.ui.engine.ThreaddRoadParkDb;
import com.velnetra.app.ui.engine.UmenShare;
import com.velnetra.app.ui.engine.UmenShareImage;
import com.velnetra.app.ui.receiver.WzParkService;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.DownLoadManager;
import com.velnetra.app.ui.utils.FileCopy;
import com.velnetra.app.ui.utils.FileUtils;
import com.velnetra.app.ui.utils.NetWorkUtils.NetWorkState;
import com.velnetra.app.ui.utils.PhotoUtils;
import com.velnetra.app.ui.utils.ScreenUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.velnetra.app.ui.utils.WeakHandler;
import com.velnetra.app.ui.view.ConfirmDialog;
import com.velnetra.app.ui.view.ConfirmDialog.ClickListenerInterface;
import com.velnetra.app.ui.view.HeaderLayout;
import com.velnetra.app.ui.view.SlideBottomPanel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own listener for map clicks, camera moves, marker clicks, custom info
 * windows, location results, view clicks, share-grid clicks and map screenshots. All of these
 * callbacks therefore land on this one instance and share its fields, so any state one callback
 * changes is seen by the others.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Map3DActivity extends BaseActivity implements AMap.OnMapClickListener,
		AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
		LocationNetwork.onLocationListener, View.OnClickListener, AdapterView.OnItemClickListener,
		AMap.OnMapScreenShotListener {

	/**
	 * Request codes used when detail screens are opened; onActivityResult switches on them, so the
	 * three values must stay distinct. 0 is for police and camera markers, 1 for the 保险卷 marker
	 * and 2 for parking lots.
	 */
	public static final int INTENT_REQUEST_CODE_POLICE = 0;
	public static final int INTENT_REQUEST_CODE_ACTIVITY = 1;
	public static final int INTENT_REQUEST_CODE_PARK = 2;

	/**
	 * Has a case in the handler switch but an empty body, so a reply with this code only dismisses
	 * the loading dialog.
	 */
	private static final int ACTIVITY_HTTP_OK = 22;

	/**
	 * Message codes for the data-package check and download. Each one is a case in the handler
	 * switch, next to the literal codes 291 (network failure) and 292 (JSON parse failure), so a
	 * new code must not reuse any of these values.
	 */
	private static final int DOWNLOAD_PROGRESS = 20;
	private static final int FIRSTRUN_LOADDATE_OK = 21;
	private static final int NOT_FIND_SDCARD = 19;
	private static final int FIRSTRUN_SURE_ISUPDATE = 18;
	/**
	 * Message codes for the parking-voucher requests; the handler passes each reply to its own
	 * parse method. This one is an instance field, but it is final and set from a constant, so
	 * Java treats it as a constant and it can still serve as a case label.
	 */
	private final int STICKPAY_START_SUCCESS = 23;
	private static final int STICKPAY_END_SUCCESS = 24;
	private static final int STICKPAY_IFTIETIAO_SUCCESS = 25;
	private static final int STICKPAY_CONTINUE_SUCCESS = 26;
	private static final int STICKPAY_AWARD_SUCCESS = 27;
	private static final int STICKPAY_TICK_SUCCESS = 28;
	private static final int STICKPAY_IFTIETAWARD_SUCCESS = 29;

	/**
	 * Time of the back press that last showed the exit hint; exit() compares the current time with
	 * it over a 2000 ms window. Starting at zero means the first press shows the hint.
	 */
	private long exitTime = 0;

	// 声明地图控制器
	private AMap aMap;
	private MapView mapView;
	private UiSettings mUiSettings;
	// 声明mLocationManagerProxy定位对象
	private LocationManagerProxy aMapLocManager;
	// 声明mLocationNetwork获取定位信息
	private LocationNetwork mLocationNetwork;
	/**
	 * Latest location result, set in onLocationSuccess. It is public and static, and it stays null
	 * until the first result arrives, so every use in this class checks for null first.
	 */
	public static AMapLocation aMapLocation;
	// 获取用户当前城市
	private String cityCode = "";
	/**
	 * Metres the camera has moved since markers were last reloaded. onCameraChangeFinish adds each
	 * move to it and sets it back to zero once the total passes STANDART_DISTANCE.
	 */
	private int MAP_MOVE_DISTANCE = 0; // 距离
	private int STANDART_DISTANCE = 300;

	private SharedPreferences sp;

	/**
	 * Active marker mode, set by the two bottom buttons: 0 shows road markers and takes a map
	 * screenshot when road timing starts, 1 shows parking lots.
	 */
	public static int isRightBottomBtnPlay = 0;// 0,wz 1park

	public static Polyline mClickPolyline = null;
	// 计时器
	private NormalParkTimer mNormalParktimer;
	/**
	 * Two separate RoadParkTimer instances drive two six-digit displays: this one for
	 * section-based road parking (task state 0), and the next one for the NoLative panel (task
	 * state 1).
	 */
	private RoadParkTimer mRoadParktimer;
	private RoadParkTimer mNoLativeRoadParktimer;

	/**
	 * Given the per-hour text views at construction; callTimer starts it with the current section
	 * id when a road timer is restored.
	 */
	private RoadParkShowTimeNumTimer mRoadParkShowTimeNumtimer;
	// 当前位置描述
	private String mLocationStr = "";
	// ma点击view,poi
	public static Marker mInfoWindowMarker = null;
	// ma点击view,road
	public static Marker mInfoWindowRoadMarker = null;
	// ma点击view,Park
	public static Marker mInfoWindowParkMarker = null;
	// location
	private Marker mLocationMarker;

	/**
	 * Screen positions written by getXY each time the window gains focus: x and y come from the
	 * editor row, x2 and y2 from the header.
	 */
	public static int x = 0;
	public static int y = 0;
	public static int x2 = 0;
	public static int y2 = 0;

	/**
	 * 其实就是索引。
	 **/
	public static int RoadId = -1;

	public static boolean isClickRoadPark = false;
	public static boolean isClickNormalPark = false;
	public static String mParkDistance = "未知";
	private LinearLayout mChatLayEditor;

	private ImageButton mParkImBtn;
	private ImageButton mWzImBtn;
	private ImageButton mtLocationImageBtn;
	// hidePopWindow
	private boolean mHideView = true;
	private HeaderLayout mHeaderLayout;

	private String FILE_NAME = "";

	private DrawPark drawPark = null;
	private DrawRoad drawRoad = null;

	/**
	 * Download percentage. The download thread writes it and the main thread reads it when a
	 * DOWNLOAD_PROGRESS message arrives.
	 */
	private float progress = 0;

	private Dialog loadingdialog;

	private LinearLayout mNewMsgLayout;
	private ImageButton mTipColseBtn;
	private TextView mNewMsgCallTv;
	/**
	 * Version stamp from the last update check. It is saved as conf_last_update only after a
	 * download completes, so a declined or interrupted update keeps the old stamp and the prompt
	 * comes back at the next check.
	 */
	private String update = "";
	/**
	 * Starts at 1; parseUpdate replaces it with the server value, and only 0 turns the user
	 * activity flag on through DoBxRuning.
	 */
	private int activity = 1;
	/**
	 * Banner text from the update check; DoBxRuning shows the new-message bar only when it is not
	 * empty.
	 */
	private String runingContent = "";
	/**
	 * Folder of the downloaded database, relative to the storage root. The delete step in
	 * writeToSDFromInput and the copy source path must both match this folder and the file name
	 * below.
	 */
	private String filepath = "/appdog/db/location/";

	private String filename = "sqliteAndroid.db";

	/**
	 * The download folder. writeToSDFromInput deletes it before each download, so files from an
	 * earlier download are not kept.
	 */
	private File dbfile = new File(Constants.SDUrl + filepath);
	private Dialog createLoadingDialog;

	private LinearLayout mLayoutRoadParkAward;
	private LinearLayout mLayoutRoadParkContinueTime;
	private LinearLayout mLayoutRoadParkTick;
	// for roadpark
	public static LinearLayout mLayoutRoadParkTimeShow;
	private LinearLayout mLayoutRoadParkFirstPart;
	private LinearLayout mLayoutRoadParkSecondPart;
	private LinearLayout mLayoutRoadParkPart;
	private LinearLayout mLayoutTimingThirdPart;

	/**
	 * These text views are passed to both RoadParkShowTimeNumTimer and ThreaddRoadParkDb, so both
	 * helpers write to the same widgets.
	 */
	public static TextView mTvCurHHnum;
	public static TextView mTvCurNextHHnum;
	public static TextView mTvCurNextNextHHnum;
	public static TextView mTextNextNum;
	public static TextView mTextMoreNextNum;

	private LinearLayout mLayoutPopup;
	private GridView gv;
	/**
	 * Six digit images of the road timer. getRoadParkCurShowTime reads the elapsed time back from
	 * them, and onPause and the continue button save that reading.
	 */
	private ImageView mImRoadParkNumber1;
	private ImageView mImRoadParkNumber2;
	private ImageView mImRoadParkNumber3;
	private ImageView mImRoadParkNumber4;
	private ImageView mImRoadParkNumber5;
	private ImageView mImRoadParkNumber6;
	private CheckBox mCheckRoadPark;
	private LinearLayout mLayoutRoadParkActivity;
	private TextView mTvRoadParkActivityContent;
	private TextView mTvRoadParkActivityAddress;
	private TextView mTvRoadParkTick;
	public static LinearLayout mLayoutNoLativeRoadParkTimeShow;
	private LinearLayout mLayoutNoLativeRoadParkFirstPart;
	private LinearLayout mLayoutNoLativeRoadParkSecondPart;
	private LinearLayout mLayoutNoLativeTimingThird;
	private LinearLayout mLayoutNoLativeRoadParkTickContinueTime;
	private LinearLayout mLayoutNoLativeRoadParkTick;
	private LinearLayout mLayoutNoLativeRoadParkFindNew;
	private Button mBtnNoLativeRoadParkSure;
	private Button mBtnNoLativeRoadParkCancle;
	private Button mBtnRoadParkSure;
	private Button mBtnFinishRoadPark;
	private Button mBtnCancleRoadPark;
	private Button mBtnNoLativeFinishRoadPark;
	private ImageView mImNoLativeRoadParkNumber1;
	private ImageView mImNoLativeRoadParkNumber2;
	private ImageView mImNoLativeRoadParkNumber3;
	private ImageView mImNoLativeRoadParkNumber4;
	private ImageView mImNoLativeRoadParkNumber5;
	private ImageView mImNoLativeRoadParkNumber6;
//normal park
	public static LinearLayout mLayoutNormalParkTimeShow;
	public static TextView mTvNormalFee;
	private LinearLayout mLayoutNormalFirstPart;
	private LinearLayout mLayoutNormalParkSecondPart;
	private LinearLayout mLayoutNormalParkTimingThird;

	private Button mBtnNormalParkSure;
	private Button mBtnNormalParkCancle;
	private Button mBtnNormalFinishPark;
	private Button mBtnNormalParkEndSure;
	private ImageView mImNormalParkNumber1;
	private ImageView mImNormalParkNumber2;
	private ImageView mImNormalParkNumber3;
	private ImageView mImNormalParkNumber4;
	private ImageView mImNormalParkNumber5;
	private ImageView mImNormalParkNumber6;
	/**
	 * Two digit images of the normal-park 15-minute fee, set from the fee rounded up to a whole
	 * number.
	 */
	private ImageView mImNormalParkFee1;
	private ImageView mImNormalParkFee2;
	private CheckBox mCheckNormalRoadPark;
	private TextView mTvNormalParkTcTime;
	private TextView mTvNormalParkStartTime;
	private TextView mTvNormalParkEndTime;
	private TextView mTvNormalParkStrTime;
	private TextView mTvNormalParkHourPrice;
	private TextView mTvNormalParkTotalFee;

	private ListView mListview;
	private SlideBottomPanel mSbv;
	private Button btnSearch;
	private AutoCompleteTextView searchText;
	private PoiKeywordSearch poikeyWordSerach;

	/**
	 * Unread count from the update check; any value above zero switches the header button to the
	 * unread icon.
	 */
	private int badgeNum = 0;

	// 友盟分享
	private UmenShare mumen;
	/**
	 * Server id of the current voucher parking record, taken from the startStopCar reply. It is
	 * sent with the end and ifTieTiao requests and saved as road_park_id so that callTimer and
	 * onActivityResult can restore it.
	 */
	private int parkId;
	private Animation mAimationTopIn;
	private Animation mAnimationTopOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. The map view must receive the saved state before the map is used,
		// views must exist before initaMap and initEvents attach listeners, and initMyObject must
		// run after initaMap because its helpers take aMap. The home-key receiver registered here
		// is unregistered in onDestroy.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppManager.getAppManager().addActivity(this);
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);

		if (mNetWorkUtils.getConnectState() == NetWorkState.NONE) {
			UIHelper.showToast(context, R.string.network_not_connected, 2000);
		}
		initViews();
		initaMap();
		initEvents();
		initMyObject();
		initMyLocation();
		addMask();
	}

	/**
	 * 初始化Views
	 */
	@Override
	protected void initViews() {
		// The title bar and loading view are set up first. The rest only binds layout views to
		// fields; the timer helpers that use these views are created later, in initMyObject.
		initTitleBar();
		initLoadingView();

		mSbv = (SlideBottomPanel) findViewById(R.id.sbv);
		mListview = (ListView) findViewById(R.id.listView);
		btnSearch = (Button) findViewById(R.id.text_btn_search);
		searchText = (AutoCompleteTextView) findViewById(R.id.keyword_editer);
		searchText.setHint("输入要查询的路段");
		// 我的位置
		mtLocationImageBtn = (ImageButton) findViewById(R.id.imagebtn_mylocatioin);
		mChatLayEditor = (LinearLayout) findViewById(R.id.chat_layout_editor);
		mParkImBtn = (ImageButton) findViewById(R.id.imagebtn_park);
		mWzImBtn = (ImageButton) findViewById(R.id.imagebtn_wz);
		mNewMsgLayout = (LinearLayout) findViewById(R.id.layout_new_message);
		mNewMsgCallTv = (TextView) findViewById(R.id.tv_new_message_call);
		mTipColseBtn = (ImageButton) findViewById(R.id.btn_tips_close);

		mLayoutRoadParkTimeShow = (LinearLayout) findViewById(R.id.layout_roadpark_time_show);
		mLayoutRoadParkFirstPart = (LinearLayout) findViewById(R.id.layout_stopcar_first_part);
		mLayoutRoadParkSecondPart = (LinearLayout) findViewById(R.id.layout_stopcar_part);
		mLayoutTimingThirdPart = (LinearLayout) findViewById(R.id.layout_timing_third_part);
		mLayoutRoadParkPart = (LinearLayout) findViewById(R.id.layout_roadpark_four_part);

		mTvCurHHnum = (TextView) findViewById(R.id.tv_cur_hh_num);
		mTvCurNextHHnum = (TextView) findViewById(R.id.tv_cur_next_hh_num);
		mTvCurNextNextHHnum = (TextView) findViewById(R.id.tv_cur_next_next_hh_num);

		mTextNextNum = (TextView) findViewById(R.id.tv_roadpark_nextnum);
		mTextMoreNextNum = (TextView) findViewById(R.id.tv_roadpark_more_nextnum);

		mBtnRoadParkSure = (Button) findViewById(R.id.btn_roadpark_sure);
		mBtnFinishRoadPark = (Button) findViewById(R.id.btn_roadpark_finish);
		mBtnCancleRoadPark = (Button) findViewById(R.id.btn_roadpark_cancle);
		mLayoutRoadParkAward = (LinearLayout) findViewById(R.id.layout_roadpark_award);
		mLayoutRoadParkTick = (LinearLayout) findViewById(R.id.layout_roadpark_tick);
		mLayoutRoadParkContinueTime = (LinearLayout) findViewById(R.id.layout_roadpark_continuetime);

		mImRoadParkNumber1 = (ImageView) findViewById(R.id.im_roadpark_number_1);
		mImRoadParkNumber2 = (ImageView) findViewById(R.id.im_roadpark_number_2);
		mImRoadParkNumber3 = (ImageView) findViewById(R.id.im_roadpark_number_3);
		mImRoadParkNumber4 = (ImageView) findViewById(R.id.im_roadpark_number_4);
		mImRoadParkNumber5 = (ImageView) findViewById(R.id.im_roadpark_number_5);
		mImRoadParkNumber6 = (ImageView) findViewById(R.id.im_roadpark_number_6);
		mCheckRoadPark = (CheckBox) findViewById(R.id.checkbox_roadpark_agreement);
		mLayoutRoadParkActivity = (LinearLayout) findViewById(R.id.layout_roadpark_activity);
		mTvRoadParkActivityContent = (TextView) findViewById(R.id.tv_roadpark_activity_content);
		mTvRoadParkActivityAddress = (TextView) findViewById(R.id.tv_roadpark_activity_address);
		mTvRoadParkTick = (TextView) findViewById(R.id.tv_roadpark_tick);

		mLayoutNoLativeRoadParkTimeShow = (LinearLayout) findViewById(R.id.layout_nolative_roadpark_time_show);
		mLayoutNoLativeRoadParkFirstPart = (LinearLayout) findViewById(R.id.layout_nolative_stopcar_first_part);
		mLayoutNoLativeRoadParkSecondPart = (LinearLayout) findViewById(R.id.layout_nolative_timing_second_part);
		mLayoutNoLativeTimingThird = (LinearLayout) findViewById(R.id.layout_nolative_roadpark_thrid_part);
		mBtnNoLativeRoadParkSure = (Button) findViewById(R.id.btn_nolative_roadpark_sure);
		mBtnNoLativeRoadParkCancle = (Button) findViewById(R.id.btn_nolative_roadpark_cancle);
		mBtnNoLativeFinishRoadPark = (Button) findViewById(R.id.btn_nolative_roadpark_finish);
		mLayoutNoLativeRoadParkFindNew = (LinearLayout) findViewById(R.id.layout_nolative_roadpark_findnew);
		mLayoutNoLativeRoadParkTick = (LinearLayout) findViewById(R.id.layout_nolative_roadpark_tick);
		mLayoutNoLativeRoadParkTickContinueTime = (LinearLayout) findViewById(R.id.layout_nolative_roadpark_continuetime);
		mImNoLativeRoadParkNumber1 = (ImageView) findViewById(R.id.im_roadpark_nolativ_number_1);
		mImNoLativeRoadParkNumber2 = (ImageView) findViewById(R.id.im_roadpark_nolativ_number_2);
		mImNoLativeRoadParkNumber3 = (ImageView) findViewById(R.id.im_roadpark_nolativ_number_3);
		mImNoLativeRoadParkNumber4 = (ImageView) findViewById(R.id.im_roadpark_nolativ_number_4);
		mImNoLativeRoadParkNumber5 = (ImageView) findViewById(R.id.im_roadpark_nolativ_number_5);
		mImNoLativeRoadParkNumber6 = (ImageView) findViewById(R.id.im_roadpark_nolativ_number_6);
	
		mLayoutNormalParkTimeShow = (LinearLayout) findViewById(R.id.layout_nomarl_park_time_show);
		mLayoutNormalFirstPart = (LinearLayout) findViewById(R.id.layout_nomarl_park_first_part);
		mLayoutNormalParkSecondPart = (LinearLayout) findViewById(R.id.layout_normal_timing_second_part);
		mLayoutNormalParkTimingThird = (LinearLayout) findViewById(R.id.layout_normarl_park_thrid_part);
		mTvNormalFee = (TextView) findViewById(R.id.tv_nomarlpark_fee);
		mBtnNormalParkSure = (Button) findViewById(R.id.btn_nomarl_park_sure);
		mBtnNormalParkCancle = (Button) findViewById(R.id.btn_nomarl_park_cancle);
		mBtnNormalFinishPark = (Button) findViewById(R.id.btn_normal_park_finish);
		mBtnNormalParkEndSure = (Button) findViewById(R.id.btn_nomarl_park_endsure);
		mImNormalParkNumber1 = (ImageView) findViewById(R.id.im_normarl_park_number_1);
		mImNormalParkNumber2 = (ImageView) findViewById(R.id.im_normarl_park_number_2);
		mImNormalParkNumber3 = (ImageView) findViewById(R.id.im_normarl_park_number_3);
		mImNormalParkNumber4 = (ImageView) findViewById(R.id.im_normarl_park_number_4);
		mImNormalParkNumber5 = (ImageView) findViewById(R.id.im_normarl_park_number_5);
		mImNormalParkNumber6 = (ImageView) findViewById(R.id.im_normarl_park_number_6);
		mImNormalParkFee1 = (ImageView) findViewById(R.id.im_normarl_fee_1);
		mImNormalParkFee2 = (ImageView) findViewById(R.id.im_normarl_fee_2);
		mCheckNormalRoadPark = (CheckBox) findViewById(R.id.checkbox_nomarl_park_agreement);
		mTvNormalParkTcTime = (TextView) findViewById(R.id.tv_normarl_park_tingche_time);
		mTvNormalParkStartTime = (TextView) findViewById(R.id.tv_normarl_park_start_time);
		mTvNormalParkEndTime = (TextView) findViewById(R.id.tv_normarl_park_end_time);
		mTvNormalParkStrTime = (TextView) findViewById(R.id.tv_normarl_park_strtingc_time);
		mTvNormalParkHourPrice = (TextView) findViewById(R.id.tv_normarl_park_hour_price);
		mTvNormalParkTotalFee = (TextView) findViewById(R.id.tv_normarl_park_total_fee);

		mLayoutPopup = (LinearLayout) findViewById(R.id.lv_share);
		gv = (GridView) findViewById(R.id.gridview);
		// onItemClick maps grid positions 0 to 5 to share targets, so the order of the adapter's
		// items and that switch must agree.
		gv.setAdapter(new ShareAdapter(context));
		mAimationTopIn = AnimationUtils.loadAnimation(this,
				R.anim.share_top_enter);
		mAnimationTopOut = AnimationUtils.loadAnimation(this,
				R.anim.share_top_exit);
	}

	private void checkDataPackage() {
		// Asks the server whether a newer data package exists, adding the session only when one is
		// stored. The reply arrives as FIRSTRUN_SURE_ISUPDATE and goes to parseUpdate. onResume
		// calls this while isloadNexPackage is true.
		String params = "param=ifupdate&token=" + SendToken.getToken(context)
				+ "&type=12";
		if (!StringUtils.isEmpty(appContext.getSessionId()))
			params = "param=ifupdate&token=" + SendToken.getToken(context)
					+ "&type=12&session=" + appContext.getSessionId();
		new Thread(new AccessNetwork(context, "GET",
				"http://api.parking-service.example/DogParkV30/sQliteDataUpdV40", params, handler,
				FIRSTRUN_SURE_ISUPDATE, 0)).start();
	}

	/**
	 * 重新绘制路段marker
	 */
	private void initParkMarker() {

		// Acts only once road drawing exists. It clears the user activity flag, drops the cached
		// road data and starts road drawing again.
		if (drawRoad != null) {
			appContext.setUserQuanRuning(false);
			drawRoad.clearAll_Memory();
			drawRoad.init();
		}
	}

	private void noSD() {
		// Without external storage the database cannot be saved, so confirming this dialog
		// finishes the activity and ends the process with System.exit.
		UIHelper.showAlertDialog(context, "警告", "对不起，请插入SD卡重新尝试！", "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
						System.exit(0);
					}
				});
	}

	private void parseUpdate(String result) {
		// Branch order: a missing local database, or no saved stamp, starts a download without
		// asking; a stamp that differs from the server's asks first; a matching stamp sets the
		// activity flag and checks for an app update. Status -1 logs the account out. A JSON error
		// is printed and the reply is dropped.
		boolean empty = StringUtils.isEmpty(result);
		try {
			if (!empty) {
				object = new JSONObject(result);
				if (object != null) {
					int status = object.getInt("status");
					if (status == 0) {
						update = object.getString("update");
						activity = object.getInt("activity");
						runingContent = object.getString("content");
						badgeNum = object.getInt("badge");

						appContext.setStartHour(object.getInt("startHour"));
						appContext.setEndHour(object.getInt("endHour"));
						appContext.setActivityHourLength(object
								.getInt("activityHourLength"));

						if (badgeNum > 0) {
							mHeaderLayout.setDefaultImageButton(0,
									R.mipmap.icon_person_center_weidu);
						} else {
							mHeaderLayout.setDefaultImageButton(0,
									R.mipmap.icon_person_center);
						}

						// Stamp of the last installed package; it stays empty until a download has
						// completed.
						String lastupdate = sp.getString(
								"conf_last_update", "");

						if (!Constants.dbfile.exists()) {
							Loading();
						}
						else if (StringUtils.isEmpty(lastupdate)) {
							Loading();
						} else if (!lastupdate.equals(update)) {
							// The dialog cannot be cancelled, so the user must choose: confirm
							// starts the download, cancel keeps the current data and turns the
							// activity flag off.
							final ConfirmDialog dialog = new ConfirmDialog(
									context, "提示",
									"主人，有最新数据包更新哦，是否需要更新?", "确定", "取消");
							dialog.show();
							dialog.setCancelable(false);
							dialog.setClicklistener(new ClickListenerInterface() {

								@Override
								public void doConfirm() {
									dialog.dismiss();
									Loading();
								}

								@Override
								public void doCancel() {
									dialog.dismiss();
									DoBxRuning(false);
								}

							});
							// Runs as soon as the dialog is shown, without waiting for the choice,
							// so markers are rebuilt from the current data right away.
							initParkMarker();
						} else {

							// An activity value of 0 from the server turns the flag on; any other
							// value turns it off.
							if (activity == 0) {
								DoBxRuning(true);
							} else {
								DoBxRuning(false);
							}

							initUpdateApk();
						}
					} else if (status == -1) {
						AppConfig.exitAcount(context, appContext);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void parseContinuePark(String result) {

		// Reply to the continue request (tieType 2). The timer was already restarted before the
		// request, so success only marks the voucher run as active again.
		if (!StringUtils.isEmpty(result)) {
			try {
				object = new JSONObject(result);
				if (object != null) {
					int status = object.getInt("status");
					String text = object.getString("text");
					if (status == 0) {
						appContext.setParkRuning(true);
					} else if (status == -1) {
						AppConfig.exitAcount(context, appContext);
					} else {
						UIHelper.showToast(context, text, 2000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Handles STICKPAY_AWARD_SUCCESS, the reply to sendRoadParkTieStatus with tieType 0. Success
	 * ends the run and opens the end screen with type 0 and the elapsed seconds read from the
	 * digit images, then resets the road panel; status -1 logs out.
	 */
	private void parseAwardDog(String result) {
		if (!StringUtils.isEmpty(result)) {
			try {
				object = new JSONObject(result);
				if (object != null) {
					int status = object.getInt("status");
					String text = object.getString("text");
					if (status == 0) {
						appContext.setParkRuning(false);

						Bundle b = new Bundle();
						b.putInt("roadpark_type", 0);
						b.putLong("roadpark_time",
								StringUtils.getFormatMiss(getRoadParkCurShowTime()));
						UIHelper.startActivity(context, EndRoadParkActivity.class, b);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);

						initBottomRoadParkLayout();
					} else if (status == -1) {
						AppConfig.exitAcount(context, appContext);
					} else {
						UIHelper.showToast(context, text, 2000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same flow as parseAwardDog but with type 1. The panel is reset before the end screen starts,
	 * which does not affect the time passed on, because the reset only changes visibility and
	 * leaves the digit images as they were.
	 */
	private void parseTickVolume(String result) {
		if (!StringUtils.isEmpty(result)) {
			try {
				object = new JSONObject(result);
				if (object != null) {
					int status = object.getInt("status");
					String text = object.getString("text");
					if (status == 0) {
						appContext.setParkRuning(false);
						initBottomRoadParkLayout();
						Bundle b = new Bundle();
						b.putInt("roadpark_type", 1);
						b.putLong("roadpark_time",
								StringUtils.getFormatMiss(getRoadParkCurShowTime()));
						UIHelper.startActivity(context, EndRoadParkActivity.class, b);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else if (status == -1) {
						AppConfig.exitAcount(context, appContext);
					} else {
						UIHelper.showToast(context, text, 2000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Runs after the download and copy finish. The stamp is saved here rather than when the
	 * download starts, so an interrupted download is tried again at the next check. Road drawing
	 * is cleared and started again, and the loading dialog closes.
	 */
	private void parseUpdatePackageSuccess() {

		if (activity == 0) {
			DoBxRuning(true);
		} else {
			DoBxRuning(false);
		}

		Editor editor = sp.edit();
		editor.putString("conf_last_update", update);
		editor.commit();

		if (createLoadingDialog != null) {
			createLoadingDialog.dismiss();
		}

		if (drawRoad != null) {
			drawRoad.clearAll_Memory();
			drawRoad.init();
		}

		initUpdateApk();
	}

	private void parseQuanStartPark(String result) {
		// Reply to startStopCar. On success the record id is kept and the background service
		// starts only if the agreement box is ticked. Timing then begins from zero and is saved,
		// and road mode also takes a screenshot. Any other status except -1 shows the server text
		// for three seconds.
		if (!StringUtils.isEmpty(result)) {
			try {
				object = new JSONObject(result);
				if (object != null) {
					int status = object.getInt("status");
					String text = object.getString("text");
					if (status == 0) {
						parkId = object.getInt("id");
						if (mCheckRoadPark.isChecked()) {
							// 开启服务
							Intent pushintent = new Intent();
							pushintent.setClass(this, WzParkService.class);
							startService(pushintent);
						}

						// The timer must start before the save, because saveRoadPark stores the
						// task state that startRoadParkTime sets to 0, along with the parkId
						// assigned just above.
						startRoadParkTime(0);
						saveRoadPark("00:00:00");
						if (isRightBottomBtnPlay == 0)
							getMapScreenShot();
						initParkMarker();
					} else if (status == -1) {
						AppConfig.exitAcount(context, appContext);
					} else {
						UIHelper.showToast(context, text, 3000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void parseQuanEndPark(String result) {
		// Success shows the post-timing choices (award, ticket, continue) and stops the timer. It
		// then clears the saved timing keys, so a later resume does not restart this session.
		if (!StringUtils.isEmpty(result)) {
			try {
				object = new JSONObject(result);
				if (object != null) {
					int status = object.getInt("status");
					String text = object.getString("text");
					if (status == 0) {
						mLayoutRoadParkFirstPart.setVisibility(View.GONE);
						mBtnFinishRoadPark.setVisibility(View.GONE);
						mLayoutRoadParkPart.setVisibility(View.VISIBLE);
						if (mRoadParktimer != null)
							mRoadParktimer.stop();
						LeaveMap();
					} else if (status == -1) {
						AppConfig.exitAcount(context, appContext);
					} else {
						UIHelper.showToast(context, text);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A ticket reported during a voucher run. Success resets the panel, ends the run and opens
	 * SubzlActivity with this class name, the record id and the server's parkCarMes text. Any
	 * nonzero status shows the server text.
	 */
	private void parseIfTiesuccess(String result) {
		if (!StringUtils.isEmpty(result)) {
			try {
				object = new JSONObject(result);
				if (object != null) {
					int status = object.getInt("status");
					String text = object.getString("text");
					if (status == 0) {
						initBottomRoadParkLayout();
						String parkCarMes = object.getString("parkCarMes");
						appContext.setParkRuning(false);
						Bundle b = new Bundle();
						b.putString("class_name", Map3DActivity.class.getName());
						b.putInt("volumeParkId", parkId);
						b.putString("parkCarMes", parkCarMes);
						UIHelper.startActivity(context, SubzlActivity.class, b);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						UIHelper.showToast(context, text);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same flow as parseAwardDog, but for the ifTieTiao award request made during a voucher run;
	 * any nonzero status shows the server text.
	 */
	private void parseIfTieAward(String result) {

		if (!StringUtils.isEmpty(result)) {
			try {
				object = new JSONObject(result);
				if (object != null) {
					int status = object.getInt("status");
					String text = object.getString("text");
					if (status == 0) {
						appContext.setParkRuning(false);

						Bundle b = new Bundle();
						b.putInt("roadpark_type", 0);
						b.putLong("roadpark_time",
								StringUtils.getFormatMiss(getRoadParkCurShowTime()));
						UIHelper.startActivity(context, EndRoadParkActivity.class, b);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);

						initBottomRoadParkLayout();
					} else {
						UIHelper.showToast(context, text);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void DoBxRuning(boolean flag) {
		// Sets the user activity flag from the argument. The banner is shown with runingContent
		// when that text is not empty, and hidden otherwise.
		if (flag) {
			appContext.setUserQuanRuning(true);
		} else {
			appContext.setUserQuanRuning(false);
		}
		if (!StringUtils.isEmpty(runingContent)) {
			mNewMsgLayout.setVisibility(View.VISIBLE);
			mNewMsgCallTv.setText(runingContent);
		} else {
			mNewMsgLayout.setVisibility(View.GONE);
		}
	}

	private void Loading() {
		// The dialog is created before the thread starts because both sides use it: the thread
		// closes it on failure, and parseUpdatePackageSuccess closes it on success.
		createLoadingDialog = DialogUtil.createInitDataLoadingDialog(context,
				"正在更新数据，请稍候...");
		createLoadingDialog.show();

		new DownDbThread().start();
	}

	/**
	 * Downloads the database off the main thread. Any exception closes the dialog and posts 291,
	 * and the handler then shows the network error.
	 */
	private class DownDbThread extends Thread {
		@Override
		public void run() {
			try {

				if (mNetWorkUtils.getConnectState() == NetWorkState.NONE) {
					UIHelper.showToast(context, "网络不给力哦，请检查，重新进入！", 2000);
				} else {
					URL Url = new URL("http://api.parking-service.example/DogPark/sqliteAndroid.db");
					URLConnection conn = Url.openConnection();
					conn.connect();

					InputStream is = conn.getInputStream();
					// The length is held as a float so the percentage division in
					// writeToSDFromInput is not integer division.
					float fileSize = conn.getContentLength();

					writeToSDFromInput(filepath, filename, is, fileSize);
				}

			} catch (Exception e) {
				e.printStackTrace();
				createLoadingDialog.dismiss();
				handler.sendEmptyMessage(291);
			}
		}
	};

	private void writeToSDFromInput(String path, String fileName,
			InputStream input, float fileSize) {
		OutputStream output = null;
		try {

			boolean isSdcardExist = FileUtils.isSdcardExist();
			if (!isSdcardExist) {
				handler.sendEmptyMessage(NOT_FIND_SDCARD);
				return;
			}

			// Both branches end with an empty data folder: when a database is already present, the
			// folder is deleted first and then created again.
			if (Constants.dbfile.exists()) {
				FileUtils.delFolder(Constants.SDUrl + "/appdog/data/location/");
				FileUtils
						.createDirFile(Constants.SDUrl + "/appdog/data/location/");
			} else {
				FileUtils
						.createDirFile(Constants.SDUrl + "/appdog/data/location/");
			}

			if (dbfile.exists()) {
				FileUtils.delFolder(Constants.SDUrl + filepath);
			}

			String SDUrl = FileUtils.getSDPath();
			FileUtils.createDirFile(SDUrl + path);

			File file = FileUtils.createNewFile(SDUrl + path + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			float count = 0;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
				count += len;
				// Percentage of bytes written so far; for example, 256000 of 1024000 bytes gives
				// 25.0. The handler cuts it to an int for the seek bar.
				progress = (count / fileSize) * 100;

				// One message per 1 KB chunk. Each one also clears isloadNexPackage in the
				// handler, so a resume during the download does not start a second check.
				handler.sendEmptyMessage(DOWNLOAD_PROGRESS);

			}

			// The loop has already reached the end of the stream, so this read returns -1 and the
			// copy runs once writing ends.
			if (input.read(buffer) <= 0) {

				// 复制
				FileCopy fileCopy = new FileCopy(Constants.SDUrl
						+ "/appdog/db/location/sqliteAndroid.db", Constants.SDUrl
						+ "/appdog/data/location/sqliteAndroid.db");
				fileCopy.copy1();

				handler.sendEmptyMessage(FIRSTRUN_LOADDATE_OK);
			}

			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			createLoadingDialog.dismiss();
			handler.sendEmptyMessage(291);
		} finally {
			try {
				input.close();
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void addMask() {
		// data_ismask defaults to true, so the tips overlay opens until that flag is set to false.
		// After that, a loading dialog is shown when the device is online, and cancleDialog closes
		// it when a location result or a camera stop arrives.
		SharedPreferences spMask = AppConfig.getSharedPreferences(context);
		Boolean isMask = spMask.getBoolean("data_ismask", true);
		if (isMask) {
			UIHelper.showActivity(this, DialogMaskTipsActivity.class);

		} else {
			if (mNetWorkUtils.getConnectState() != NetWorkState.NONE) {
				loadingdialog = DialogUtil.createLoadingDialog(context,
						"Loading...");
				loadingdialog.show();
			}
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void initaMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		// Zoom and tilt controls and the rotate and tilt gestures are turned off, so the camera
		// keeps a flat, north-up view.
		mUiSettings = aMap.getUiSettings();// 实例化UiSettings类
		mUiSettings.setScaleControlsEnabled(false);
		mUiSettings.setZoomControlsEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setTiltGesturesEnabled(false);

		// Zoom 17 is applied before the start target is read, so onCameraChangeFinish measures
		// moves from this first centre.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		aMap.setInfoWindowAdapter(this);
		startmTarget = aMap.getCameraPosition().target;
	}

	/**
	 * 计算定位中心点移动的距离
	 */
	private LatLng startmTarget;

	@Override
	protected void initEvents() {

		// Map, marker and camera events, and every panel button, all go to this activity's own
		// callbacks and its single onClick.
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
		mtLocationImageBtn.setOnClickListener(this);
		mParkImBtn.setOnClickListener(this);
		mWzImBtn.setOnClickListener(this);

		mBtnRoadParkSure.setOnClickListener(this);
		mBtnFinishRoadPark.setOnClickListener(this);
		mBtnCancleRoadPark.setOnClickListener(this);

		mLayoutRoadParkContinueTime.setOnClickListener(this);
		mLayoutRoadParkAward.setOnClickListener(this);
		mLayoutRoadParkTick.setOnClickListener(this);

		mBtnNoLativeRoadParkSure.setOnClickListener(this);
		mBtnNoLativeRoadParkCancle.setOnClickListener(this);
		mBtnNoLativeFinishRoadPark.setOnClickListener(this);
		mLayoutNoLativeRoadParkTickContinueTime.setOnClickListener(this);
		mLayoutNoLativeRoadParkFindNew.setOnClickListener(this);
		mLayoutNoLativeRoadParkTick.setOnClickListener(this);

		mBtnNormalParkSure.setOnClickListener(this);
		mBtnNormalParkCancle.setOnClickListener(this);
		mBtnNormalFinishPark.setOnClickListener(this);
		mBtnNormalParkEndSure.setOnClickListener(this);

		gv.setOnItemClickListener(this);

		// The screen starts in road mode: the road button is disabled and the park button enabled,
		// matching isRightBottomBtnPlay's initial value of 0.
		mWzImBtn.setEnabled(false);
		mParkImBtn.setEnabled(true);
		// 点击关闭new message
		mTipColseBtn.setOnClickListener(this);
		mNewMsgLayout.setOnClickListener(this);
	}

	/**
	 * 初始化标头
	 * 
	 */
	private void initTitleBar() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.map_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
		mHeaderLayout.setTitleLeftImageButton("附近的违章地点",
				R.mipmap.icon_person_center,
				new HeaderLayout.onLeftImageButtonClickListener() {

					@Override
					public void onClick() {
						goMyCenter();
					}
				});

	}

	private void goMyCenter() {
		// Fixed fallback coordinates, used only when there is no location result yet; otherwise
		// the current location is passed to the personal centre.
		double lat = 40.141358;
		double lng = 116.656725;

		if (aMapLocation != null) {
			lat = aMapLocation.getLatitude();
			lng = aMapLocation.getLongitude();
		}

		Bundle b = new Bundle();
		b.putDouble("lat", lat);
		b.putDouble("lng", lng);
		UIHelper.startActivity(context, MyCenterActivity.class, b);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onClick(View v) {

		// Dispatches on view id. Each parking panel has its own start, cancel, finish and
		// follow-up buttons, and the task state (0 road, 1 NoLative, 2 normal) decides which saved
		// keys apply.
		switch (v.getId()) {
		case R.id.imagebtn_wz:
			// Switching to road mode restarts tracking, drops the park markers and reloads road
			// markers. The two buttons swap enabled state, so the active mode cannot be chosen
			// again.
			isRightBottomBtnPlay = 0;
			tRack(true);
			mWzImBtn.setEnabled(false);
			mParkImBtn.setEnabled(true);
			mParkImBtn.setBackgroundResource(R.mipmap.btn_icon_park_s);
			mWzImBtn.setBackgroundResource(R.mipmap.btn_icon_roadwz_n);
			drawPark.clearAll_Memory();
			mHeaderLayout.setDefaultTitle("附近的违章地点");
			drawRoad.init();

			break;

		case R.id.imagebtn_park:
			// Switching to park mode stops road tracking, drops the road markers and loads parking
			// lots.
			isRightBottomBtnPlay = 1;
			tRack(false);
			mParkImBtn.setEnabled(false);
			mWzImBtn.setEnabled(true);
			mParkImBtn.setBackgroundResource(R.mipmap.btn_icon_park_n);
			mWzImBtn.setBackgroundResource(R.mipmap.btn_icon_roadwz_s);
			drawRoad.clearAll_Memory();
			mHeaderLayout.setDefaultTitle("附近的停车场");
			drawPark.init();
			break;

		case R.id.imagebtn_mylocatioin:
			if (mNetWorkUtils.getConnectState() == NetWorkState.NONE) {
				UIHelper.showToast(context, R.string.network_not_connected);
			} else {

				// The old marker is removed first because onLocationSuccess adds a new marker with
				// every result.
				if (mLocationMarker != null) {
					mLocationMarker.remove();
				}
				initMyLocation();
			}
			break;

		case R.id.layout_new_message:
			if (mNetWorkUtils.getConnectState() == NetWorkState.NONE) {
				UIHelper.showToast(context, R.string.network_not_connected, 2000);
			} else {
				UIHelper.showActivity(context, CouponActivity.class);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;

		case R.id.btn_tips_close:
			mNewMsgLayout.setVisibility(View.GONE);
			break;

		case R.id.btn_nomarl_park_sure:
			// Timing only starts when onActivityResult has set state 2 after a lot was chosen. The
			// fee digits are refreshed either way, using the 15-minute fee rounded up; for
			// example, 2.5 becomes 3.
			if (appContext.getCurentTimeTaskState() == 2) {
				// 启动后台服务
				if (mCheckNormalRoadPark.isChecked()) {
					// 开启服务
					Intent intent = new Intent();
					intent.setAction("action.normal.park.start");
					intent.setPackage("com.velnetra.app.ui");
					context.startService(intent);
				}

				// normal计时
				startNormalParkTime(0);
				saveNormalPark("00:00:00");
			}

			mImNormalParkFee1
					.setImageResource(StringUtils.getImageViewNormalParkFee(
							(int) Math.ceil(Double
									.parseDouble(appContext.getFee15mm())), 1));
			mImNormalParkFee2
					.setImageResource(StringUtils.getImageViewNormalParkFee(
							(int) Math.ceil(Double
									.parseDouble(appContext.getFee15mm())), 2));

			break;

		case R.id.btn_nomarl_park_cancle:
			mLayoutNormalParkTimeShow.setVisibility(View.GONE);
			break;

		case R.id.btn_normal_park_finish:

			final ConfirmDialog dialog3 = new ConfirmDialog(context, "提示",
					"主人，您确定要结束停车计时吗?", "确定", "取消");
			dialog3.show();
			dialog3.setCancelable(false);
			dialog3.setClicklistener(new ClickListenerInterface() {

				@Override
				public void doConfirm() {

					dialog3.dismiss();

					// The start time and price are read from preferences rather than from the
					// running timer, so the bill still works after the activity has been
					// recreated.
					long starttime = sp.getLong("start_stopcar_time",
							0);
					String fee15mm = sp.getString("park_15mm_price",
							"0");

					// Takes the eight characters from index 11 of each formatted date as the clock
					// time shown for start and end.
					String s = StringUtils.toDateString(starttime);
					String start_time = s.substring(11, 19);
					String e = StringUtils.toDateString(System
							.currentTimeMillis());
					String end_time = e.substring(11, 19);

					String hms = "00:00:00";
					long millis_cha = System.currentTimeMillis() - starttime;
					// A clock set backwards gives a negative difference, which is shown as
					// 00:00:00.
					if (millis_cha > 0) {
						hms = StringUtils.getHHmmss(millis_cha);
					}
					long mShowMiss = StringUtils.getFormatMiss(hms);

					// Billing counts 900-second units, rounded up: 1800 s gives 2, 1801 s gives 3
					// and 0 s gives 0. For example, with fee15mm 2.5 and 1000 s, n is 2 and the
					// fee is 5.0.
					int n = 0;

					// 按15分钟计费，不足15分钟按15分钟算
					if (mShowMiss % 900 == 0) {
						n = (int) (mShowMiss / 900);
					} else {
						n = (int) (mShowMiss / 900) + 1;
					}

					String fee = String.valueOf(Double.parseDouble(fee15mm) * n);

					double hourfee = StringUtils.getFeeHour(fee15mm);

					// 显示
					mTvNormalParkTcTime.setText("停车时长：" + hms);
					mTvNormalParkStartTime.setText("开始时间：" + start_time);
					mTvNormalParkEndTime.setText("结束时间：" + end_time);
					mTvNormalParkStrTime.setText(StringUtils.getStrParkShow(hms));
					mTvNormalParkHourPrice.setText(hourfee + "元");
					mTvNormalParkTotalFee.setText(fee + "元");

					// Shows the summary panel, clears the saved timing keys so a resume does not
					// restore this session, and stops the timer.
					endNormalPark();
					LeaveMap();
					if (mNormalParktimer != null)
						mNormalParktimer.stop();

				}

				@Override
				public void doCancel() {
					dialog3.dismiss();
				}

			});
			break;

		case R.id.btn_nomarl_park_endsure:

			initBottomNormalParkLayout();

			break;

		case R.id.btn_nolative_roadpark_sure:
			// The screenshot is taken only in road mode. Timing starts from zero under task state
			// 1, which startNoLativeRoadParkTime sets before saveNoLativeRoadPark stores it.
			if (isRightBottomBtnPlay == 0)
				getMapScreenShot();
			startNoLativeRoadParkTime(0);
			saveNoLativeRoadPark("00:00:00");
			break;
		case R.id.btn_nolative_roadpark_cancle:
			mLayoutNoLativeRoadParkTimeShow.setVisibility(View.GONE);
			break;

		case R.id.btn_nolative_roadpark_finish:

			final ConfirmDialog dialog2 = new ConfirmDialog(context, "提示",
					"主人，您确定要结束停车计时吗?", "确定", "取消");
			dialog2.show();
			dialog2.setCancelable(false);
			dialog2.setClicklistener(new ClickListenerInterface() {

				@Override
				public void doConfirm() {
					// Confirming stops the NoLative timer, shows the follow-up choices and clears
					// the saved keys. The digits keep the final time so the follow-up buttons can
					// read it.
					dialog2.dismiss();
					mLayoutNoLativeRoadParkFirstPart.setVisibility(View.GONE);
					mBtnNoLativeFinishRoadPark.setVisibility(View.GONE);
					mLayoutNoLativeRoadParkSecondPart
							.setVisibility(View.VISIBLE);
					mLayoutNoLativeTimingThird.setVisibility(View.VISIBLE);
					if (mNoLativeRoadParktimer != null)
						mNoLativeRoadParktimer.stop();
					LeaveMap();
				}

				@Override
				public void doCancel() {
					dialog2.dismiss();
				}

			});
			break;

		case R.id.layout_nolative_roadpark_findnew:
			// Opens the end screen with type 2, passing the shown seconds, the location
			// description and, when a location is known, its coordinates. The panel is reset after
			// the screen starts.
			LeaveMap();
			Bundle b = new Bundle();
			b.putInt("roadpark_type", 2);
			b.putLong("roadpark_time", StringUtils.getFormatMiss(getNoLativeRoadParkCurShowTime()));
			b.putString("roadpark_nolative_location", mLocationStr);
			if (aMapLocation != null) {
				b.putDouble("nolative_roadpark_nolative_lat",
						aMapLocation.getLatitude());
				b.putDouble("nolative_roadpark_nolative_lng",
						aMapLocation.getLongitude());
			}
			UIHelper.startActivity(context, EndRoadParkActivity.class, b);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			initBottomNoLativeRoadParkLayout();
			break;
		case R.id.layout_nolative_roadpark_tick:
			// Same as the find-new button but with type 3.
			LeaveMap();
			Bundle b2 = new Bundle();
			b2.putInt("roadpark_type", 3);
			b2.putLong("roadpark_time",
					StringUtils.getFormatMiss(getNoLativeRoadParkCurShowTime()));
			b2.putString("roadpark_nolative_location", mLocationStr);
			if (aMapLocation != null) {
				b2.putDouble("nolative_roadpark_nolative_lat",
						aMapLocation.getLatitude());
				b2.putDouble("nolative_roadpark_nolative_lng",
						aMapLocation.getLongitude());
			}
			UIHelper.startActivity(context, EndRoadParkActivity.class, b2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			initBottomNoLativeRoadParkLayout();
			break;
		case R.id.layout_nolative_roadpark_continuetime:
			// Continues from the shown time: for example, 00:05:30 restarts the timer at 330
			// seconds and saves that text with a new start moment, so callTimer adds only the time
			// that passes from now on.
			String hmsnolative = getNoLativeRoadParkCurShowTime();
			long hmsn = StringUtils.getFormatMiss(hmsnolative);
			startNoLativeRoadParkTime(hmsn);
			saveNoLativeRoadPark(hmsnolative);

			break;

		case R.id.btn_roadpark_sure:
			// During a voucher run the server must create a record first, and timing begins in
			// parseQuanStartPark; otherwise timing starts locally at once. The request carries the
			// car number and volume id set in onActivityResult.
			if (appContext.getParkRuning()) {
				showLoadingDialog("加载中...");
				String params = "param=startStopCar&token="
						+ SendToken.getToken(context) + "&type=12&carnum="
						+ StringUtils.URLEncodedStr(mCarNum) + "&phoneDate="
						+ StringUtils.URLEncodedStr(StringUtils.toDateString())
						+ "&roadId=" + appContext.getCurrentTimeWzId()
						+ "&lng=" + appContext.getLng() + "&lat="
						+ appContext.getLat() + "&session="
						+ appContext.getSessionId() + "&volumeId=" + mVolumeId;
				new Thread(new AccessNetwork(context, "GET",
						"http://api.parking-service.example/DogParkV30/volumeV40", params, handler,
						STICKPAY_START_SUCCESS, 0)).start();

			} else {
				if (mCheckRoadPark.isChecked()) {
					// 开启服务
					Intent intent = new Intent();
					intent.setAction("action.wz.park.start");
					intent.setPackage("com.velnetra.app.ui");
					context.startService(intent);
				}

				startRoadParkTime(0);
				saveRoadPark("00:00:00");
				if (isRightBottomBtnPlay == 0)
					getMapScreenShot();
			}

			break;
		case R.id.btn_roadpark_cancle:
			// Cancelling ends any voucher run and hides the road panel without saving anything.
			appContext.setParkRuning(false);
			mLayoutRoadParkTimeShow.setVisibility(View.GONE);

			break;

		case R.id.btn_roadpark_finish:

			final ConfirmDialog dialog = new ConfirmDialog(context, "提示",
					"主人，您确定要结束停车计时吗?", "确定", "取消");
			dialog.show();
			dialog.setCancelable(false);
			dialog.setClicklistener(new ClickListenerInterface() {

				@Override
				public void doConfirm() {
					dialog.dismiss();
					// A voucher run is ended on the server first, and the panel switches in
					// parseQuanEndPark; otherwise the panel switches here. The ticket label text
					// differs between the two paths.
					if (appContext.getParkRuning()) {
						mTvRoadParkTick.setText("被贴条了\n申请报销");
						double lat = 0, lng = 0;
						if (aMapLocation != null) {
							lat = aMapLocation.getLatitude();
							lng = aMapLocation.getLongitude();
						}
						showLoadingDialog("加载中...");
						String params = "param=endStopCar&token="
								+ SendToken.getToken(context) + "&type=12&id="
								+ parkId + "&phoneDate="
								+ StringUtils.URLEncodedStr(StringUtils.toDateString())
								+ "&lng=" + lng + "&lat=" + lat + "&session="
								+ appContext.getSessionId();
						new Thread(new AccessNetwork(context,
								"GET", "http://api.parking-service.example/DogParkV30/volumeV40",
								params, handler, STICKPAY_END_SUCCESS, 0))
								.start();

					} else {
						mTvRoadParkTick.setText("被贴条了\n踢狗狗一脚");

						mLayoutRoadParkFirstPart.setVisibility(View.GONE);
						mBtnFinishRoadPark.setVisibility(View.GONE);
						mLayoutRoadParkPart.setVisibility(View.VISIBLE);

						
						if (mRoadParktimer != null)
							mRoadParktimer.stop();
						LeaveMap();
					}

				}

				@Override
				public void doCancel() {
					dialog.dismiss();
				}

			});
			break;

		case R.id.layout_roadpark_award:
			// During a voucher run the award goes to the record id with tieType 0. Otherwise the
			// section id is sent with tieType 0 and the reply goes to parseAwardDog.
			if (appContext.getParkRuning()) {
				showLoadingDialog("加载中...");
				String params = "param=ifTieTiao&token="
						+ SendToken.getToken(context) + "&type=12&id="
						+ parkId + "&tieType=0&session="
						+ appContext.getSessionId();
				new Thread(new AccessNetwork(context, "GET",
						"http://api.parking-service.example/DogParkV30/volumeV40", params, handler,
						STICKPAY_IFTIETAWARD_SUCCESS, 0)).start();
			} else {
				sendRoadParkTieStatus(appContext.getCurrentTimeWzId(), 0,
						STICKPAY_AWARD_SUCCESS);
			}
			break;
		case R.id.layout_roadpark_tick:
			// Same split as the award button, but with tieType 1; the non-voucher reply goes to
			// parseTickVolume.
			if (appContext.getParkRuning()) {
				showLoadingDialog("加载中...");
				String params = "param=ifTieTiao&token="
						+ SendToken.getToken(context) + "&type=12&id="
						+ parkId + "&tieType=1&session="
						+ appContext.getSessionId();
				new Thread(new AccessNetwork(context, "GET",
						"http://api.parking-service.example/DogParkV30/volumeV40", params, handler,
						STICKPAY_IFTIETIAO_SUCCESS, 0)).start();
			} else {
				sendRoadParkTieStatus(appContext.getCurrentTimeWzId(), 1,
						STICKPAY_TICK_SUCCESS);
			}
			break;
		case R.id.layout_roadpark_continuetime:
			// Timing restarts from the shown value before any request is made. During a voucher
			// run, tieType 2 is then reported and parseContinuePark marks the run active again.
			String showtime = getRoadParkCurShowTime();
			long hms = StringUtils.getFormatMiss(showtime);

			startRoadParkTime(hms);
			saveRoadPark(showtime);

			if (appContext.getParkRuning()) {
				showLoadingDialog("加载中...");
				String params = "param=ifTieTiao&token="
						+ SendToken.getToken(context) + "&type=12&id="
						+ parkId + "&tieType=2&session="
						+ appContext.getSessionId();
				new Thread(new AccessNetwork(context, "GET",
						"http://api.parking-service.example/DogParkV30/volumeV40", params, handler,
						STICKPAY_CONTINUE_SUCCESS, 0)).start();
			}
			break;

		default:
			break;
		}

	}

	public void clickRoadParkShowNum(View v) {
		// Acts only while a saved road timer is running (state 0). It recentres on the position
		// stored in the app context by the last road-marker click, keeping the current zoom, with
		// tilt and bearing at 0.
		boolean mIsParking = sp.getBoolean(Constants.IS_PARKING, false);
		if (mIsParking) {
			if (appContext.getCurentTimeTaskState() == 0) {
				LatLng latlng = new LatLng(appContext.getLat(),
						appContext.getLng());
				if (latlng != null) {

					float mZoom = aMap.getCameraPosition().zoom;

					changeCamera(CameraUpdateFactory
							.newCameraPosition(new CameraPosition(latlng,
									mZoom, 0, 0)), null);
				}
			}
		}

	}

	public void clickParkShowNum(View v) {
		// Same as clickRoadParkShowNum, but for a normal-park timer (state 2), using the lot
		// position stored by the last park-marker click.
		boolean mIsParking = sp.getBoolean(Constants.IS_PARKING, false);
		if (mIsParking) {
			if (appContext.getCurentTimeTaskState() == 2) {
				LatLng latlng = new LatLng(appContext.getLat(),
						appContext.getLng());
				if (latlng != null) {

					float mZoom = aMap.getCameraPosition().zoom;

					changeCamera(CameraUpdateFactory
							.newCameraPosition(new CameraPosition(latlng,
									mZoom, 0, 0)), null);
				}
			}
		}

	}

	public void sendRoadParkTieStatus(int id, int tieType, int style) {

		// Reports the ticket status for a section that has no voucher record. Nothing is sent
		// while offline, so in that case no reply and no handler message follow; no loading dialog
		// is shown here.
		if (mNetWorkUtils.getConnectState() != NetWorkState.NONE) {
			String params = "sectionId=" + id + "&token="
					+ SendToken.getToken(context) + "&type=12&tieType="
					+ tieType;
			new Thread(new AccessNetwork(context, "GET",
					"http://api.parking-service.example/DogParkV30/tieTiaoStateV30", params, handler, style, 0))
					.start();
		}

	}

	/**
	 * 截图
	 */
	public void getMapScreenShot() {
		// The screenshot is taken asynchronously; the image arrives in onMapScreenShot.
		aMap.getMapScreenShot(this);
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		// Writes the map image as PNG to the share temp file, replacing the previous one. A null
		// bitmap, or a path that cannot be opened, leaves the old file in place.
		if (null == bitmap) {
			return;
		}
		FileOutputStream fos = null;
		try {

			fos = new FileOutputStream(PhotoUtils.IMAGE_PATH
					+ UmenShareImage.temp_filename);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private String getRoadParkCurShowTime() {
		// Reads the elapsed time back from the six digit images as text; callers turn it into
		// seconds with StringUtils.getFormatMiss.
		return Utils.getCurrentTimeShow(this, mImRoadParkNumber1,
				mImRoadParkNumber2, mImRoadParkNumber3, mImRoadParkNumber4,
				mImRoadParkNumber5, mImRoadParkNumber6);
	}

	private String getNoLativeRoadParkCurShowTime() {
		return Utils.getCurrentTimeShow(this, mImNoLativeRoadParkNumber1,
				mImNoLativeRoadParkNumber2, mImNoLativeRoadParkNumber3,
				mImNoLativeRoadParkNumber4, mImNoLativeRoadParkNumber5,
				mImNoLativeRoadParkNumber6);
	}
	
	private String getNormalParkCurShowTime() {
		return Utils.getCurrentTimeShow(this, mImNormalParkNumber1,
				mImNormalParkNumber2, mImNormalParkNumber3,
				mImNormalParkNumber4, mImNormalParkNumber5,
				mImNormalParkNumber6);
	}


	private void initBottomRoadParkLayout() {
		// Returns the road panel to its first step and hides it, including the activity row.
		mLayoutRoadParkTimeShow.setVisibility(View.GONE);
		mLayoutRoadParkFirstPart.setVisibility(View.VISIBLE);
		mLayoutRoadParkSecondPart.setVisibility(View.VISIBLE);
		mLayoutTimingThirdPart.setVisibility(View.GONE);
		mLayoutRoadParkPart.setVisibility(View.GONE);
		mLayoutRoadParkActivity.setVisibility(View.GONE);
	}

	private void initBottomNoLativeRoadParkLayout() {
		mLayoutNoLativeRoadParkTimeShow.setVisibility(View.GONE);
		mLayoutNoLativeRoadParkFirstPart.setVisibility(View.VISIBLE);
		mLayoutNoLativeRoadParkSecondPart.setVisibility(View.GONE);
		mLayoutNoLativeTimingThird.setVisibility(View.GONE);
	}

	private void startRoadParkTime(long time) {
		// Sets task state 0 before starting, so the save calls that follow store the right state.
		// The time argument is the starting value in seconds.
		appContext.setCurentTimeTaskState(0);
		mLayoutRoadParkFirstPart.setVisibility(View.VISIBLE);
		mBtnFinishRoadPark.setVisibility(View.VISIBLE);
		mLayoutRoadParkPart.setVisibility(View.GONE);
		mLayoutTimingThirdPart.setVisibility(View.VISIBLE);
		mLayoutRoadParkSecondPart.setVisibility(View.GONE);
		mRoadParktimer.start(time);
	}

	private void startNoLativeRoadParkTime(long time) {
		// Sets task state 1, shows the timing part of the NoLative panel and starts its own timer
		// from the given seconds.
		appContext.setCurentTimeTaskState(1);
		mLayoutNoLativeRoadParkFirstPart.setVisibility(View.GONE);
		mLayoutNoLativeRoadParkSecondPart.setVisibility(View.VISIBLE);
		mBtnNoLativeFinishRoadPark.setVisibility(View.VISIBLE);
		mLayoutNoLativeTimingThird.setVisibility(View.GONE);
		mNoLativeRoadParktimer.start(time);
	}
	
	// ………………………………… normal park

	private void initBottomNormalParkLayout() {
		// Returns the normal-park panel to its first step and hides it.
		mLayoutNormalParkTimeShow.setVisibility(View.GONE);
		mLayoutNormalFirstPart.setVisibility(View.VISIBLE);
		mLayoutNormalParkTimingThird.setVisibility(View.GONE);
		mLayoutNormalParkSecondPart.setVisibility(View.GONE);
	}

	
	private void startNormalParkTime(long time) {
		// Unlike the road starters, this leaves the task state as it is; state 2 comes from
		// onActivityResult or from callTimer.
		mLayoutNormalFirstPart.setVisibility(View.GONE);
		mLayoutNormalParkTimingThird.setVisibility(View.GONE);
		mLayoutNormalParkSecondPart.setVisibility(View.VISIBLE);
		mNormalParktimer.start(time, appContext.getFee15mm());
	}

	private void endNormalPark() {
		// Shows only the summary part of the normal panel and stops its timer.
		mLayoutNormalFirstPart.setVisibility(View.GONE);
		mLayoutNormalParkSecondPart.setVisibility(View.GONE);
		mLayoutNormalParkTimingThird.setVisibility(View.VISIBLE);
		mNormalParktimer.stop();
	}

	private void LeaveMap() {
		// Removes only the timing keys. The section id, park id, price, distance and activity keys
		// stay, and callTimer ignores them because IS_PARKING is gone.
		Editor editor = sp.edit();
		editor.remove(Constants.IS_PARKING);
		editor.remove("current_timetask_state");
		editor.remove("start_stopcar_time");
		editor.remove("current_time_show");
		editor.remove("current_roadpark_checkbox");
		editor.commit();
	}

	private void saveRoadPark(String showtime) {
		// Stores the start moment together with the shown time, and callTimer later adds the
		// seconds since this moment to that time. It also keeps the section, agreement box, run
		// flag, activity texts and record id needed to restore a voucher run.
		Editor editor = sp.edit();
		editor.putBoolean(Constants.IS_PARKING, true);
		editor.putInt("current_timetask_state",
				appContext.getCurentTimeTaskState());
		editor.putInt("current_time_wzid",
				appContext.getCurrentTimeWzId());
		editor.putLong("start_stopcar_time", System.currentTimeMillis());
		editor.putString("current_time_show", showtime);

		editor.putBoolean("current_roadpark_checkbox",
				mCheckRoadPark.isChecked());
		editor.putBoolean("road_park_isbxruning",
				appContext.getParkRuning());
		editor.putString("road_park_activity_content", mActivityContent);
		editor.putString("road_park_activity_address", mActivityAddress);
		editor.putInt("road_park_id", parkId);
		editor.commit();
	}

	private void saveNoLativeRoadPark(String showtime) {
		// The NoLative timer needs only the flag, state, start moment and shown time.
		Editor editor = sp.edit();
		editor.putBoolean(Constants.IS_PARKING, true);
		editor.putInt("current_timetask_state",
				appContext.getCurentTimeTaskState());
		editor.putLong("start_stopcar_time", System.currentTimeMillis());
		editor.putString("current_time_show", showtime);
		editor.commit();
	}

	private void saveNormalPark(String showtime) {
		// The shown time is always 00:00:00 here and onPause does not rewrite it, so a resumed
		// normal timer counts from the original start moment. The price and distance are saved for
		// the bill and the panel.
		Editor editor = sp.edit();
		editor.putBoolean(Constants.IS_PARKING, true);
		editor.putInt("current_timetask_state",
				appContext.getCurentTimeTaskState());
		editor.putInt("current_time_parkid",
				appContext.getCurrentTimeParkId());
		editor.putLong("start_stopcar_time", System.currentTimeMillis());
		editor.putString("current_time_show", showtime);
		editor.putString("park_15mm_price", appContext.getFee15mm());
		editor.putString("park_distance", mParkDistance);
		editor.commit();
	}

	private void saveNoLativeNormalPark(String showtime) {
		// Same keys as saveNormalPark except the distance.
		Editor editor = sp.edit();
		editor.putBoolean(Constants.IS_PARKING, true);
		editor.putInt("current_timetask_state",
				appContext.getCurentTimeTaskState());
		editor.putInt("current_time_parkid",
				appContext.getCurrentTimeParkId());
		editor.putLong("start_stopcar_time", System.currentTimeMillis());
		editor.putString("current_time_show", showtime);
		editor.putString("park_15mm_price", appContext.getFee15mm());
		editor.commit();
	}

	private void initMyObject() {
		// Preferences are loaded here, so nothing earlier in onCreate may read sp. Every helper
		// built below takes views or aMap, which is why this runs after initViews and initaMap.
		sp = AppConfig.getSharedPreferences(context);
		mNormalParktimer = new NormalParkTimer(context, mImNormalParkNumber1,
				 mImNormalParkNumber2, mImNormalParkNumber3,
				 mImNormalParkNumber4,  mImNormalParkNumber5, mImNormalParkNumber6, mImNormalParkFee1, mImNormalParkFee2);
		mRoadParkShowTimeNumtimer = new RoadParkShowTimeNumTimer(context, mTvCurHHnum,
				mTvCurNextHHnum, mTvCurNextNextHHnum, mTextNextNum,
				mTextMoreNextNum);
		mRoadParktimer = new RoadParkTimer(context, mImRoadParkNumber1,
				mImRoadParkNumber2, mImRoadParkNumber3, mImRoadParkNumber4,
				mImRoadParkNumber5, mImRoadParkNumber6);
		mNoLativeRoadParktimer = new RoadParkTimer(context,
				mImNoLativeRoadParkNumber1, mImNoLativeRoadParkNumber2,
				mImNoLativeRoadParkNumber3, mImNoLativeRoadParkNumber4,
				mImNoLativeRoadParkNumber5, mImNoLativeRoadParkNumber6);

		// cityCode is still empty at this point; it is only filled by a later location result.
		poikeyWordSerach = new PoiKeywordSearch(context, aMap, mSbv,
				mListview, searchText, btnSearch, cityCode);
		poikeyWordSerach.init();

		drawPark = new DrawPark(context, aMap);
		drawRoad = new DrawRoad(context, appContext, aMap);
		initImagePath();
	}

	private void initUpdateApk() {

		if (mNetWorkUtils.getConnectState() != NetWorkState.NONE) {
			// Clears the stored manager instance so that getInstance builds a new one for this
			// context before checking; nothing happens while offline.
			DownLoadManager.mDownLoadManager = null;
			String ClassName = "Map3DActivity";
			DownLoadManager.getInstance(context).checkUpdate(ClassName);
		}

	}

	// //////////////// 定位////////////////
	/**
	 * 初始化定位
	 */
	private void initMyLocation() {
		// Called at startup, from the location button, and on resume after the home key. Each call
		// builds a new location helper; while offline nothing is requested, so no result arrives.
		if (mNetWorkUtils.getConnectState() != NetWorkState.NONE) {
			aMapLocManager = LocationManagerProxy.getInstance(this);
			mLocationNetwork = new LocationNetwork(context, aMapLocManager);
			mLocationNetwork.initLocation();
			mLocationNetwork.setmOnLocationListener(this);
		}
	}

	@Override
	public void onLocationSuccess(AMapLocation location) {
		// Replaces the location marker with one animated over three frames at 50 ms each. It also
		// stores the result, city code and description, closes the loading dialog and recentres at
		// the current zoom. The description stays empty when the result carries no extras.
		if (mLocationMarker != null) {
			mLocationMarker.remove();
		}

		cancleDialog();
		aMapLocation = location;

		String desc = "";
		Bundle locBundle = location.getExtras();
		if (locBundle != null) {
			cityCode = locBundle.getString("citycode");
			desc = locBundle.getString("desc");
		}
		mLocationStr = desc;

		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.my_location_1));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.my_location_2));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.my_location_3));

		MarkerOptions o = new MarkerOptions().anchor(0.5f, 0.5f)
				.position(new LatLng(location.getLatitude(), location.getLongitude()))
				.title("我的位置：").snippet(mLocationStr).icons(giflist)
				.draggable(true).period(50);

		ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
		markerOptionlst.add(o);
		mLocationMarker = aMap.addMarkers(markerOptionlst, true).get(0);

		float mZoom = aMap.getCameraPosition().zoom;

		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
				mLocationMarker.getPosition(), mZoom, 0f, 0)), null);

	}

	public void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		// Animates the camera without a callback; every caller in this class passes null.
		aMap.animateCamera(update);
	}

	@Override
	public void onMapClick(LatLng latlng) {
		// Hides the keyboard, the share popup and any open info window, then resumes road
		// tracking.
		UIHelper.hideSoftInput(this);
		if (!mHideView) {
			mLayoutPopup.setVisibility(View.GONE);
			mLayoutPopup.startAnimation(mAnimationTopOut);// 开始动画效果
			mHideView = true;
		}
		if (mInfoWindowMarker != null && mInfoWindowMarker.isInfoWindowShown()) {
			mInfoWindowMarker.hideInfoWindow();
		}
		if (mInfoWindowRoadMarker != null
				&& mInfoWindowRoadMarker.isInfoWindowShown()) {
			mInfoWindowRoadMarker.hideInfoWindow();
		}
		if (mInfoWindowParkMarker != null
				&& mInfoWindowParkMarker.isInfoWindowShown()) {
			mInfoWindowParkMarker.hideInfoWindow();
		}
		if (mLocationMarker != null
				&& mLocationMarker.isInfoWindowShown()) {
			mLocationMarker.hideInfoWindow();
		}

		tRack(true);
	}

	@Override
	public void onCameraChange(CameraPosition position) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {

		if (aMap != null) {

			// Movement adds up across camera stops. For example, moves of 120, 150 and 80 m reach
			// 350 > 300, so the total resets and the active mode reloads its markers; below the
			// threshold, road mode only redraws.
			LatLng mTarget = aMap.getCameraPosition().target;

			int m = (int) (AMapUtils.calculateLineDistance(startmTarget,
					mTarget));
			MAP_MOVE_DISTANCE += m;
			startmTarget = mTarget;

			if (MAP_MOVE_DISTANCE > STANDART_DISTANCE) {
				MAP_MOVE_DISTANCE = 0;
				// 移动超过阈值，重新加载数据
				if (isRightBottomBtnPlay == 0) {
					drawRoad.init();
				} else if (isRightBottomBtnPlay == 1) {
					drawPark.init();
				}
			} else if (MAP_MOVE_DISTANCE <= STANDART_DISTANCE
					&& isRightBottomBtnPlay == 0) {
				drawRoad.reDraw();
			}


			cancleDialog();
		}

	}

	public void cancleDialog() {
		// Stops the progress animation and closes the startup loading dialog; it is called on each
		// location result and each camera stop.
		if (DialogUtil.mProgressBarAnimator != null) {
			DialogUtil.mProgressBarAnimator.cancel();
		}
		if (loadingdialog != null) {
			loadingdialog.dismiss();
		}
	}

	// Custom InfoWindow style
	@Override
	public View getInfoContents(Marker marker) {
		// Returning null here is fine, because getInfoWindow always supplies the whole window.
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		// Every marker gets the same inflated layout with its title and address hidden.
		final View infoWindow = getLayoutInflater().inflate(
				R.layout.view_mylocation_map_marker, null);
		myLocationView(marker, infoWindow);
		return infoWindow;
	}

	private void myLocationView(Marker marker, View view) {
		TextView tvTextTitle = ((TextView) view
				.findViewById(R.id.view_pw_map_marker_tv_title));
		TextView tvTextAdress = ((TextView) view
				.findViewById(R.id.view_pw_map_marker_tv_address));

		tvTextTitle.setVisibility(View.GONE);
		tvTextAdress.setVisibility(View.GONE);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// Branches on the marker title set by the drawing helpers. Returning true tells the map
		// the click has been handled, so the map's default reaction does not run.
		if (aMap != null) {
			mInfoWindowMarker = marker;

			String title = marker.getTitle();
			if (title.equals("停车场")) {
				// Swaps icons so only the clicked lot is highlighted: the previous one gets style
				// 1 and the new one style 0. The location marker is left out.
				if (!marker.equals(mLocationMarker)) {

					if (mInfoWindowParkMarker != null) {
						drawPark.setMarkerIconPark(mInfoWindowParkMarker, 1);
					}
					drawPark.setMarkerIconPark(marker, 0);
					mInfoWindowParkMarker = marker;
				}

				Park p = (Park) marker.getObject();

				if (p != null) {
					int id = p.getParkId();

					DrawPark.focusParkId = id;
					LatLng latlng = new LatLng(p.getLat(), p.getLng());

					// Distance in whole metres from the current location to the lot. Without a
					// location, the previous value is passed on (initially 未知) and the app context
					// position is not updated.
					if (aMapLocation != null) {

						LatLng mLocation = new LatLng(
								aMapLocation.getLatitude(), aMapLocation.getLongitude());
						int mDistance = (int) (AMapUtils
								.calculateLineDistance(mLocation, latlng));

						mParkDistance = "" + mDistance;

						appContext.setLat(p.getLat());
						appContext.setLng(p.getLng());
					}

					Bundle b = new Bundle();
					b.putString("mParkDistance", mParkDistance);
					b.putInt("park_id_key", id);

					UIHelper.startActivity(this, ParkDetailActivity.class,
							INTENT_REQUEST_CODE_PARK, b);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
			// 地图中其他点击事件
			else {

				if (title.equals("我的位置：")) {
					goMyCenter();
				} else if (title.equals("警察") || title.equals("摄像头")
						|| title.equals("桥区摄像头") || title.equals("保险卷")) {

					tRack(false);
					// setRoadResorce receives the previous selection index and returns the new
					// one, which is kept in RoadId.
					int clickId = drawRoad.setRoadResorce(marker, RoadId);
					RoadId = clickId;

					mInfoWindowRoadMarker = marker;

					Traffic traffic = (Traffic) mInfoWindowMarker.getObject();
					if (traffic != null) {

						int id = traffic.getSectionId();
						appContext.setCurrentTimeWzId(id);
						
						// The marker position is copied into the app context only when a location
						// exists; clickRoadParkShowNum later recentres on it.
						if (aMapLocation != null) {
							appContext.setLat(mInfoWindowMarker.getPosition().latitude);
							appContext.setLng(mInfoWindowMarker.getPosition().longitude);
						}
						
						Bundle b = new Bundle();
						b.putInt("traffic_id_key", id);
						b.putString("conf_marker_title", title);

						// The request code tells onActivityResult which kind of road result comes
						// back.
						if (title.equals("保险卷")) {
							UIHelper.startActivity(this, WzDetailActivity.class,
									INTENT_REQUEST_CODE_ACTIVITY, b);
						} else {
							UIHelper.startActivity(this, WzDetailActivity.class,
									INTENT_REQUEST_CODE_POLICE, b);
						}
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);

					}

				}

			}

		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		// Closes the popup, then shares to the target for the grid position: 0 to 5 map to WEIXIN,
		// WEIXIN_CIRCLE, SINA, QZONE, QQ and SMS, and any other position does nothing.
		if (!mHideView) {
			mLayoutPopup.setVisibility(View.GONE);
			mLayoutPopup.startAnimation(mAnimationTopOut);// 开始动画效果
			mHideView = true;
		}

		mumen = new UmenShare(this);
		switch (position) {
		case 0:
			mumen.performShare(SHARE_MEDIA.WEIXIN);
			break;
		case 1:
			mumen.performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case 2:
			mumen.performShare(SHARE_MEDIA.SINA);
			break;
		case 3:
			mumen.performShare(SHARE_MEDIA.QZONE);
			break;
		case 4:
			mumen.performShare(SHARE_MEDIA.QQ);
			break;
		case 5:
			mumen.performShare(SHARE_MEDIA.SMS);
			break;

		default:
			break;
		}

	}

	public static String SHARE_IMAGE;
	private JSONObject object = null;

	private void initImagePath() {
		// Uses external storage when it is mounted and otherwise the app files folder, then writes
		// the logo image once if the file does not exist. Any failure leaves SHARE_IMAGE null.
		try {
			FILE_NAME = "/share_app_pic.png";
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				SHARE_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
			} else {
				SHARE_IMAGE = getApplication().getFilesDir().getAbsolutePath()
						+ FILE_NAME;

			}
			File file = new File(SHARE_IMAGE);
			if (!file.exists()) {
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.mipmap.icon_doglogo);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}

		} catch (Throwable t) {
			t.printStackTrace();
			SHARE_IMAGE = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, super is not called, so a single press never finishes the activity; it
		// hides the bottom panel and goes through the double-press exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mSbv.hide();
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 退出应用程序
	 */
	public void exit() {
		// A second press within 2000 ms exits. For example, presses at 0 and 1500 ms exit, while
		// presses at 0 and 2500 ms show the hint twice.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			UIHelper.showToast(context, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			tRack(false);
			UIHelper.Exit2(this);
		}
	}

	private void tRack(boolean isTr) {
		// Does nothing until drawRoad exists; true starts road tracking and false stops it.
		if (drawRoad != null) {
			if (isTr) {
				drawRoad.Start();
			} else {
				drawRoad.Stop();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SSO handler for this request code gets the result first, and only then is the
		// request code handled below.
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		switch (requestCode) {
		case INTENT_REQUEST_CODE_POLICE:
			// A section result from a police or camera marker: the voucher run is cleared and the
			// road panel is shown for the saved section.
			if (resultCode == RESULT_OK) {
				appContext.setParkRuning(false);
				noramlRoadPark();
			}
			break;
		case INTENT_REQUEST_CODE_ACTIVITY:
			// 恢复活动
			if (resultCode == RESULT_OK) {
				appContext.setParkRuning(true);
				noramlRoadPark();
				parkId = sp.getInt("road_park_id", 0);
				mCarNum = data.getStringExtra("car_num");
				mVolumeId = data.getIntExtra("volume_id", 0);

				mActivityContent = data.getStringExtra("activity_content");
				mActivityAddress = data.getStringExtra("activity_address");

				mLayoutRoadParkTimeShow.setVisibility(View.VISIBLE);
				mLayoutRoadParkActivity.setVisibility(View.VISIBLE);

				if (!StringUtils.isEmpty(mActivityContent))
					mTvRoadParkActivityContent.setText(mActivityContent);
				if (!StringUtils.isEmpty(mActivityAddress))
					mTvRoadParkActivityAddress.setText(" " + mActivityAddress);

			} else if (resultCode == 1) {
				noramlRoadPark();
			}
			break;
		case INTENT_REQUEST_CODE_PARK:
			// The hourly fee is four 15-minute fees; for example, 2.5 gives 10.0. Setting state 2
			// lets the normal start button begin timing. The park id is -99 if none was saved.
			if (resultCode == RESULT_OK) {
				initBottomRoadParkLayout();
				initBottomNoLativeRoadParkLayout();
				initBottomNormalParkLayout();
				mLayoutNormalParkTimeShow.setVisibility(View.VISIBLE);

				int CURRENT_TIME_PARKID = sp.getInt(
						"current_time_parkid", -99);
				mParkDistance = sp.getString("park_distance", "");
				// 一小时的费用
				String fee15mm = sp
						.getString("park_15mm_price", "0");
				double hourfee = Double.parseDouble(fee15mm) * 4;
				// 显示
				mTvNormalFee.setText("停车费" + hourfee + "元/小时");

				appContext
						.setCurentTimeTaskState(2);
				appContext.setCurrentTimeParkId(CURRENT_TIME_PARKID);
			}
			break;
		}
	}

	private void noramlRoadPark() {
		// Resets all three panels, then shows the road panel for the saved section, or section -99
		// if none is stored. Section data loads on a background thread, while the state is set to
		// 0 right away.
		initBottomRoadParkLayout();
		initBottomNoLativeRoadParkLayout();
		initBottomNormalParkLayout();

		int CURRENT_TIME_WZID = sp
				.getInt("current_time_wzid", -99);
		mLayoutRoadParkTimeShow.setVisibility(View.VISIBLE);
		// 加载数据库
		ThreaddRoadParkDb tdb = new ThreaddRoadParkDb(context, mTvCurHHnum,
				mTvCurNextHHnum, mTvCurNextNextHHnum, mTextNextNum,
				mTextMoreNextNum, CURRENT_TIME_WZID);
		tdb.start();
		appContext
				.setCurentTimeTaskState(0);
		// 显示
		appContext.setCurrentTimeWzId(CURRENT_TIME_WZID);

	}

	public void callTimer() {
		// Rebuilds a running timer from preferences on each resume. The start value is the seconds
		// since the saved start moment plus the saved shown time; for example, 00:10:00 saved 120
		// s ago restarts at 720 seconds.
		boolean mIsParking = sp.getBoolean(Constants.IS_PARKING, false);
		// 正在停车
		if (mIsParking) {

			int state = sp.getInt("current_timetask_state", -99);
			int wzid = sp.getInt("current_time_wzid", -99);
			int parkid = sp.getInt("current_time_parkid", -99);
			String fee15mm = sp.getString("park_15mm_price", "0");

			mParkDistance = sp.getString("park_distance", "");

			long mStartStopCarTime = sp.getLong("start_stopcar_time",
					-99);
			String mShowTime = sp.getString("current_time_show", "");

			// The -99 default only matters if IS_PARKING is set while the start moment is missing.
			long mSpaceTime = (System.currentTimeMillis() - mStartStopCarTime) / 1000;
			long starttime = mSpaceTime + StringUtils.getFormatMiss(mShowTime);

			parkId = sp.getInt("road_park_id", 0);

			// 显示
			appContext.setCurentTimeTaskState(state);
			appContext.setCurrentTimeWzId(wzid);
			appContext.setCurrentTimeParkId(parkid);
			appContext.setFee15mm(fee15mm);

			// State 0 also restores the voucher-run flag and activity texts, and restarts the
			// number timer and the section data load.
			if (appContext.getCurentTimeTaskState() == 0) { // 正在计时
				appContext.setParkRuning(sp.getBoolean(
						"road_park_isbxruning", false));
				if (appContext.getParkRuning()) {
					mActivityContent = sp.getString(
							"road_park_activity_content", "");
					mActivityAddress = sp.getString(
							"road_park_activity_address", "");
					mLayoutRoadParkTimeShow.setVisibility(View.VISIBLE);
					mLayoutRoadParkActivity.setVisibility(View.VISIBLE);
					if (!StringUtils.isEmpty(mActivityContent))
						mTvRoadParkActivityContent.setText(mActivityContent);
					if (!StringUtils.isEmpty(mActivityAddress))
						mTvRoadParkActivityAddress.setText(" "
								+ mActivityAddress);
				}
				mLayoutRoadParkTimeShow.setVisibility(View.VISIBLE);
				startRoadParkTime(starttime);
				mRoadParkShowTimeNumtimer.start(appContext.getCurrentTimeWzId());
				ThreaddRoadParkDb tdb = new ThreaddRoadParkDb(context,
						mTvCurHHnum, mTvCurNextHHnum, mTvCurNextNextHHnum,
						mTextNextNum, mTextMoreNextNum,
						appContext.getCurrentTimeWzId());
				tdb.start();

			} else if (appContext.getCurentTimeTaskState() == 1) {
				mLayoutNoLativeRoadParkTimeShow.setVisibility(View.VISIBLE);
				startNoLativeRoadParkTime(starttime);
			} else if (appContext.getCurentTimeTaskState() == 2) {
				mLayoutNormalParkTimeShow.setVisibility(View.VISIBLE);
				startNormalParkTime(starttime);
				// Normal parking also refreshes the fee digits from the saved 15-minute price,
				// rounded up.
				mImNormalParkFee1
				.setImageResource(StringUtils.getImageViewNormalParkFee(
						(int) Math.ceil(Double
								.parseDouble(appContext.getFee15mm())), 1));
				mImNormalParkFee2
				.setImageResource(StringUtils.getImageViewNormalParkFee(
						(int) Math.ceil(Double
								.parseDouble(appContext.getFee15mm())), 2));

			}

		}
	}

	public void getXY() {

		// 状态栏高度
		int statusBarHeight = ScreenUtils.getStatusBarHeight(this);

		// x comes from the editor row's on-screen position and y from its top inside the parent.
		// x2 ends as the header's right edge, and y2 is half the header's bottom minus the status
		// bar height.
		int[] location = new int[2];
		mChatLayEditor.getLocationOnScreen(location);
		x = location[0];
		y = mChatLayEditor.getTop();

		int[] location2 = new int[2];
		mHeaderLayout.getLocationOnScreen(location2);
		x2 = location2[0];
		x2 = mHeaderLayout.getRight();
		y2 = mHeaderLayout.getBottom() / 2 - statusBarHeight;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view resumes before the timers restart. After a home-key press, a new location
		// request is made, and the package check runs unless a download is in progress.
		mapView.onResume();
		MobclickAgent.onResume(this);
		callTimer();
		if (appContext.getPressHome()) {
			appContext.setPressHome(false);
			initMyLocation(); // 初始化位置信息
		}
		// 重启活动检测数据包更新
		if (isloadNexPackage) {
			DoBxRuning(false);
			checkDataPackage();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			getXY();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		// Stops all timers, then saves the shown time with a new start moment for states 0 and 1.
		// The state is read from preferences, so after LeaveMap has removed it nothing is saved
		// again; state 2 is never saved here.
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
		if (mLocationNetwork != null) {
			mLocationNetwork.stopLocation();
		}
		tRack(false);
		if (mNormalParktimer != null)
			mNormalParktimer.stop();
		if (mRoadParktimer != null)
			mRoadParktimer.stop();
		if (mNoLativeRoadParktimer != null)
			mNoLativeRoadParktimer.stop();
		// 保存状态，此时在计数器
		int CURRENT_TIMERTASK_STATE = sp.getInt(
				"current_timetask_state", -99);

		if (CURRENT_TIMERTASK_STATE == 0) {
			saveRoadPark(getRoadParkCurShowTime());
		} else if (CURRENT_TIMERTASK_STATE == 1) {
			saveNoLativeRoadPark(getNoLativeRoadParkCurShowTime());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map, stops location and tracking, unregisters the receiver from onCreate
		// and lets drawRoad send its last position before exiting.
		mapView.onDestroy();

		tRack(false);
		if (mLocationNetwork != null) {
			mLocationNetwork.stopLocation();
		}
		unregisterReceiver(mHomeKeyEventReceiver);

		if (drawRoad != null) {
			drawRoad.sendLngLatToService();
		}

		UIHelper.Exit2(this);
	}

	private String mCarNum = "";

	/**
	 * List adapter for car-number strings, one row per string; it reuses row views through a
	 * ViewHolder kept in the view tag.
	 */
	class DialogAdapter extends BaseAdapter {

		private List<String> listItems;// item

		public DialogAdapter(List<String> listItems) {
			super();
			this.listItems = listItems;

		}

		public int getCount() {
			return listItems.size();
		}

		public Object getItem(int position) {
			return listItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.select_car_item, null);

				viewHolder.tvCarNum = (TextView) view
						.findViewById(R.id.tv_carNum);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			String carNum = listItems.get(position);
			viewHolder.tvCarNum.setText(carNum);

			return view;

		}

	}

	static final class ViewHolder {
		TextView tvCarNum;
	}

	private int mVolumeId = 0;

	private String mActivityContent = "";
	private String mActivityAddress = "";
	/**
	 * Listens for system-dialog close broadcasts. The homekey reason sets the press-home flag that
	 * onResume uses to ask for a new location; recentapps is ignored.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (SYSTEM_HOME_KEY.equals(reason)) {
					// home key处理点
					appContext.setPressHome(true);
				} else if (SYSTEM_HOME_KEY_LONG.equals(reason)) {
					// long press home key or activity switch
				}
			}
		}
	};

	/**
	 * Runs on the main thread for every network and download message. Each message first closes
	 * the loading dialog, including progress messages, and the callback always returns false.
	 */
	private WeakHandler handler = new WeakHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			dismissLoadingDialog();

			switch (msg.what) {

			case STICKPAY_AWARD_SUCCESS:
				parseAwardDog((String) msg.obj);
				break;

			case STICKPAY_TICK_SUCCESS:
				parseTickVolume((String) msg.obj);
				break;

			case STICKPAY_IFTIETIAO_SUCCESS:
				parseIfTiesuccess((String) msg.obj);
				break;

			case STICKPAY_CONTINUE_SUCCESS:
				parseContinuePark((String) msg.obj);
				break;

			case STICKPAY_IFTIETAWARD_SUCCESS:
				parseIfTieAward((String) msg.obj);
				break;

			case ACTIVITY_HTTP_OK:

				break;

			case STICKPAY_END_SUCCESS:
				parseQuanEndPark((String) msg.obj);
				break;

			case STICKPAY_START_SUCCESS:
				parseQuanStartPark((String) msg.obj);
				break;

			case 291:
				UIHelper.showToast(context, R.string.network_not_connected);
				break;
			case 292:
				UIHelper.showToast(context, R.string.json_parser_failed);
				break;

			case FIRSTRUN_LOADDATE_OK:

				// The download is complete: the next resume may check again, and package setup is
				// finished.
				isloadNexPackage = true;
				parseUpdatePackageSuccess();
				break;

			case NOT_FIND_SDCARD:
				noSD();
				break;

			case DOWNLOAD_PROGRESS:
				// Marks a download as in progress so onResume skips the check, and moves the seek
				// bar owned by DialogUtil.
				isloadNexPackage = false;
				DialogUtil.seekBar.setProgress((int) progress);
				break;

			case FIRSTRUN_SURE_ISUPDATE:
				parseUpdate((String) msg.obj);
				break;

			}
			return false;
		}
	});

	/**
	 * True at start so the first onResume checks the data package. Progress messages set it to
	 * false, and completion sets it back to true.
	 */
	private boolean isloadNexPackage = true;

}
