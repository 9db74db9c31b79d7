/*
 * The app's main map screen. It draws one of three marker layers on an AMap map: road enforcement
 * points, parking lots or charging piles. It slides detail and parking-timer panels in from the
 * bottom, tracks the user's location, and runs the startup update and offline-data flow. Startup
 * runs onCreate, then map init, then onMapLoaded, then location. A successful fix can call
 * checkDataPackage, and its response goes to parseUpdate, then the app update check, then the
 * offline database check. Three services are bound in onResume, and their callbacks, like the info
 * helpers given mHandler, reach the views through handleMessage. The shared mode field mIbMode
 * decides which layer camera moves and the switch button redraw.
 */
package com.velnetra.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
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
import com.amap.api.maps.model.NaviPara;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.Basis;
import com.velnetra.app.ui.bean.DownloadDataBase;
import com.velnetra.app.ui.bean.IBMode;
import com.velnetra.app.ui.bean.Park;
import com.velnetra.app.ui.bean.PlaceSearch;
import com.velnetra.app.ui.bean.PowerBean;
import com.velnetra.app.ui.bean.RoadInfo;
import com.velnetra.app.ui.bean.TimerInfo;
import com.velnetra.app.ui.bean.Traffic;
import com.velnetra.app.ui.engine.DrawPark;
import com.velnetra.app.ui.engine.DrawPower;
import com.velnetra.app.ui.engine.DrawRoad;
import com.velnetra.app.ui.engine.Hight_Accuracy_Location;
import com.velnetra.app.ui.engine.ParkBottomInfo;
import com.velnetra.app.ui.engine.RoadBottomInfo;
import com.velnetra.app.ui.engine.UmenShare;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.receiver.DoSomethingService;
import com.velnetra.app.ui.receiver.DownloadDbService;
import com.velnetra.app.ui.receiver.NormalParkService;
import com.velnetra.app.ui.receiver.TimerService;
import com.velnetra.app.ui.receiver.WzParkService;
import com.velnetra.app.ui.utils.AMapUtil;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.FileUtils;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.NetUtil;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.velnetra.app.ui.utils.WeakHandler;
import com.velnetra.app.ui.view.ConfirmDialog;
import com.velnetra.app.ui.view.ConfirmSingleDialog;
import com.velnetra.app.ui.view.ParkBottomParkingView;
import com.velnetra.app.ui.view.ParkBottomView;
import com.velnetra.app.ui.view.PowerInfoBottomView;
import com.velnetra.app.ui.view.RoadBottomInfoView;
import com.velnetra.app.ui.view.RoadParkingView;
import com.velnetra.app.ui.view.SeekBarDefine;
import com.flyco.roundview.RoundButton;
import com.flyco.roundview.RoundLinearLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, Hight_Accuracy_Location.onLocationListener {
    /**
     * Formats fees to one decimal place. For example 5 becomes "5.0" and 7.25 becomes "7.2" under
     * DecimalFormat's default half-even rounding.
     */
    private static final DecimalFormat DF = new DecimalFormat("0.0");
    /**
     * Handler code for a timer that was already running when the timer service reconnected. It is
     * handled by continuePark, which only re-shows the floating time badge.
     */
    private static final int TIMER_CONTINUE = 7;
    /**
     * Public handler codes that handleMessage sends to showRoadView, showRoadBottomParkingView,
     * showParkBottomView and showParkBottomParkingView. The values must stay distinct from the
     * other message codes handled by the same switch.
     */
    public static final int ROAD_BOTTOM_INFO = 5;
    public static final int ROAD_BOTTOM_TIMENUM = 6;
    public static final int PARK_BOTTOM_INFO = 8;
    public static final int PARK_BOTTOM_PARKING = 9;

    /**
     * Parking styles stored in TimerInfo.setStyle and passed to showSureParkDialog. Style 1 is
     * road-side parking and style 2 is a lot. showTimeProgressView and continuePark branch on
     * these values.
     */
    private static final int ROAD_NORMAL_STYLE = 1;
    private static final int PARK_NOMARL_STYLE = 2;
    /**
     * Handler code for every tick from the timer service. It is used for both parking styles, and
     * showTimeProgressView picks the style from the TimerInfo.
     */
    public static final int TIMER_ROAD_PROGRESS = 4;
    /**
     * Value passed as "what" to CallServer for every request. The shared HTTP callback parses a
     * response only when "what" is 0, so the update query depends on this value.
     */
    private static final int SERVER_ZERO_CODE = 0;

    /**
     * Handler codes for offline-database download progress. DOWNLOAD_DATABASE_START shares the
     * value 0 with SERVER_ZERO_CODE, but they travel on different channels (handler messages
     * versus HTTP "what"), so they do not collide.
     */
    private static final int DOWNLOAD_DATABASE_START = 0;
    private static final int DOWNLOAD_DATABASE_LOADING = 1;
    private static final int DOWNLOAD_DATABASE_FAIL = 2;
    private static final int DOWNLOAD_DATABASE_SUCCESS = 3;
    private static final int DOWNLOAD_DATABASE_FINISH = 10;

    /**
     * Request codes for activities started from this screen, handled by the switch in
     * onActivityResult. INTENT_REQUEST_CODE_POWER is also used when opening MyCenterActivity from
     * the location marker and from the popup menu.
     */
    public static final int INTENT_REQUEST_CODE_POLICE = 0;//电子警察信息dialog返回
    public static final int INTENT_REQUEST_CODE_PARK = 1;//底部dialog的parkhere返回
    public static final int INTENT_REQUEST_CODE_POLICE_STOP = 2;//电子警察信息详情parkhere返回
    public static final int INTENT_REQUEST_CODE_SEARCH = 3;//搜索返回结果
    public static final int INTENT_REQUEST_CODE_POWER = 4;
    /**
     * Metres of accumulated camera travel after which onCameraChangeFinish reloads the active
     * layer instead of only redrawing it.
     */
    private static final int STANDART_DISTANCE = 300;
    /**
     * Running total of camera travel in metres since the last layer reload. It is reset to 0
     * whenever the total passes STANDART_DISTANCE.
     */
    private int MAP_MOVE_DISTANCE = 0;
    /**
     * Wall-clock time of the last back press that showed the exit toast. A second press within
     * 2000 ms exits the app.
     */
    private long exitTime = 0;
    private LinearLayout mSearchLayout;
    private ImageView mImTrafficSwitch;
    private ImageView mImParkSwitch;
    private ImageButton mBtnMyLocation;
    private UiSettings mUiSettings;
    private DrawRoad mDrawRoad;
    private ParkBottomInfo mParkBottomInfo;
    private RoadBottomInfo mRoadBottomInfo;
    private LinearLayout mRootView;
    private PowerInfoBottomView mPowerInfoBottomView;
    private UmenShare mUmenShare;
    private LinearLayout mLayoutRoadTimeShow;
    private TextView mTvRoadTimeShow;
    private Basis basis;
    private LinearLayout mLayoutLimitBroadcastTag;
    private LinearLayout mLayoutMessageBroadcastTag;
    private BGABadgeLinearLayout mLayoutBottomWz;
    private BGABadgeLinearLayout mLayoutBottomLimit;
    private BGABadgeLinearLayout mLayoutBottomZiXun;
    private LinearLayout mLayoutBottomShare;
    private BGABadgeLinearLayout mLayoutBottomMore;
    private TextView mTvLimitContent;
    private TextView mTvBroadContent;
    private String cityCode;
    private TextView mTvParkCircleFee;
    private TextView mTvParkCircleTime;
    private LinearLayout mLayoutParkCircleTime;
    private ParkBottomParkingView mParkBottomParkingView;
    private Dialog mDownloadDbDialog;
    private NormalParkService mNpService;
    private WzParkService mWzPService;
    private Animation animationIn;
    private Animation animationOut;
    private TimerService mTimerService;
    private int mRoadId;
    private ParkBottomView mParkBottomView;
    private RoadParkingView mRoadParkingView;
    private RoadBottomInfoView mRoadBottomInfoView;
    private DrawPark mDrawPark;
    private DrawPower mDrawPower;
    private DoSomethingService mDoSomethingService;
    private MapView mapView;
    private AMap aMap;
    private AMapLocation aMapLocation;
    /**
     * Static, so it outlives this instance until destorySomething resets it. While true,
     * onCameraChangeFinish skips all layer drawing and location requests.
     */
    public static boolean mTrafficSwitch = false;
    /**
     * Set by the my-location button and never cleared in this class. After that, addLocationMarker
     * keeps the current zoom instead of forcing zoom 17.
     */
    private boolean mIsClickMyLocation = false;
    private Marker mLocationMarker;
    private Marker mGeoMarker;
    private Marker mInfoWindowMarker;
    private LatLng startmTarget;
    private Marker mInfoWindowPowerMarker;
    private SharedPreferences sp;
    public static Marker mInfoWindowRoadMarker;//电子警察覆盖物Marker
    public static Marker mInfoWindowParkMarker;//普通停车覆盖物Marker
    private ConfirmDialog confirmDialog;
    /**
     * The active marker layer, starting on road enforcement. switchPark advances it, and
     * onCameraChangeFinish chooses which drawer to refresh from it.
     */
    private IBMode mIbMode = IBMode.IBWZ;
    private int mTimeStyle = 0;
    private Park mPark;
    private RoadInfo mRoadInfo;
    /**
     * Static progress bar of the download dialog. showDownloadDbDialog reassigns it each time it
     * builds the dialog, and handleMessage updates it with download progress.
     */
    public static SeekBarDefine mSeekBar;
    private DownloadDataBase downloadDataBase;
    private Hight_Accuracy_Location mHallcation;
    /**
     * Fallback coordinates used until a fix arrives or checkDataPackage reloads the last saved
     * location. They are passed to the weather screen and used as defaults for returned marker
     * positions.
     */
    private double mLocationLat = 40.141358;
    private double mLocationLng = 116.656725;
    private DownloadDbService mDownloadDbService;
    /**
     * Gate for addLocationMarker: the location marker is only redrawn and the camera only moved
     * while this is true. It is cleared in onPause and set again by the my-location button or by a
     * return from the home screen.
     */
    private boolean cameraPosition = true;
    /**
     * Set when an app update is offered. The next successful location then skips checkDataPackage
     * once and clears the flag, so the update query does not run again straight after the update
     * dialog.
     */
    private boolean hasNewVersion = false;
    private DoSomethingService.MyBinder mDoSomethingBinder;

    /**
     * Shared callback, passed only by checkDataPackage. A non-empty body with "what" 0 goes to
     * parseUpdate, and failures are ignored, so banners and badges keep their current state.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {

        @Override
        public void onSucceed(int what, Response<String> response) {
            // 响应结果
            String result = response.get();
            if (!TextUtils.isEmpty(result) && what == 0) {
                parseUpdate(result);
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        }
    };

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and reads its "reason" extra. A "homekey" reason
     * marks the home press in appContext, and pressHomeBack uses that mark on the next resume to
     * re-center on a fresh fix.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";// home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";// long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (!TextUtils.isEmpty(reason)) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        appContext.setPressHome(true);//home key
                    } else if (reason.equals(SYSTEM_HOME_KEY_LONG)) {
                        //long press home key or activity switch
                    }
                }
            }
        }
    };
    /**
     * Lets the back key hide an open bottom panel only once per hide animation. It is cleared in
     * exit and set back to true when the hide animation ends.
     */
    private boolean pressBack = true;
    /**
     * Animates the camera to the given update. changeCameraMarker uses it to return to the parked
     * position.
     */
    public void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        aMap.animateCamera(update);
    }

    /**
     * Records the camera target as the starting point for distance totals in onCameraChangeFinish,
     * plays a sound, then starts locating behind a progress dialog.
     */
    @Override
    public void onMapLoaded() {
        startmTarget = aMap.getCameraPosition().target;
        Utils.playSound(context);
        showDialog("正在获取位置...");
        setLocation();
    }

    /**
     * Stops any running request before starting a new one, so repeated calls restart location
     * instead of stacking it. The listener routes the result to onLocationSuccess or
     * onLocationFail.
     */
    private void setLocation() {
        //设置定位
        mHallcation = Hight_Accuracy_Location.getInstance(context);
        mHallcation.stopLocation();
        Logger.init().i("开始定位...");
        mHallcation.startLocation();
        mHallcation.setmOnLocationListener(this);
    }

    private void destoryLocation(){
        if (null != mHallcation) {
            mHallcation.locationDestory();
        }
    }

    /**
     * Closes the "getting location" dialog opened by whoever started locating, then applies the
     * fix.
     */
    @Override
    public void onLocationSuccess(AMapLocation aMapLocation) {
        closeDialog();
        Logger.init().i("locationType:" + aMapLocation.getLocationType());
        locationSuccess(aMapLocation);
    }

    /**
     * Even without a fix, the update query still runs, using the last saved coordinates or the
     * fallback ones. aMapLocation here is the previous successful fix, if there was one.
     */
    @Override
    public void onLocationFail() {
        closeDialog();
        ToastUtil.showToast(context, "定位失败，当前网络较差");
        checkDataPackage();
        // 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
        if (aMapLocation != null) {
            Logger.init().i("location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
        }
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The MapView must receive savedInstanceState before getMap is called, and initMap must
        // come before initObect because the three drawers are built with aMap.
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initMap();//初始化地图控制器对象
        initObect();

    }

    @Override
    protected void findViews() {
        mSearchLayout = (LinearLayout) findViewById(R.id.map_serach_layout);
        mImTrafficSwitch = (ImageView) findViewById(R.id.im_traffic_switch);
        mImParkSwitch = (ImageView) findViewById(R.id.im_park_road_switch);
        mBtnMyLocation = (ImageButton) findViewById(R.id.mylocatioin_btn);
        mLayoutRoadTimeShow = (LinearLayout) findViewById(R.id.layout_road_circle_time);
        mTvRoadTimeShow = (TextView) findViewById(R.id.tv_road_timeshow);
        mLayoutLimitBroadcastTag = (LinearLayout) findViewById(R.id.layout_limit_broadcast);
        mLayoutMessageBroadcastTag = (LinearLayout) findViewById(R.id.layout_broadcast_message);
        mLayoutBottomWz = (BGABadgeLinearLayout) findViewById(R.id.weizhang_bottom_layout);
        mLayoutBottomLimit = (BGABadgeLinearLayout) findViewById(R.id.carlimit_bottom_layout);
        mLayoutBottomZiXun = (BGABadgeLinearLayout) findViewById(R.id.zixun_bottom_layout);
        mLayoutBottomShare = (LinearLayout) findViewById(R.id.share_bottom_layout);
        mLayoutBottomMore = (BGABadgeLinearLayout) findViewById(R.id.more_bottom_layout);
        mTvLimitContent = (TextView) findViewById(R.id.tv_limit_content);
        mTvBroadContent = (TextView) findViewById(R.id.tv_broadcast_tag);
        mLayoutParkCircleTime = (LinearLayout) findViewById(R.id.layout_park_circle_time);
        mTvParkCircleFee = (TextView) findViewById(R.id.tv_park_circle_fee);
        mTvParkCircleTime = (TextView) findViewById(R.id.tv_park_circle_time);
        initBottomView();
    }

    /**
     * Builds the five bottom panels once. Later only one at a time is swapped into mRootView, so
     * each panel keeps its listeners between showings.
     */
    private void initBottomView() {
        mRootView = (LinearLayout) findViewById(R.id.ll_rootView);
        //电子警察信息界面
        mRoadBottomInfoView = new RoadBottomInfoView(context, this);
        //电子警察计时界面
        mRoadParkingView = new RoadParkingView(context);
        //普通停车场信息界面
        mParkBottomView = new ParkBottomView(context);
        //普通停车场计时界面
        mParkBottomParkingView = new ParkBottomParkingView(context);
        //充电桩信息界面
        mPowerInfoBottomView = new PowerInfoBottomView(context);

        //底部布局点击事件监听
        mRoadBottomInfoView.setOnRoadBottomViewClickListener(onRoadBottomViewClickListener);
        mRoadParkingView.setOnRoadParkingListener(onRoadParkingListener);
        mParkBottomView.setOnParkBottomListener(onParkBottomListener);
        mParkBottomParkingView.setOnParkingListener(onParkingListener);

        //底部布局动画初始化
        animationIn = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        animationOut = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
    }

    //初始化地图
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        //地图控制器对象
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setScaleControlsEnabled(false);//比例尺
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);//屏蔽双指旋转手势
        mUiSettings.setTiltGesturesEnabled(false);//屏蔽倾斜手势
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLoadedListener(this);
    }

    @Override
    protected void setListensers() {
        //设置监听
        mSearchLayout.setOnClickListener(new OnNoDoubleClickListener());
        mImParkSwitch.setOnClickListener(new OnNoDoubleClickListener());
        mImTrafficSwitch.setOnClickListener(new OnNoDoubleClickListener());
        mBtnMyLocation.setOnClickListener(new OnNoDoubleClickListener());
        mLayoutRoadTimeShow.setOnClickListener(new OnNoDoubleClickListener());
        mLayoutLimitBroadcastTag.setOnClickListener(new OnNoDoubleClickListener());
        mLayoutMessageBroadcastTag.setOnClickListener(new OnNoDoubleClickListener());
        mLayoutBottomZiXun.setOnClickListener(new OnNoDoubleClickListener());
        mLayoutBottomWz.setOnClickListener(new OnNoDoubleClickListener());
        mLayoutBottomLimit.setOnClickListener(new OnNoDoubleClickListener());
        mLayoutBottomShare.setOnClickListener(new OnNoDoubleClickListener());
        mLayoutBottomMore.setOnClickListener(new OnNoDoubleClickListener());
        mLayoutParkCircleTime.setOnClickListener(new OnNoDoubleClickListener());
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Runs only while traffic mode is off. Travel is summed between camera stops. Example: moves
     * of 120 m, then 120 m, then 100 m give totals 120, 240 and 340. In road mode the first two
     * only redraw, and the third resets the total to 0 and reloads. In lot and charger modes
     * nothing happens below the threshold.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (aMap != null && !mTrafficSwitch) {
            LatLng mTarget = aMap.getCameraPosition().target;
            // Distance from the previous stop to this one. startmTarget then moves forward, so
            // each move is counted once.
            int distance = (int) AMapUtils.calculateLineDistance(startmTarget, mTarget);
            MAP_MOVE_DISTANCE += distance;
            startmTarget = mTarget;
            IBMode mode = getIbMode();
            Logger.init().i("mode:" + mode);
            if (mode == IBMode.IBWZ) {
                if (MAP_MOVE_DISTANCE > STANDART_DISTANCE) {
                    MAP_MOVE_DISTANCE = 0;
                    mDrawRoad.init();
                } else {
                    mDrawRoad.reDraw();
                }
                // In road mode, park and power marker memory is cleared on every stop, not only on
                // reloads.
                mDrawPark.clearAll_Memory();
                mDrawPower.clearAll_Memory();
            } else if(mode == IBMode.IBPARK) {
                if (MAP_MOVE_DISTANCE > STANDART_DISTANCE) {
                    MAP_MOVE_DISTANCE = 0;
                    mDrawPark.init();
                    mDrawRoad.clearAll_Memory();
                    mDrawPower.clearAll_Memory();
                }
            }else if(mode == IBMode.IBPOWER) {
                if (MAP_MOVE_DISTANCE > STANDART_DISTANCE) {
                    MAP_MOVE_DISTANCE = 0;
                    mDrawPower.init();
                    mDrawRoad.clearAll_Memory();
                    mDrawPark.clearAll_Memory();
                }
            }

            //请求底层信息
            if (mDoSomethingService != null) {
                double lat = AMapUtil.dbHandle(mTarget.latitude);
                double lng = AMapUtil.dbHandle(mTarget.longitude);
                mDoSomethingService.startActionLatLng(context, lat, lng);
            }

        }
    }


    //显示电子警察底部布局信息
    private void showRoadView(RoadInfo roadInfo) {
        this.mRoadInfo = roadInfo;
        if (mRootView.indexOfChild(mRoadBottomInfoView) == -1) {
            mRootView.removeAllViews();
            mRootView.setVisibility(View.VISIBLE);
            mRootView.addView(mRoadBottomInfoView);
            mRootView.startAnimation(animationIn);
            mRoadBottomInfoView.setData(roadInfo, mInfoWindowRoadMarker);
        } else {
            mRoadBottomInfoView.setData(roadInfo, mInfoWindowRoadMarker);
        }
    }

    //隐藏底部布局信息
    private void hideBottomView() {
        animationOut.setAnimationListener(animationListener);
        mRootView.startAnimation(animationOut);
    }

    private Animation.AnimationListener animationListener =new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Re-arms the back key for the next panel, then hides and clears the container.
            pressBack = true;
            mRootView.setVisibility(View.GONE);
            mRootView.removeAllViews();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Dispatches on the marker title, so these literal titles must match the ones set when the
     * markers are created. A marker with no title is consumed with no action. Returning true tells
     * AMap the tap was handled, so its default marker behaviour does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The tapped position is recorded in appContext only after a location fix exists.
        if (aMapLocation != null) {
            appContext.setLat(marker.getPosition().latitude);
            appContext.setLng(marker.getPosition().longitude);
        }
        mInfoWindowMarker = marker;
        String title = marker.getTitle();
        if (title == null) {
            return true;
        }
        // Lot marker: the previously focused lot gets icon state 1 and the tapped one gets state
        // 0. The id is stored in DrawPark.focusParkId, and info is requested with mode 0, while
        // showParkParkingView uses mode 1.
        if (title.equals("停车场")) {
            if (mInfoWindowParkMarker != null) {
                mDrawPark.setMarkerIconPark(mInfoWindowParkMarker, 1);
            }
            mDrawPark.setMarkerIconPark(marker, 0);
            mInfoWindowParkMarker = marker;
            Park p = (Park) marker.getObject();
            if (p != null) {
                int id = p.getParkId();
                DrawPark.focusParkId = id;
                mParkBottomInfo.getParkInfo(id, 0);
            }

        } else if (title.equals("警察") || title.equals("摄像头") || title.equals("桥区摄像头") || title.equals("保险券")) {
            tRack(false);
            int clickId = mDrawRoad.setRoadResorce(marker, mRoadId);
            mRoadId = clickId;
            mInfoWindowRoadMarker = marker;
            Traffic traffic = (Traffic) marker.getObject();
            if (traffic != null) {
                int id = traffic.getSectionId();
                mRoadBottomInfo.getRoadInfo(id, title, 0);
            }
        } else if (title.equals("充电桩")){
            if (mInfoWindowPowerMarker != null) {
                mInfoWindowPowerMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_default_power_n));
            }
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_default_power_d));
            mInfoWindowPowerMarker = marker;
            PowerBean p = (PowerBean) marker.getObject();
            if (p != null) {
                int id =p.getId();
                DrawPower.focusPowerId = id;
                showPowerInfoBottomView(p);
            }
        } else if (title.equals("我的位置：")){
            Utils.MobBuriedPoint(context,"1");
            UIHelper.showActivity(this, MyCenterActivity.class,INTENT_REQUEST_CODE_POWER);
            this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (aMap != null) {
            hideBottomView();
            tRack(true);
        }
    }

    void setIbMode(IBMode mode) {
        this.mIbMode = mode;
    }

    IBMode getIbMode() {
        return this.mIbMode;
    }

    //显示充电桩信息
    private void showPowerInfoBottomView(PowerBean powerBean) {
        if (powerBean != null) {
            if (mRootView.indexOfChild(mPowerInfoBottomView) == -1) {
                mRootView.removeAllViews();
                mRootView.setVisibility(View.VISIBLE);
                mRootView.addView(mPowerInfoBottomView);
                mRootView.startAnimation(animationIn);
                mPowerInfoBottomView.setData(powerBean);
            } else {
                mPowerInfoBottomView.setData(powerBean);
            }
        }
    }

    /**
     * 地图底部弹窗点击监听
     */
    private RoadBottomInfoView.OnRoadBottomViewClickListener onRoadBottomViewClickListener = new RoadBottomInfoView.OnRoadBottomViewClickListener() {

        @Override
        public void onClickStopHere(RoadInfo roadInfo) {
            if (roadInfo != null) {
                showSureParkDialog(roadInfo, null, ROAD_NORMAL_STYLE);
            }
        }
    };

    /**
     * 路面停车计时界面点击监听
     */
    private RoadParkingView.OnRoadParkingListener onRoadParkingListener = new RoadParkingView.OnRoadParkingListener() {


        @Override
        public void onClickLroot() {
            changeCameraMarker();
        }


        @Override
        public void onFinishPark(final RoadInfo roadInfo) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(context, "提示", "主人，您确定要结束停车计时吗?", "确定", "取消");
            confirmDialog.setCancelable(false);
            confirmDialog.show();
            confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    confirmDialog.dismiss();
                    hideBottomView();
                    // Stops the road reminder that confirmRoadPark starts when the reminder box is
                    // checked.
                    mWzPService.stopServce();
                    showFinishRoadParkDialog(roadInfo);
                    mLayoutRoadTimeShow.setVisibility(View.GONE);
                    if (mTimerService != null) {
                        mTimerService.startActionTimerFinish(context);
                    }
                    parkHttp(roadInfo, null, 1);
                }

                @Override
                public void doCancel() {
                    confirmDialog.dismiss();
                }
            });

        }
    };


    /**
     * Called when the timer service reports a timer that was already running. It only restores the
     * floating badge: style 2 shows the lot badge and any other style shows the road badge.
     */
    private void continuePark(TimerInfo timerInfo) {
        if (timerInfo != null) {
            if (timerInfo.getStyle() == PARK_NOMARL_STYLE) {
                if (mLayoutParkCircleTime != null) {
                    mLayoutParkCircleTime.setVisibility(View.VISIBLE);
                }
            } else {
                if (mLayoutRoadTimeShow != null) {
                    mLayoutRoadTimeShow.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * 跳转第三方app导航
     */
    private void startParkNavig() {
        if (AMapUtil.getAppIn(context)) {
            final ConfirmDialog dialog = new ConfirmDialog(context, "提示", "将跳转到导航软件为您服务，是否继续？", "继续", "取消");
            dialog.show();
            dialog.setCancelable(false);
            dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    dialog.dismiss();
                    startAMapNavi(mInfoWindowMarker);
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });

        } else if (AMapUtil.getBaiduAppIn(context)) {
            final ConfirmDialog dialog = new ConfirmDialog(context, "提示", "将跳转到导航软件为您服务，是否继续？", "继续", "取消");
            dialog.show();
            dialog.setCancelable(false);
            dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    dialog.dismiss();
                    // The Baidu route needs both a current fix and a tapped marker, and both
                    // points are converted with AMapUtil.bd_encrypt before the intent URI is
                    // built. If either is missing, confirming does nothing.
                    if (mInfoWindowMarker != null && aMapLocation != null) {
                        double startlat = aMapLocation.getLatitude();
                        double startlng = aMapLocation.getLongitude();
                        double endlat = mInfoWindowMarker.getPosition().latitude;
                        double endlng = mInfoWindowMarker.getPosition().longitude;
                        String s_longlat = AMapUtil.bd_encrypt(new LatLng(startlat, startlng));
                        String e_longlat = AMapUtil.bd_encrypt(new LatLng(endlat, endlng));
                        String origin = "latlng:" + s_longlat + "|name:起点";
                        String destination = "latlng:" + e_longlat + "|name:终点";
                        String url = "intent://map/direction?origin=" + origin + "&destination="
                                + destination + "&mode=driving&src=com.velnetra.app.ui|停车狗#Intent;scheme=bdapp;" +
                                "package=com.baidu.BaiduMap;end";
                        try {
                            Intent intent = Intent.getIntent(url);
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });

        } else {
            final ConfirmSingleDialog confirmDialog = new ConfirmSingleDialog(context, "提示", "您没有安装高德或百度导航软件，请安装后再使用本功能。", "确定");
            confirmDialog.show();
            confirmDialog.setCancelable(false);
            confirmDialog.setClicklistener(new ConfirmSingleDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    confirmDialog.dismiss();
                }
            });
        }
    }

    //显示普通停车场底部布局信息
    private void showParkBottomView(Park park) {
        if (park != null) {
            mPark = park;
            if (mRootView.indexOfChild(mParkBottomView) == -1) {
                mRootView.removeAllViews();
                mRootView.setVisibility(View.VISIBLE);
                mRootView.addView(mParkBottomView);
                mRootView.startAnimation(animationIn);
                mParkBottomView.setData(park, aMapLocation);
            } else {
                mParkBottomView.setData(park, aMapLocation);
            }
        }
    }


    //显示电子警察计时界面
    private void showRoadBottomParkingView(RoadInfo roadInfo) {
        if (roadInfo != null) {
            if (mRootView.indexOfChild(mRoadParkingView) == -1) {
                mRootView.removeAllViews();
                mLayoutRoadTimeShow.setVisibility(View.VISIBLE);
                mRootView.setVisibility(View.VISIBLE);
                mRootView.addView(mRoadParkingView);
                mRootView.startAnimation(animationIn);
                mRoadParkingView.setData(roadInfo);
            } else {
                mRoadParkingView.setData(roadInfo);
            }
        }
    }

    //显示普通停车场计时界面
    private void showParkBottomParkingView(Park park) {
        if (park != null) {
            if (mRootView.indexOfChild(mParkBottomParkingView) == -1) {
                mRootView.removeAllViews();
                mLayoutParkCircleTime.setVisibility(View.VISIBLE);
                mRootView.setVisibility(View.VISIBLE);
                mRootView.addView(mParkBottomParkingView);
                mRootView.startAnimation(animationIn);
                mParkBottomParkingView.setData(park);
            }
        }
    }


    private ParkBottomParkingView.OnParkingListener onParkingListener = new ParkBottomParkingView.OnParkingListener() {

        @Override
        public void onClickFinishPark(final Park park) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(context, "提示", "主人，您确定要结束停车计时吗?", "确定", "取消");
            confirmDialog.setCancelable(false);
            confirmDialog.show();
            confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    confirmDialog.dismiss();
                    hideBottomView();
                    mLayoutParkCircleTime.setVisibility(View.GONE);
                    if (mTimerService != null) {
                        mTimerService.startActionTimerFinish(context);
                    }
                    mNpService.stopService();
                    showFinishParkParkDialog();
                    parkHttp(null, park, 1);
                }

                @Override
                public void doCancel() {
                    confirmDialog.dismiss();
                }
            });
        }
    };


    //显示计时时间
    private void showTimeProgressView(TimerInfo timerInfo) {
        if (timerInfo != null) {
            mTimeStyle = timerInfo.getStyle();
            String timeS = timerInfo.getTimeS();
            switch (mTimeStyle) {
                case ROAD_NORMAL_STYLE://路侧
                    if (mTvRoadTimeShow != null) {
                        mTvRoadTimeShow.setText(timeS);
                    }
                    if (mRoadParkingView != null) {
                        mRoadParkingView.refreshTime(timeS);
                    }
                    break;
                case PARK_NOMARL_STYLE://普通停车
                    String mFee = getParkFee(timerInfo);
                    if (mTvParkCircleFee != null) {
                        mTvParkCircleFee.setText("¥" + mFee);
                    }
                    if (mTvParkCircleTime != null) {
                        mTvParkCircleTime.setText(timeS);
                    }
                    mParkBottomParkingView.showTime(mFee, timeS);
                    break;
            }
        }
    }

    private ParkBottomView.OnParkBottomListener onParkBottomListener = new ParkBottomView.OnParkBottomListener() {

        // Both buttons open ParkDetailActivity with the same request code: click_type 1 here and 0
        // for details. onActivityResult handles their results the same way.
        @Override
        public void onClickPl(Park park) {
            Bundle bundle = new Bundle();
            bundle.putInt("park_id_key", park.getParkId());
            bundle.putInt("click_type", 1);
            UIHelper.startActivity(MainActivity.this, ParkDetailActivity.class, INTENT_REQUEST_CODE_PARK, bundle);
            MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            Utils.MobBuriedPoint(context, "32");
        }

        @Override
        public void onClickDetail(Park park) {
            Bundle bundle = new Bundle();
            bundle.putInt("park_id_key", park.getParkId());
            bundle.putInt("click_type", 0);
            UIHelper.startActivity(MainActivity.this, ParkDetailActivity.class, INTENT_REQUEST_CODE_PARK, bundle);
            MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            Utils.MobBuriedPoint(context, "30");
        }

        @Override
        public void onClickNavig() {
            startParkNavig();
        }

        @Override
        public void onClickParkHere(Park park) {
            showSureParkDialog(null, park, PARK_NOMARL_STYLE);
        }
    };

    /**
     * parkType 0 means road side and 1 means a lot. When both or neither argument is given, id and
     * parkType stay 0. Without a fix the coordinates are sent as 0,0. No callback is passed, so
     * the server's reply is not read.
     */
    private void parkHttp(RoadInfo roadInfo, Park park, int parkState) {
        int id = 0;
        int parkType = 0;
        if (roadInfo != null && park == null) {
            id = roadInfo.getId();
            parkType = 0;//0路侧1普通
        } else if (roadInfo == null && park != null) {
            id = park.getParkId();
            parkType = 1;
        }
        double location_lat = 0;
        double location_lng = 0;
        if (aMapLocation != null) {
            location_lat = aMapLocation.getLatitude();
            location_lng = aMapLocation.getLongitude();
        }
        Request<String> request = NoHttp.createStringRequest("https://server.example/api/v50/state");
        request.add("phone", appContext.getPhone());
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", 10);
        request.add("parkType", parkType);
        request.add("phoneDate", StringUtils.getDateymdhms());
        request.add("lng", location_lng);
        request.add("lat", location_lat);
        request.add("parkState", parkState);
        request.add("id", id);
        CallServer.getRequestInstance().add(context, SERVER_ZERO_CODE, request, null, true, false, false);
    }

    /**
     * Charges per started 15-minute block. Example: 20 minutes is 1,200,000 ms; divided by 900,000
     * ms that is 1 with a remainder, so n = 2, and with fee15 = 2.5 the fee is 5.0 ("5.0").
     * Exactly 15 minutes gives n = 1. Any exception yields "".
     */
    private String getParkFee(TimerInfo timerInfo) {
        try {
            long intervalmiss = SystemClock.elapsedRealtime() - timerInfo.getStartSystemTime();
            int m = 15 * 60 * 1000;
            int n;
            if (intervalmiss % m == 0) {
                n = (int) (intervalmiss / m);
            } else {
                n = (int) (intervalmiss / m) + 1;
            }
            double fee = n * timerInfo.getFee15();
            return DF.format(fee);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Moves the camera back to the position stored in the running timer, keeping the current zoom
     * and resetting tilt and bearing to 0. It does nothing if no timer runs.
     */
    private void changeCameraMarker() {
        TimerInfo timerInfo = getTimerInfo();
        if (timerInfo != null) {
            double lat = timerInfo.getLat();
            double lng = timerInfo.getLng();
            LatLng location = new LatLng(lat, lng);
            final float mZoom = aMap.getCameraPosition().zoom;
            changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(location, mZoom, 0, 0)), null);
        }
    }

    /**
     * Each drawer's clear hook empties the other two drawers, so markers from only one layer stay
     * in memory at a time. The info helpers get mHandler, whose cases show their results.
     */
    private void initObect() {
        sp = AppConfig.getSharedPreferences(context);
        mDrawRoad = new DrawRoad(context, aMap);
        mDrawPark = new DrawPark(context, aMap);
        mDrawPower = new DrawPower(context, aMap);
        mRoadBottomInfo = new RoadBottomInfo(context, mHandler);
        mParkBottomInfo = new ParkBottomInfo(context, mHandler);
        mUmenShare = new UmenShare(this, 0);
        mWzPService = new WzParkService();
        mNpService = new NormalParkService();

        mDrawRoad.setmOnDrawRoadMarkerListener(new DrawRoad.onDrawRoadMarkerListener() {
            @Override
            public void onClearMarker() {
                mDrawPark.clearAll_Memory();
                mDrawPower.clearAll_Memory();
            }
        });
        mDrawPark.setmOnDrawParkMarkerListener(new DrawPark.onDrawParkMarkerListener() {
            @Override
            public void onClearMarker() {
                mDrawRoad.clearAll_Memory();
                mDrawPower.clearAll_Memory();
            }
        });
        mDrawPower.setOnDrawParkMarkerListener(new DrawPower.onDrawPowerMarkerListener() {
            @Override
            public void onClearMarker() {
                mDrawPark.clearAll_Memory();
                mDrawRoad.clearAll_Memory();
            }
        });
    }
    /**
     * Red-dot counts from parseUpdate (fields five and three), read when the "more" popup is
     * built.
     */
    private int myNumBga;
    private int weatherNumBga;
    /**
     * With charging piles enabled, the popup is 120x120 and has a charger entry. Otherwise it is
     * 120x80 and has none. The charger entry sets lot mode and then advances, so switchPark lands
     * on charger mode.
     */
    private void showPop(View v) {
        View view=null;
        PopupWindow pop=null;
        if(isPowerShow()) {
            view = LayoutInflater.from(this).inflate(R.layout.popmenu_more, null);
            pop = new PopupWindow(view, context.getResources().getDimensionPixelSize(R.dimen.dimen_120_dip),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_120_dip), true);
            LinearLayout powerLayout =(LinearLayout) view.findViewById(R.id.power_layout);
            final PopupWindow window = pop;
            powerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    window.dismiss();
                    setIbMode(IBMode.IBPARK);
                    switchPark();
                }
            });
        }else{
            view = LayoutInflater.from(this).inflate(R.layout.popmenu_more2, null);
            pop = new PopupWindow(view, context.getResources().getDimensionPixelSize(R.dimen.dimen_120_dip),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_80_dip), true);
        }
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);

        // The interceptor returns false, so touches are passed on and outside taps still dismiss
        // the popup.
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        LinearLayout weatherLayout =(LinearLayout) view.findViewById(R.id.weather_layout);
        final PopupWindow window = pop;
        weatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.MobBuriedPoint(context, "3");
                // Weather needs a network connection. Without one the popup stays open and only a
                // toast is shown.
                if (!NetUtil.isNetConnect(context)) {
                    ToastUtil.showToast(context, R.string.network_not_connected);
                } else {
                    window.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putDouble("lat.str", mLocationLat);
                    bundle.putDouble("lng.str", mLocationLng);
                    UIHelper.startActivity(context, WeatherActivity.class, bundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        LinearLayout mycenterLayout =(LinearLayout) view.findViewById(R.id.mycenter_layout);
        mycenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                Utils.MobBuriedPoint(context,"1");
                UIHelper.showActivity(MainActivity.this, MyCenterActivity.class,INTENT_REQUEST_CODE_POWER);
                MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        BGABadgeImageView weatherBga=(BGABadgeImageView)view.findViewById(R.id.bga_weather);
        BGABadgeImageView myBga=(BGABadgeImageView)view.findViewById(R.id.bga_my);
        if(weatherBga!=null){
            if(weatherNumBga>0){
                weatherBga.showCirclePointBadge();
            }else{
                weatherBga.hiddenBadge();
            }
        }
        if(myBga!=null){
            if(myNumBga>0){
                myBga.showCirclePointBadge();
            }else{
                myBga.hiddenBadge();
            }
        }
        // Positions the popup with its horizontal center on the anchor's left edge and its bottom
        // 30 px above the anchor's top, in screen coordinates.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0]-pop.getWidth()/2 , location[1]-pop.getHeight()-30);
    }

    /**
     * Saves the fix as strings so checkDataPackage can reuse it later. The city code is matched as
     * a substring of "010,021". Outside those codes only a toast appears and no update query runs.
     */
    private void locationSuccess(AMapLocation location) {
        this.aMapLocation = location;
        mLocationLat = location.getLatitude();
        mLocationLng = location.getLongitude();
        cityCode = location.getCityCode();
        addLocationMarker();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("last.location.lat", String.valueOf(mLocationLat));
        editor.putString("last.location.lng", String.valueOf(mLocationLng));
        editor.apply();
        if ("010,021".contains(cityCode)) {
            // Right after an app update was offered, the next fix skips the query once, and the
            // flag is cleared.
            if(!hasNewVersion){
                checkDataPackage();
            }else{
                hasNewVersion=false;
            }
        } else {
            ToastUtil.showToast(context, "当地数据尚未录入，敬请期待！");
        }
    }

    /**
     * Replaces the previous location marker with a three-frame animated one, switching frames
     * every 50. It jumps the camera to the fix at zoom 17, or at the current zoom once the
     * my-location button has been used. It does nothing while cameraPosition is false.
     */
    private void addLocationMarker() {
        if (aMapLocation != null) {
            LatLng latLng=new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            if (cameraPosition) {
                if(mLocationMarker!=null){
                    mLocationMarker.remove();
                }
                ArrayList<BitmapDescriptor> giflist = new ArrayList<>();
                giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.my_location_1));
                giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.my_location_2));
                giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.my_location_3));
                MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).title("我的位置：").snippet(aMapLocation.getAddress()).icons(giflist).draggable(true).period(50);
                ArrayList<MarkerOptions> markerOptionlst = new ArrayList<>();
                markerOptionlst.add(markerOption);
                mLocationMarker = aMap.addMarkers(markerOptionlst, true).get(0);
                float mZoom = 17;
                if (mIsClickMyLocation) {
                    mZoom = aMap.getCameraPosition().zoom;
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mZoom));
            }
        }
    }


    /**
     * 手动停车确认对话框|先判断当前是否已经定时，如果两个以上定时会冲突，只允许一个定时
     */
    private void showSureParkDialog(final RoadInfo roadInfo, final Park p, final int style) {
        TimerInfo timerInfo = getTimerInfo();
        if (timerInfo == null) {
            showParkConfirmDialog(roadInfo, p, style);
        } else {
            ToastUtil.showToast(context, "您有车辆正在停放中");
        }
    }

    /**
     * The dialog is 8/9 of the screen wide. The checkbox label depends on whether a road or a lot
     * was passed. The checkbox state is read when "yes" is tapped and decides whether a reminder
     * service starts.
     */
    private void showParkConfirmDialog(final RoadInfo roadInfo, final Park park, final int style) {
        View v = LayoutInflater.from(context).inflate(R.layout.manual_surepark_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.manual_road_dialog_view);
        TextView contentTextView = (TextView) v.findViewById(R.id.tv_road_dialog_content);
        final CheckBox checkBoxView = (CheckBox) v.findViewById(R.id.tv_road_dialog_checkbox);
        TextView tipTextView = (TextView) v.findViewById(R.id.tv_road_dialog_tip);
        Button btnConfirm = (Button) v.findViewById(R.id.btn_road_dialog_confirm);
        Button btnCancle = (Button) v.findViewById(R.id.btn_road_dialog_cancle);

        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(mScreenWidth * 8 / 9, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (roadInfo != null && park == null) {
            checkBoxView.setText("贴条高发提醒");
            tipTextView.setText("（请勿强制退出停车狗，否则无法提醒）");
        }
        if (roadInfo == null && park != null) {
            checkBoxView.setText("停车计费提醒");
            tipTextView.setText("（请勿强制退出停车狗，否则无法提醒）");
        }

        contentTextView.setText("确定停在这里？");
        btnConfirm.setText("是");
        btnCancle.setText("否");

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                boolean flag = checkBoxView.isChecked();
                if (style == ROAD_NORMAL_STYLE) {
                    confirmRoadPark(roadInfo, flag);
                } else if (style == PARK_NOMARL_STYLE) {
                    confirmParkPark(park, flag);
                }
            }
        });


        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    //结束路面停车dialog
    private void showFinishRoadParkDialog(final RoadInfo roadInfo) {
        View v = LayoutInflater.from(context).inflate(R.layout.manual_road_finishpark_dialog, null);
        RoundLinearLayout layout = (RoundLinearLayout) v.findViewById(R.id.manual_road_finish_dialog_view);
        TextView finishTimeText = (TextView) v.findViewById(R.id.tv_road_finish_time);
        RoundButton btnIsTie = (RoundButton) v.findViewById(R.id.btn_road_is_tietiao);
        RoundButton btnNoTie = (RoundButton) v.findViewById(R.id.btn_road_no_tietiao);
        RoundButton btnClose = (RoundButton) v.findViewById(R.id.btn_road_finish_close);
        btnClose.setText("关闭");
        btnIsTie.setText("被贴条了，去差评");
        btnNoTie.setText("没有被贴条，去好评");

        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(mScreenWidth * 6 / 9, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();

        TimerInfo timerInfo = getTimerInfo();
        if (timerInfo != null) {
            long startMs = timerInfo.getStartSystemTime();
            // Elapsed time is measured on elapsedRealtime and converted to seconds for
            // formatParkDuring, so wall-clock changes do not affect it.
            String parkTime = StringUtils.formatParkDuring((SystemClock.elapsedRealtime() - startMs) / 1000);
            finishTimeText.setText("停车结束！停车" + parkTime + "。");
            mRoadId = timerInfo.getWzId();
            final String address = timerInfo.getAddress();
            LatLng latLng = aMap.getCameraPosition().target;
            final double finalLat = latLng.latitude;
            final double finalLng = latLng.longitude;

            btnIsTie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Request<String> request = NoHttp.createStringRequest("https://server.example/api/v50/state");
                    request.add("param", "ifTieTiao");
                    request.add("id", mRoadId);
                    request.add("tieType", 0);
                    request.add("phone", appContext.getPhone());
                    request.add("token", TokenUtil.getIntance(context).getTokenId());
                    request.add("type", 10);
                    CallServer.getRequestInstance().add(context, SERVER_ZERO_CODE, request, null, true, false, false);

                    Bundle bundle = new Bundle();
                    bundle.putInt("traffic_id_key", mRoadId);
                    bundle.putDouble("conf_mark_lat", finalLat);
                    bundle.putDouble("conf_mark_lng", finalLng);
                    bundle.putInt("click_type", 2);
                    bundle.putString("address", address);
                    UIHelper.startActivity(MainActivity.this, WzDetailActivity.class, INTENT_REQUEST_CODE_POLICE_STOP, bundle);
                    MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            btnNoTie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Request<String> request = NoHttp.createStringRequest("https://server.example/api/v50/state");
                    request.add("param", "ifTieTiao");
                    request.add("id", mRoadId);
                    request.add("tieType", 1);
                    request.add("phone", appContext.getPhone());
                    request.add("token", TokenUtil.getIntance(context).getTokenId());
                    request.add("type", 10);
                    CallServer.getRequestInstance().add(context, SERVER_ZERO_CODE, request, null, true, false, false);

                    Bundle bundle = new Bundle();
                    bundle.putInt("traffic_id_key", mRoadId);
                    bundle.putDouble("conf_mark_lat", finalLat);
                    bundle.putDouble("conf_mark_lng", finalLng);
                    bundle.putInt("click_type", 3);
                    bundle.putString("address", address);
                    UIHelper.startActivity(MainActivity.this, WzDetailActivity.class, INTENT_REQUEST_CODE_POLICE_STOP, bundle);
                    MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Request<String> request = NoHttp.createStringRequest("https://server.example/api/v50/state");
                    request.add("param", "ifTieTiao");
                    request.add("id", mRoadId);
                    request.add("tieType", 2);
                    request.add("phone", appContext.getPhone());
                    request.add("token", TokenUtil.getIntance(context).getTokenId());
                    request.add("type", 10);
                    CallServer.getRequestInstance().add(context, SERVER_ZERO_CODE, request, null, true, false, false);
                }
            });
        }
    }


    //结束普通停车停车场dialog
    private void showFinishParkParkDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.manual_park_finishpark_dialog, null);
        RoundLinearLayout layout = (RoundLinearLayout) v.findViewById(R.id.manual_park_finish_dialog_view);
        TextView mTvFinishTime = (TextView) v.findViewById(R.id.tv_park_finish_time);
        TextView mTvStartTime = (TextView) v.findViewById(R.id.tv_park_start_time);
        TextView mTvEndTime = (TextView) v.findViewById(R.id.tv_park_end_time);
        TextView mTvFeeHour = (TextView) v.findViewById(R.id.tv_park_fee_hour);
        RoundButton btnClose = (RoundButton) v.findViewById(R.id.btn_park_finish_close);

        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(mScreenWidth * 6 / 9, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        TimerInfo timerInfo = getTimerInfo();
        if (timerInfo != null) {
            String start_time = StringUtils.toDateString(timerInfo.getStartCurrentTimeMillis());
            // Keeps characters 11 to 18, which in a 19-character "yyyy-MM-dd HH:mm:ss" form is the
            // time of day. Shorter strings are shown whole.
            if (!TextUtils.isEmpty(start_time) && start_time.length() >= 19) {
                start_time = start_time.substring(11, 19);
            }

            String end_time = StringUtils.toDateString(System.currentTimeMillis());
            if (!TextUtils.isEmpty(end_time) && end_time.length() >= 19) {
                end_time = end_time.substring(11, 19);
            }

            double fee15 = timerInfo.getFee15();
            // The hourly rate is four 15-minute blocks, rounded. Example: fee15 = 2.5 gives 10 per
            // hour.
            int feeHour = StringUtils.getRound(fee15 * 4);
            long miss = SystemClock.elapsedRealtime() - timerInfo.getStartSystemTime();
            mTvStartTime.setText("开始停车时间:" + start_time);
            mTvEndTime.setText("结束停车时间:" + end_time);
            mTvFeeHour.setText("参考费用:" + feeHour + "元/小时");
            mTvFinishTime.setText("停车结束！总时长" + StringUtils.formatParkDuring(miss / 1000) + "，费用约为" + getParkFee(timerInfo) + "元");
        }
    }

    /**
     * 普通停车
     *
     * @param park 确定停车场
     * @param tip  是否提醒
     */
    private void confirmParkPark(Park park, boolean tip) {
        mRootView.removeAllViews();
        showParkBottomParkingView(park);
        double fee15 = StringUtils.getFee15mm(park.getDay15(), park.getNight15());
        TimerInfo timerInfo = new TimerInfo();
        timerInfo.setParkId(park.getParkId());
        timerInfo.setFee15(fee15);
        timerInfo.setLat(park.getLat());
        timerInfo.setLng(park.getLng());
        timerInfo.setCheckBox(tip);
        timerInfo.setIsPark(true);
        timerInfo.setStyle(PARK_NOMARL_STYLE);
        mTimerService.startActionTimerStart(context, timerInfo);
        if (tip) {
            mNpService.startActionNormalParkStart(context);
        }
        parkHttp(null, park, 0);
    }

    /**
     * 路面停车
     *
     * @param roadInfo 确定停车路段
     * @param tip      是否提醒
     */
    private void confirmRoadPark(RoadInfo roadInfo, boolean tip) {
        mRootView.removeAllViews();
        showRoadBottomParkingView(roadInfo);
        double lat = 0, lng = 0;
        if (mInfoWindowMarker != null) {
            lat = mInfoWindowMarker.getPosition().latitude;
            lng = mInfoWindowMarker.getPosition().longitude;
        }
        TimerInfo timerInfo = new TimerInfo();
        timerInfo.setStyle(ROAD_NORMAL_STYLE);
        timerInfo.setWzId(roadInfo.getId());
        timerInfo.setTitle(roadInfo.getTitle());
        timerInfo.setLat(lat);
        timerInfo.setLng(lng);
        timerInfo.setIsPark(true);
        timerInfo.setCheckBox(tip);
        timerInfo.setAddress(roadInfo.getAddressName());
        mTimerService.startActionTimerStart(context, timerInfo);
        if (tip) {
            mWzPService.startActionWzPark(context, roadInfo.getId());
        }
        parkHttp(roadInfo, null, 0);
    }


    //监测确定地图上摄像头地点
    private void tRack(boolean isTr) {
        if (mDrawRoad != null) {
            if (isTr) {
                mDrawRoad.Start();
            } else {
                mDrawRoad.Stop();
            }
        }
    }


    /**
     * Advances the layer mode and always switches traffic off first. With chargers enabled the
     * cycle is road, then lot, then charger, then road. Without them it is road, then lot, then
     * road, and charger goes to road. Callers set a mode first to land on a chosen one: road then
     * switch gives lot; lot gives charger or road; charger gives road.
     */
    private synchronized void switchPark() {
        hideBottomView();
        if (mTrafficSwitch) {
            mTrafficSwitch = false;
            mImTrafficSwitch.setImageResource(R.mipmap.icon_traffic_off);
            aMap.setTrafficEnabled(false);
        }
        IBMode mode = getIbMode();
        if(isPowerShow()) {
            if (mode == IBMode.IBWZ) {
                setIbMode(IBMode.IBPARK);
                ToastUtil.showToast(context, "停车场");
                mImParkSwitch.setImageResource(R.mipmap.icon_power_on);
                mDrawRoad.clearAll_Memory();
                mDrawPower.clearAll_Memory();
                mDrawPark.init();
            } else if (mode == IBMode.IBPARK) {
                setIbMode(IBMode.IBPOWER);
                ToastUtil.showToast(context, "充电桩");
                mImParkSwitch.setImageResource(R.mipmap.icon_wz_on);
                mDrawRoad.clearAll_Memory();
                mDrawPark.clearAll_Memory();
                mDrawPower.init();
            }else if (mode == IBMode.IBPOWER){
                setIbMode(IBMode.IBWZ);
                ToastUtil.showToast(context, "违章路段");
                mImParkSwitch.setImageResource(R.mipmap.icon_park_on);
                mDrawPark.clearAll_Memory();
                mDrawPower.clearAll_Memory();
                mDrawRoad.init();
            }
        }else {
            if (mode == IBMode.IBWZ) {
                setIbMode(IBMode.IBPARK);
                ToastUtil.showToast(context, "停车场");
                mImParkSwitch.setImageResource(R.mipmap.icon_wz_on);
                mDrawRoad.clearAll_Memory();
                mDrawPark.init();
            } else if (mode == IBMode.IBPARK) {
                setIbMode(IBMode.IBWZ);
                ToastUtil.showToast(context, "违章路段");
                mImParkSwitch.setImageResource(R.mipmap.icon_park_on);
                mDrawPark.clearAll_Memory();
                mDrawRoad.init();
            }else if (mode == IBMode.IBPOWER){
                setIbMode(IBMode.IBWZ);
                ToastUtil.showToast(context, "违章路段");
                mImParkSwitch.setImageResource(R.mipmap.icon_park_on);
                mDrawPower.clearAll_Memory();
                mDrawRoad.init();
            }
        }
    }

    /**
     * Turning traffic on clears all three layers, and onCameraChangeFinish then draws nothing.
     * Turning it off clears them and reloads only the active mode's layer.
     */
    private synchronized void switchTraffic() {
        hideBottomView();
        if (mTrafficSwitch) {
            mTrafficSwitch = false;
            mImTrafficSwitch.setImageResource(R.mipmap.icon_traffic_off);
            aMap.setTrafficEnabled(false);
            mDrawRoad.clearAll_Memory();
            mDrawPark.clearAll_Memory();
            mDrawPower.clearAll_Memory();
            IBMode mode = getIbMode();
            if (mode == IBMode.IBWZ) {
                mDrawRoad.init();
            } else if (mode == IBMode.IBPARK) {
                mDrawPark.init();
            } else if (mode == IBMode.IBPOWER) {
                mDrawPower.init();
            }

        } else {
            mTrafficSwitch = true;
            mImTrafficSwitch.setImageResource(R.mipmap.icon_traffic_on);
            aMap.setTrafficEnabled(true);
            mDrawRoad.clearAll_Memory();
            mDrawPark.clearAll_Memory();
            mDrawPower.clearAll_Memory();
        }
    }

    /**
     * Sizes each of the six share items to a quarter of the screen width. It runs after the share
     * dialog is shown, so the share layout is already inflated.
     */
    private void setBottomDialogPlusFindView() {
        int indicatorWidth = mScreenWidth / 4;
        LinearLayout layoutwm = (LinearLayout) findViewById(R.id.layout_wechatmoments);
        ViewGroup.LayoutParams layoutwm_Params = layoutwm.getLayoutParams();
        layoutwm_Params.width = indicatorWidth;
        layoutwm.setLayoutParams(layoutwm_Params);

        LinearLayout layoutwt = (LinearLayout) findViewById(R.id.layout_wechat);
        ViewGroup.LayoutParams layoutwt_Params = layoutwt.getLayoutParams();
        layoutwt_Params.width = indicatorWidth;
        layoutwt.setLayoutParams(layoutwt_Params);

        LinearLayout layoutqzone = (LinearLayout) findViewById(R.id.layout_qzone);
        ViewGroup.LayoutParams layoutqzone_Params = layoutqzone.getLayoutParams();
        layoutqzone_Params.width = indicatorWidth;
        layoutqzone.setLayoutParams(layoutqzone_Params);

        LinearLayout layoutsin = (LinearLayout) findViewById(R.id.layout_sinaweibo);
        ViewGroup.LayoutParams layoutsin_Params = layoutsin.getLayoutParams();
        layoutsin_Params.width = indicatorWidth;
        layoutsin.setLayoutParams(layoutsin_Params);

        LinearLayout layoutqq = (LinearLayout) findViewById(R.id.layout_qq);
        ViewGroup.LayoutParams layoutqq_Params = layoutqq.getLayoutParams();
        layoutqq_Params.width = indicatorWidth;
        layoutqq.setLayoutParams(layoutqq_Params);

        LinearLayout layoutsm = (LinearLayout) findViewById(R.id.layout_shortmessage);
        ViewGroup.LayoutParams layoutsm_Params = layoutsm.getLayoutParams();
        layoutsm_Params.width = indicatorWidth;
        layoutsm.setLayoutParams(layoutsm_Params);
    }

    /**
     * Maps each share item id to a Umeng SHARE_MEDIA target. Only the cancel button dismisses the
     * dialog; picking a target leaves it open.
     */
    private class OnDialogPlusOnClickListener implements OnClickListener {

        @Override
        public void onClick(DialogPlus dialog, View view) {
            switch (view.getId()) {
                case R.id.ib_cancle:
                    dialog.dismiss();
                    break;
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
            }
        }
    }

    /**
     * 显示路面停车计时界面
     */
    private void showRoadParkingView() {
        TimerInfo timerInfo = getTimerInfo();
        if (timerInfo != null) {
            int id = timerInfo.getWzId();
            String title = timerInfo.getTitle();
            mRoadBottomInfo.getRoadInfo(id, title, 1);
        }
    }

    /**
     * 显示普通停车场计时界面
     */
    private void showParkParkingView() {
        // Reopens the lot timer panel by fetching the lot with mode 1, using the lot id stored in
        // the running timer.
        TimerInfo timerInfo = getTimerInfo();
        if (timerInfo != null) {
            int id = timerInfo.getParkId();
            mParkBottomInfo.getParkInfo(id, 1);
        }
    }

    /**
     * 获取计时器最新消息
     *
     * @return TimerInfo
     */
    private TimerInfo getTimerInfo() {
        TimerInfo mTimerInfo;
        TimerInfo timerInfo = mTimerService.getTimerInfo();
        if (timerInfo != null) {
            mTimerInfo = timerInfo;
        } else {
            mTimerInfo = null;
        }
        return mTimerInfo;
    }

    /**
     * Shows the broadcast from the last update response. If no response has been parsed, the title
     * and content keep their layout defaults.
     */
    private void showTongZhiDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.manual_broadcast_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(layout, new ViewGroup.LayoutParams(mScreenWidth * 8 / 9, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) layout.findViewById(R.id.tv_content);
        if (basis != null) {
            tvTitle.setText(basis.getTwoObj().getTitle());
            tvContent.setText(basis.getTwoObj().getContent());
        }
        ImageButton imgBtnClose = (ImageButton) layout.findViewById(R.id.iv_broadcast_close);
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The download dialog is full screen and cannot be cancelled by the user. It is closed by
     * handleMessage on failure, success or finish.
     */
    public void showDownloadDbDialog() {
        View v = LayoutInflater.from(context).inflate(R.layout.initdata_loading_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_initdata_view);
        mSeekBar = (SeekBarDefine) v.findViewById(R.id.seekBar);
        TextView tvTip = (TextView) v.findViewById(R.id.tv_initdata_loading);
        tvTip.setText("正在更新数据，请稍候...");
        mDownloadDbDialog = new Dialog(context, R.style.loading_dialog_initdata);
        mDownloadDbDialog.setCancelable(false);
        mDownloadDbDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lay = mDownloadDbDialog.getWindow().getAttributes();
        DialogUtil.setParams(lay, context);
        mDownloadDbDialog.show();
    }


    /**
     * 解析json
     *
     * @param result 服务端返回的json字符串
     */
    private void parseUpdate(String result) {
        try {
            basis = JSON.parseObject(result, Basis.class);
            if (basis != null) {
                if (basis.getStatus() == 0) {
                    int updatePackage = basis.getUpdatePackage();
                    String version = basis.getVersion();
                    String url = basis.getUrl();
                    int greenRoad = basis.getGreenRoad();
                    int zhuangDataShow = basis.getZhuangDataShow();
                    Basis.OneObj oneObj = basis.getOneObj();
                    Basis.TwoObj twoObj = basis.getTwoObj();
                    Basis.RedDotObj redDotObj = basis.getRedDotObj();
                    Basis.AddLnglat addLnglat = basis.getAddLnglat();
                    List<Basis.City> cities = basis.getCityArray();
                    appContext.setLatVal(addLnglat.getLatVal());
                    appContext.setLngVal(addLnglat.getLngVal());
                    appContext.setGreenRoad(greenRoad);
                    appContext.setUpdatePackage(updatePackage);
                    String showtext = oneObj.getShowtext();
                    if (!TextUtils.isEmpty(showtext)) {
                        mLayoutLimitBroadcastTag.setVisibility(View.VISIBLE);
                        mTvLimitContent.setText(showtext);
                    } else {
                        mLayoutLimitBroadcastTag.setVisibility(View.GONE);
                    }
                    String tagtext = twoObj.getTagtext();
                    if (!TextUtils.isEmpty(tagtext)) {
                        mLayoutMessageBroadcastTag.setVisibility(View.VISIBLE);
                        mTvBroadContent.setText(tagtext);
                    } else {
                        mLayoutMessageBroadcastTag.setVisibility(View.GONE);
                    }
                    // Red-dot fields map to badges: one to violations, two to driving limits, four
                    // to news. Three and five together light the "more" badge.
                    if (redDotObj.getOne() > 0) {
                        mLayoutBottomWz.showCirclePointBadge();
                    } else {
                        mLayoutBottomWz.hiddenBadge();
                    }

                    if (redDotObj.getTwo() > 0) {
                        mLayoutBottomLimit.showCirclePointBadge();
                    } else {
                        mLayoutBottomLimit.hiddenBadge();
                    }

                    if (redDotObj.getFour() > 0) {
                        mLayoutBottomZiXun.showCirclePointBadge();
                    } else {
                        mLayoutBottomZiXun.hiddenBadge();
                    }
                    weatherNumBga=redDotObj.getThree();
                    myNumBga=redDotObj.getFive();
                    int num=weatherNumBga+myNumBga;
                    if (num > 0) {
                        mLayoutBottomMore.showCirclePointBadge();
                    } else {
                        mLayoutBottomMore.hiddenBadge();
                    }

                    savePower(zhuangDataShow);
                    saveProVince(cities);
                    initUpdateApk(version, url);
                } else {//错误信息
                    if (!TextUtils.isEmpty(basis.getText())) {
                        ToastUtil.showToast(context, basis.getText());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Charging piles are shown only when the server sends 0. Any other value stores false.
     */
    private void savePower(int zhuangDataShow) {
        boolean flag=false;
        if(zhuangDataShow==0){
            flag=true;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("show_power", flag);
        editor.apply();
    }

    /**
     * Without preferences or a stored value, charging piles are treated as hidden.
     */
    private boolean isPowerShow(){
        return sp != null ? sp.getBoolean("show_power", false) : false;
    }

    /**
     * Joins city names with commas and drops the trailing comma. Example: [A, B] becomes "A,B",
     * and an empty list stores "".
     */
    private void saveProVince(List<Basis.City> list) {
        int n = list.size();
        String proStr = "";
        for (int i = 0; i < n; i++) {
            proStr += list.get(i).getCityName() + ",";
        }
        if (proStr.lastIndexOf(",") != -1) {
            proStr = proStr.substring(0, proStr.length() - 1);
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("province.key", proStr);
        editor.apply();
    }

    /**
     * Without a url or version, it only acts when no database file exists: it clears the stored
     * version and asks the server again. With both, it asks before downloading when the local
     * file's version differs, and downloads without asking when no file exists.
     */
    private void checkOfflineData(final String version, final String url) {
        Logger.init().i("version:" + version + "  url:" + url);
        final File dbFile = AppConfig.getInstance().getDbFile();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(version)) {
            if (!dbFile.exists()) {
                clearOfflineDataVersion();
                checkDataPackage();
            }
        } else {
            Logger.init().i("dbFile.exists():" + dbFile.exists());
            if (dbFile.exists()) {
                String localVersion = sp.getString("pre.offlinedata.version.key", "");
                if (!version.equals(localVersion)) {
                    // The prompt is not rebuilt while the previous one is still showing.
                    if (confirmDialog == null || !confirmDialog.isShowing()) {
                        confirmDialog = new ConfirmDialog(context, "提示", "主人，有最新数据包更新哦，是否需要更新?", "确定", "取消");
                        confirmDialog.show();
                        confirmDialog.setCancelable(false);
                        confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm() {
                                confirmDialog.dismiss();
                                startDownloadDbFile(version, url);
                            }

                            @Override
                            public void doCancel() {
                                confirmDialog.dismiss();
                            }
                        });
                    }
                }
            } else {
                Logger.init().i("本地无离线包文件");
                startDownloadDbFile(version, url);
            }
        }

    }

    /**
     * With the version removed, the next update query sends an empty version.
     */
    private void clearOfflineDataVersion() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("pre.offlinedata.version.key");
        editor.apply();
    }

    /**
     * Update mode 0 always runs the app update check. Mode 1 checks at most once per day and
     * otherwise goes straight to the offline data check. Any other mode runs neither.
     */
    private void initUpdateApk(final String version, final String url) {
        if (appContext.getUpdatePackage() == 0) {
            goUpdateApk(version, url);
        }
        if (appContext.getUpdatePackage() == 1) {
            String today = sp.getString("today_date", "");
            boolean flag = StringUtils.isToday(today);
            if (flag) {
                Logger.init().i("当日提示过更新");
                checkOfflineData(version, url);
            } else {
                Logger.init().i("当日没有提示过更新");
                goUpdateApk(version, url);
            }
        }
    }

    /**
     * Runs a Umeng update check without auto-popup. Update found (0): show the dialog and store
     * today's date for the once-a-day rule. No update (1): go on to offline data. The dialog
     * listener and the download listener decide what follows the user's choice.
     */
    private void goUpdateApk(final String version, final String url) {
        UmengUpdateAgent.update(context);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setRichNotification(true);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateResponse, UpdateResponse updateInfo) {
                switch (updateResponse) {
                    case 0: // has update
                        hasNewVersion=true;
                        UmengUpdateAgent.showUpdateDialog(context, updateInfo);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("today_date", StringUtils.toDateString());
                        editor.apply();
                        break;
                    case 1: // has no update
                        checkOfflineData(version, url);
                        break;
                }
            }

        });


        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
            @Override
            public void onClick(int status) {
                // In update mode 0 every button exits the app after 3 seconds. "Update now" exits
                // so the new package can install. In mode 1, "ignore" and "later" continue to the
                // offline data check, and "update now" does nothing further here.
                switch (status) {

                    case 5: // 立即更新
                        if (appContext.getUpdatePackage() == 0) {
                            ToastUtil.showToast(context, "更新开始，安装完成请重新打开停车狗！");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UIHelper.Exit2(context);
                                }
                            }, 3000);
                        }
                        break;

                    case 7: // 忽略该版本
                        if (appContext.getUpdatePackage() == 0) {
                            ToastUtil.showToast(context, "您忽略更新，暂不能使用停车狗服务！");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UIHelper.Exit2(context);
                                }
                            }, 3000);
                        } else if (appContext.getUpdatePackage() == 1) {
                            checkOfflineData(version, url);
                        }
                        break;

                    case 6: // 以后再说
                        if (appContext.getUpdatePackage() == 0) {
                            ToastUtil.showToast(context, "您放弃更新，暂不能使用停车狗服务！");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UIHelper.Exit2(context);
                                }
                            }, 3000);
                        } else if (appContext.getUpdatePackage() == 1) {
                            checkOfflineData(version, url);
                        }
                        break;
                }
            }
        });

        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
            @Override
            public void OnDownloadStart() {

            }

            @Override
            public void OnDownloadUpdate(int i) {

            }

            @Override
            public void OnDownloadEnd(int result, String file) {
                // A finished download (result 1) with an existing file starts installation and
                // clears the offline data version, so the next query requests data as if none were
                // stored.
                if (result == 1) {
                    if (!TextUtils.isEmpty(file)) {
                        File apkFile = new File(file);
                        if (apkFile.exists()) {
                            UmengUpdateAgent.startInstall(context, apkFile);
                            clearOfflineDataVersion();
                        }
                    }
                }
            }
        });
    }

    /**
     * Retry reuses the version and url stored in the failed download info. That is why
     * cancellation is also reported with its info.
     */
    private void showDownloadDbFileError(final DownloadDataBase downloadinfo) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(context, "提示", "主人，网络开小差了哦，离线包更新失败！是否重试?", "重试", "取消");
        confirmDialog.setCancelable(false);
        confirmDialog.show();
        confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                confirmDialog.dismiss();
                String version = downloadinfo.getVersion();
                String url = downloadinfo.getUrl();
                startDownloadDbFile(version, url);
            }

            @Override
            public void doCancel() {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Stores the new version before copying the temp file over the database file. A failed copy is
     * only logged. Setting charger mode and then advancing lands on road mode, which reloads road
     * markers.
     */
    private void DownloadDbFileSuccess(DownloadDataBase downloadinfo) {
        String version = downloadinfo.getVersion();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("pre.offlinedata.version.key", version);
        editor.apply();
        try {
            ToastUtil.showToast(context, "请稍等，数据准备中...");
            File fromFile = new File(downloadinfo.getPath() + "/" + downloadinfo.getFileName());
            File toFile = AppConfig.getInstance().getDbFile();
            FileUtils.copyFile(fromFile, toFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setIbMode(IBMode.IBPOWER);
        switchPark();
    }

    /**
     * A request is ignored while a download request has already started. The file is written under
     * the app's root path with the temp file name, and DownloadDbFileSuccess copies it from there.
     */
    private void startDownloadDbFile(String version, String url) {
        if (mDownloadDbService.downloadRequest != null && mDownloadDbService.downloadRequest.isStarted()) {
            return;
        }
        DownloadDataBase downloadDataBase = new DownloadDataBase();
        downloadDataBase.setVersion(version);
        downloadDataBase.setUrl(url);
        downloadDataBase.setPath(AppConfig.getInstance().APP_PATH_ROOT);
        downloadDataBase.setFileName(AppConfig.getInstance().TEMP_DB_FILENAME);
        mDownloadDbService.startActionStartDownloadDb(context, downloadDataBase);
    }

    /**
     * Replaces the in-memory coordinates with the last saved fix, or the fallback values. It sends
     * them with the stored offline version (empty if none) and the app versionCode. The reply goes
     * through callback to parseUpdate.
     */
    private void checkDataPackage() {
        int dogparkVersion = appContext.getPackageInfo().versionCode;
        mLocationLat = Double.parseDouble(sp.getString("last.location.lat", "40.141358"));
        mLocationLng = Double.parseDouble(sp.getString("last.location.lng", "116.656725"));
        String version = sp.getString("pre.offlinedata.version.key", "");
        Request<String> request = NoHttp.createStringRequest("https://server.example/api/v50/update");
        request.add("param", "ifupdate");
        request.add("lng", mLocationLng);
        request.add("lat", mLocationLat);
        request.add("version", version);
        request.add("dogparkVersion", dogparkVersion);
        request.add("phone", appContext.getPhone());
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", 10);
        CallServer.getRequestInstance().add(context, SERVER_ZERO_CODE, request, callback, true, false, false);
    }

    /**
     * 启动高德地图导航功能
     */
    public void startAMapNavi(Marker marker) {
        // A null marker does nothing. Navigation style 4 is passed to NaviPara. If the AMap app
        // cannot be opened, AMapException sends the user to its download page instead.
        if (marker != null) {
            // 构造导航参数
            NaviPara naviPara = new NaviPara();
            // 设置终点位置
            naviPara.setTargetPoint(marker.getPosition());
            // 设置导航策略，这里是避免拥堵
            naviPara.setNaviStyle(4);

            try {
                // 调起高德地图导航
                AMapUtils.openAMapNavi(naviPara, getApplicationContext());
            } catch (AMapException e) {
                // 如果没安装会进入异常，调起下载页面
                AMapUtils.getLatestAMapApp(getApplicationContext());
            }
        }
    }

    /**
     * 启动百度地图导航功能
     */
    public void startAMapNavi_Baidu(String xy) {
        // An argument of the form "a;b" with exactly two parts is used directly as origin and
        // destination. Otherwise the current fix and the last tapped marker are used. Unlike
        // startParkNavig, those points are not passed through bd_encrypt.
        if (xy.contains(";")){
            String[] arr = TextUtils.split(xy, ";");
            if (arr.length == 2){
                String origin = "latlng:" + arr[0];
                String destination = "latlng:" + arr[1];
                String url = "intent://map/direction?origin=" + origin + "&destination="
                        + destination + "&mode=driving&src=com.velnetra.app.ui|停车狗#Intent;scheme=bdapp;" +
                        "package=com.baidu.BaiduMap;end";
                try {
                    Intent intent = Intent.getIntent(url);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        if (mInfoWindowMarker != null && aMapLocation != null) {
            double startlat = aMapLocation.getLatitude();
            double startlng = aMapLocation.getLongitude();
            double endlat = mInfoWindowMarker.getPosition().latitude;
            double endlng = mInfoWindowMarker.getPosition().longitude;
            String origin = "latlng:" + startlat+","+startlng + "|name:起点";
            String destination = "latlng:" + endlat+","+endlng + "|name:终点";
            String url = "intent://map/direction?origin=" + origin + "&destination="
                    + destination + "&mode=driving&src=com.velnetra.app.ui|停车狗#Intent;scheme=bdapp;" +
                    "package=com.baidu.BaiduMap;end";
            try {
                Intent intent = Intent.getIntent(url);
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the picked search result in mLiteOrm as history. Errors are only logged.
     */
    private void saveHistory(PlaceSearch ps) {
        try {
            mLiteOrm.save(ps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Location always restarts on resume. Only after a home-key press is cameraPosition re-enabled
     * and the progress dialog shown, so the map re-centers on the new fix.
     */
    private void pressHomeBack() {
        if (appContext.getPressHome()) {
            appContext.setPressHome(false);
            cameraPosition = true;
            showDialog("正在获取位置...");
        }
        setLocation();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Umeng's SSO handler for the request code sees the result first, so share logins complete
        // before the screen's own cases run.
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        switch (requestCode) {
            //电子警察详情界面返回
            case INTENT_REQUEST_CODE_POLICE:
                if (resultCode == 1) {//停车
                    if (mRoadInfo != null) {
                        showSureParkDialog(mRoadInfo, null, ROAD_NORMAL_STYLE);
                    }
                } else if (resultCode == 2) {
                    // Result 2 returns a marker position. Setting road mode and advancing lands on
                    // lot mode, then the camera jumps there keeping the current zoom.
                    if (data != null && aMap != null) {
                        hideBottomView();
                        double lat = data.getDoubleExtra("conf_mark_lat", mLocationLat);
                        double lng = data.getDoubleExtra("conf_mark_lng", mLocationLng);
                        LatLng latLng = new LatLng(lat, lng);
                        setIbMode(IBMode.IBWZ);
                        switchPark();
                        final float mZoom = aMap.getCameraPosition().zoom;
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mZoom));
                    }
                }
                Logger.init().i("bottomHttp:" + AppContext.getInstance().getBottomHttp());
                // The panel comes back only when the app context's bottomHttp flag is true and
                // road info was loaded before.
                if (mRoadInfo != null && AppContext.getInstance().getBottomHttp()) {
                    showRoadView(mRoadInfo);
                }
                break;
            //停车场详情返回
            case INTENT_REQUEST_CODE_PARK:
                if (resultCode == RESULT_OK) {//停车
                    if (mPark != null) {
                        showSureParkDialog(null, mPark, PARK_NOMARL_STYLE);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    setIbMode(IBMode.IBPARK);
                }
                Logger.init().i("bottomHttp2:" + AppContext.getInstance().getBottomHttp());
                if (mPark != null && AppContext.getInstance().getBottomHttp()) {
                    showParkBottomView(mPark);
                }
                break;
            //路面停车场详情
            case INTENT_REQUEST_CODE_POLICE_STOP:
                if (resultCode == 1) {//停车
                    if (mRoadInfo != null) {
                        showSureParkDialog(mRoadInfo, null, ROAD_NORMAL_STYLE);
                    }
                } else if (resultCode == 2) {
                    if (data != null && aMap != null) {
                        hideBottomView();
                        double lat = data.getDoubleExtra("conf_mark_lat", mLocationLat);
                        double lng = data.getDoubleExtra("conf_mark_lng", mLocationLng);
                        LatLng latLng = new LatLng(lat, lng);
                        setIbMode(IBMode.IBWZ);
                        switchPark();
                        final float mZoom = aMap.getCameraPosition().zoom;
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mZoom));
                    }
                }
                if (mRoadInfo != null && AppContext.getInstance().getBottomHttp()) {
                    showRoadView(mRoadInfo);
                }
                break;
            //搜索结果
            case INTENT_REQUEST_CODE_SEARCH:
                // A picked place replaces the previous search marker with a default red one and
                // animates the camera there, keeping the zoom. The place is then saved as history.
                // Any error is only logged.
                if (resultCode == 1) {
                    try {
                        PlaceSearch ps = (PlaceSearch) data.getExtras().getSerializable("place_search_key");
                        if (ps != null) {
                            if (mGeoMarker != null) {
                                mGeoMarker.remove();
                            }
                            LatLng latLng = new LatLng(ps.getLat(), ps.getLng());
                            final float mZoom = aMap.getCameraPosition().zoom;
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mZoom));
                            mGeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(0)));
                            mGeoMarker.setPosition(latLng);
                            saveHistory(ps);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case INTENT_REQUEST_CODE_POWER:
                // Result 1 sets lot mode and advances, which lands on charger mode when chargers
                // are enabled and on road mode otherwise.
                if (resultCode == 1) {
                    setIbMode(IBMode.IBPARK);
                    switchPark();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and handled by exit, so the activity is not
        // finished by the default back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * First back press with a panel open: hide it. Otherwise a double press within 2000 ms exits.
     * Example: a press at 0 s shows the toast; one at 1.5 s exits; one at 2.5 s would show the
     * toast again.
     */
    public void exit() {
        int count = mRootView.getChildCount();
        if (count > 0 && pressBack) {
            pressBack = false;
            hideBottomView();
        } else {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(context, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                tRack(false);
                UIHelper.Exit2(this);
            }
        }
    }

    /**
     * Stops tracking and blocks camera jumps from late location fixes. It unregisters the home-key
     * receiver registered in onResume, so the two calls stay paired.
     */
    private void pauseSomething() {
        tRack(false);
        cameraPosition = false;
        unregisterHomeKeyReceiver(this);
    }

    /**
     * Resets the static traffic flag and the mode, empties the panel, stops location and unbinds
     * the three services bound in onResume.
     */
    private void destorySomething() {
        tRack(false);
        mTrafficSwitch = false;
        setIbMode(IBMode.IBWZ);
        mRootView.removeAllViews();
        destoryLocation();
        unbindService(mTimeServiceConnection);
        unbindService(mDownloadDbServiceConnection);
        unbindService(mDoSomethingServiceConnection);
    }

    private void registerHomeKeyReceiver(Context context) {
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyEventReceiver, homeFilter);
    }

    //注销HOME键广播
    private void unregisterHomeKeyReceiver(Context context) {
        unregisterReceiver(mHomeKeyEventReceiver);
    }


    /**
     * Registers the receiver, restarts location and binds three services. The service fields are
     * only filled when onServiceConnected runs, after this method has returned, so service calls
     * check for null or run later.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        registerHomeKeyReceiver(this);
        pressHomeBack();
        Intent timerIntent = new Intent(context, TimerService.class);
        bindService(timerIntent, mTimeServiceConnection, BIND_AUTO_CREATE);
        Intent downloadDbIntent = new Intent(context, DownloadDbService.class);
        bindService(downloadDbIntent, mDownloadDbServiceConnection, BIND_AUTO_CREATE);
        Intent doSomethingIntent = new Intent(context, DoSomethingService.class);
        bindService(doSomethingIntent, mDoSomethingServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        pauseSomething();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        destorySomething();
    }

    /**
     * The listener is set before ifOrNotStartTimer, so a timer that was already running can be
     * reported to this screen through onContinueTime.
     */
    private ServiceConnection mTimeServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder localBinder) {
            mTimerService = ((TimerService.TimerServiceBinder) localBinder).getTimerService();
            mTimerService.setMyTimerListener(new MyTimerListener());
            mTimerService.ifOrNotStartTimer(context);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }
    };

    /**
     * Once bound, download events go to MyDowloadDbListener. startDownloadDbFile reads this
     * service, so it needs the binding to be done.
     */
    private ServiceConnection mDownloadDbServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder localBinder) {
            mDownloadDbService = ((DownloadDbService.DownloadDbServiceBinder) localBinder).getDownloadDbService();
            mDownloadDbService.setDownLoadListener(new MyDowloadDbListener());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Keeps both the service and its binder, and starts the service's task. onCameraChangeFinish
     * sends camera positions to the service only after this has run.
     */
    private ServiceConnection mDoSomethingServiceConnection =new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder localBinder) {
            mDoSomethingService=((DoSomethingService.MyBinder) localBinder).getDoSomethingService();
            mDoSomethingBinder=(DoSomethingService.MyBinder)localBinder;
            mDoSomethingBinder.startTask();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Passes timer events to mHandler rather than changing views directly. Ticks and continuations
     * become TIMER_ROAD_PROGRESS and TIMER_CONTINUE messages.
     */
    private class MyTimerListener implements TimerService.TimerListener {

        @Override
        public void onStartTime(TimerInfo timerInfo) {
            Message msg = Message.obtain();
            msg.what = TIMER_ROAD_PROGRESS;
            msg.obj = timerInfo;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onContinueTime(TimerInfo timerInfo) {
            Message msg = Message.obtain();
            msg.what = TIMER_CONTINUE;
            msg.obj = timerInfo;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onEndTime() {


        }

    }

    /**
     * Turns download events into handler messages carrying the download info. Cancellation is sent
     * as a failure so the retry dialog has a version and url.
     */
    private class MyDowloadDbListener implements DownloadDbService.DownLoadListener {

        @Override
        public void onStarted(DownloadDataBase downloadinfo) {
            Message msg = Message.obtain();
            msg.what = DOWNLOAD_DATABASE_START;
            msg.obj = downloadinfo;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onLoading(DownloadDataBase downloadinfo) {
            Message msg = Message.obtain();
            msg.what = DOWNLOAD_DATABASE_LOADING;
            msg.obj = downloadinfo;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onWaiting(DownloadDataBase downloadinfo) {
        }

        @Override
        public void onSuccess(DownloadDataBase downloadinfo) {
            Message msg = Message.obtain();
            msg.what = DOWNLOAD_DATABASE_SUCCESS;
            msg.obj = downloadinfo;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFinished(DownloadDataBase downloadinfo) {
            mHandler.sendEmptyMessage(DOWNLOAD_DATABASE_FINISH);

        }

        @Override
        public void onError(DownloadDataBase downloadinfo) {
            Message msg = Message.obtain();
            msg.what = DOWNLOAD_DATABASE_FAIL;
            msg.obj = downloadinfo;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCancelled(DownloadDataBase downloadinfo) {
            // 重试时需要下载信息
            Message msg = Message.obtain();
            msg.what = DOWNLOAD_DATABASE_FAIL;
            msg.obj = downloadinfo;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Central UI dispatcher for timer, download and info-helper messages. Unknown codes are
     * ignored, and returning false leaves the message unclaimed by this callback.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_DATABASE_START:
                    // The dialog is created first because it assigns mSeekBar, which the lines
                    // below update.
                    showDownloadDbDialog();
                    downloadDataBase = (DownloadDataBase) msg.obj;
                    if (downloadDataBase != null) {
                        mSeekBar.setProgress(downloadDataBase.getProgress());
                        mSeekBar.setMax(downloadDataBase.getMax());
                    }
                    break;

                case DOWNLOAD_DATABASE_LOADING:
                    downloadDataBase = (DownloadDataBase) msg.obj;
                    if (downloadDataBase != null) {
                        mSeekBar.setProgress(downloadDataBase.getProgress());
                        mSeekBar.setMax(downloadDataBase.getMax());
                    }
                    break;

                case DOWNLOAD_DATABASE_FAIL:
                    downloadDataBase = (DownloadDataBase) msg.obj;
                    if (mDownloadDbDialog != null && mDownloadDbDialog.isShowing()) {
                        mDownloadDbDialog.cancel();
                    }
                    showDownloadDbFileError(downloadDataBase);
                    break;

                case DOWNLOAD_DATABASE_SUCCESS:
                    if (mDownloadDbDialog != null && mDownloadDbDialog.isShowing()) {
                        mDownloadDbDialog.cancel();
                    }
                    DownloadDbFileSuccess((DownloadDataBase) msg.obj);
                    break;

                case DOWNLOAD_DATABASE_FINISH:
                    if (mDownloadDbDialog != null && mDownloadDbDialog.isShowing()) {
                        mDownloadDbDialog.cancel();
                    }
                    break;
                case TIMER_ROAD_PROGRESS:
                    showTimeProgressView((TimerInfo) msg.obj);
                    break;
                case ROAD_BOTTOM_INFO:
                    showRoadView((RoadInfo) msg.obj);
                    break;
                case ROAD_BOTTOM_TIMENUM:
                    showRoadBottomParkingView((RoadInfo) msg.obj);
                    break;
                case TIMER_CONTINUE:
                    continuePark((TimerInfo) msg.obj);
                    break;
                case PARK_BOTTOM_INFO:
                    showParkBottomView((Park) msg.obj);
                    break;
                case PARK_BOTTOM_PARKING:
                    showParkBottomParkingView((Park) msg.obj);
                    break;
            }

            return false;
        }
    });

    /**
     * Dispatches every clickable view on the main screen by id. Screens that need login are opened
     * directly when logged in. Otherwise the login screen opens with the target class name in
     * "class_name".
     */
    class OnNoDoubleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.map_serach_layout:
                    Utils.MobBuriedPoint(context, "4");
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.city.code", cityCode);
                    UIHelper.startActivity(MainActivity.this, SearchMapActivity.class, INTENT_REQUEST_CODE_SEARCH, bundle);
                    MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.layout_limit_broadcast://日历布局
                    Utils.MobBuriedPoint(context, "9");
                    if (AppConfig.isLogin(context)) {
                        UIHelper.showActivity(context, LimitCalendarActivity.class);
                    } else {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("class_name", LimitCalendarActivity.class.getSimpleName());
                        UIHelper.startActivity(context, LoginActivity.class, bundle1);
                    }

                    break;
                case R.id.layout_broadcast_message://广播布局
                    showTongZhiDialog();
                    break;
                case R.id.im_park_road_switch:
                    switchPark();
                    break;
                case R.id.im_traffic_switch:
                    switchTraffic();
                    break;
                case R.id.mylocatioin_btn://我的位置

                    // The my-location button keeps the current zoom and re-enables camera jumps
                    // for the coming fix.
                    mIsClickMyLocation = true;
                    cameraPosition = true;
                    showDialog("正在获取位置...");
                    setLocation();
                    break;
                case R.id.layout_road_circle_time:// 电子警察计时中
                    showRoadParkingView();
                    break;

                case R.id.layout_park_circle_time:
                    showParkParkingView();
                    break;

                case R.id.weizhang_bottom_layout:
                    Utils.MobBuriedPoint(context, "8");
                    if (AppConfig.isLogin(context)) {
                        UIHelper.showActivity(context, CarManagerActivity.class);
                    } else {
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("class_name", CarManagerActivity.class.getSimpleName());
                        UIHelper.startActivity(context, LoginActivity.class, bundle3);
                    }
                    break;
                case R.id.carlimit_bottom_layout:
                    Utils.MobBuriedPoint(context, "9");
                    if (AppConfig.isLogin(context)) {
                        UIHelper.showActivity(context, LimitCalendarActivity.class);
                    } else {
                        Log.d("dbc","put:" + LimitCalendarActivity.class.getSimpleName());
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("class_name", LimitCalendarActivity.class.getSimpleName());
                        UIHelper.startActivity(context, LoginActivity.class, bundle2);
                    }
                    break;
                case R.id.zixun_bottom_layout:
                    Utils.MobBuriedPoint(context, "28");
                    if (AppConfig.isLogin(context)) {
                        UIHelper.showActivity(context, ZixunActivity.class);
                    } else {
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("class_name", ZixunActivity.class.getSimpleName());
                        UIHelper.startActivity(context, LoginActivity.class, bundle2);
                    }
                    break;
                case R.id.share_bottom_layout://分享布局

                    // Opens the bottom share sheet. Its item clicks go to
                    // OnDialogPlusOnClickListener, and it can be cancelled by tapping outside.
                    Holder holder = new ViewHolder(R.layout.include_map_bottom_share);
                    DialogPlus dialogShare = DialogPlus.newDialog(context)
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

                    dialogShare.show();
                    setBottomDialogPlusFindView();
                    break;
                case R.id.more_bottom_layout://更多布局
                    showPop(v);
                    break;
            }
        }
    }
}
