/*
 * Runs the home map screen of a parking app, with the map, its markers, the bottom panels and the
 * parking timers. The map's camera, marker and click callbacks pick which bottom panel shows in
 * mRootView and which of the two marker sets is drawn: road segments through DrawRoad or car parks
 * through DrawPark. Starting a park saves the session, starts TimerService and may start a polling
 * service. Timer callbacks come back through mHandler and refresh the on-map time and fee badges.
 * Location results, broadcasts and activity results feed the same panels, and the bound services
 * are attached on each resume and detached on destroy.
 */
package com.velnetra.app.ui.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.NaviPara;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.Basis;
import com.velnetra.app.ui.bean.IBMode;
import com.velnetra.app.ui.bean.MarkerPark;
import com.velnetra.app.ui.bean.ParkDetail;
import com.velnetra.app.ui.bean.PlaceSearch;
import com.velnetra.app.ui.bean.RLatlng;
import com.velnetra.app.ui.bean.RoadInfo;
import com.velnetra.app.ui.bean.RoadMarkerBean;
import com.velnetra.app.ui.bean.TimerInfo;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.engine.DrawPark;
import com.velnetra.app.ui.engine.DrawRoad;
import com.velnetra.app.ui.engine.Hight_Accuracy_Location;
import com.velnetra.app.ui.engine.UmenShare;
import com.velnetra.app.ui.engine.UpdateManager;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.receiver.DoSomethingService;
import com.velnetra.app.ui.receiver.NormalParkService;
import com.velnetra.app.ui.receiver.TimerService;
import com.velnetra.app.ui.receiver.WzParkService;
import com.velnetra.app.ui.ui.dialog.ConfirmDialog;
import com.velnetra.app.ui.ui.dialog.ConfirmSingleDialog;
import com.velnetra.app.ui.utils.AMapUtil;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.NetUtil;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.velnetra.app.ui.utils.WeakHandler;
import com.velnetra.app.ui.view.ParkBottomParkingView;
import com.velnetra.app.ui.view.ParkBottomView;
import com.velnetra.app.ui.view.PowerInfoBottomView;
import com.velnetra.app.ui.view.RoadBottomInfoView;
import com.velnetra.app.ui.view.RoadParkingView;
import com.velnetra.app.ui.view.UserChatView;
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
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 首页地图
 */
public class MainActivity extends BaseActivity implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener,
        AMap.OnMapLoadedListener, Hight_Accuracy_Location.onLocationListener {

    //Handler消息标志
    private static final int TIMER_ROAD_PROGRESS = 0;
    /**
     * Message "what" codes that MyTimerListener posts to mHandler, so timer callbacks reach the
     * views through the handler and not straight from the service callback.
     */
    private static final int TIMER_CONTINUE = 2;
    private static final int ROAD_BOTTOM_TIMENUM = 1;

    //计时类型
    private static final int ROAD_NORMAL_STYLE = 1;
    /**
     * Style codes stored in TimerInfo: 1 marks a road-segment session and 2 a car-park session;
     * showTimeProgressView and continuePark branch on them.
     */
    private static final int PARK_NOMARL_STYLE = 2;
    /**
     * Static, so the traffic-layer state outlives this instance; onDestroy sets it back to false,
     * and while it is true onCameraChangeFinish skips all marker reloading.
     */
    public static boolean mTrafficSwitch = false;

    /**
     * Request codes for activities started from here; onActivityResult switches on them to pick
     * which extras to read back.
     */
    public static final int INTENT_REQUEST_CODE_POLICE = 0;
    private static final int INTENT_REQUEST_CODE_PARK = 1;
    private static final int INTENT_REQUEST_CODE_SEARCH = 2;

    /**
     * Formats fees to one decimal place, so 6 becomes "6.0" and 2.25 becomes "2.2" under the
     * format's default half-even rounding.
     */
    private static final DecimalFormat DF = new DecimalFormat("0.0");

    private MapView mapView;
    private AMap aMap;
    /**
     * Camera centre at the last finished move; each move adds the distance from here to the new
     * centre and then replaces it.
     */
    private LatLng startmTarget;
    /**
     * Metres moved since the last full reload. Once it passes STANDART_DISTANCE it goes back to 0
     * and the current drawer reloads.
     */
    private int MAP_MOVE_DISTANCE = 0;//移动距离累计
    private static final int STANDART_DISTANCE = 300;//重新加载的移动距离阈值
    /**
     * Doubles as the identity of the location marker: onMarkerClick finds that marker by matching
     * this title.
     */
    private static final String mMyLocationTitle = "我的位置";
    private Marker mLocationMarker;//定位Marker
    private Marker mGeoMarker;//搜索Marker
    /**
     * Marker currently highlighted. Its icon is restored when another marker is clicked, and it is
     * the target for navigation and for the coordinates of a new road park.
     */
    private Marker mInfoWindowMarker;//选中的Marker

    /**
     * Time of the last back press that showed the exit hint; a second press within 2000 ms of it
     * exits.
     */
    private long exitTime = 0;//退出时间值,退出程序
    private AMapLocation aMapLocation;
    /**
     * Set by the my-location button so the next fix keeps the current zoom and skips the
     * data-package check.
     */
    private boolean mIsClickMyLocation = false;
    private Hight_Accuracy_Location mHallcation;

    /**
     * Which marker set the map shows: IBWZ for road segments, IBPARK for car parks. It starts in
     * road mode and onDestroy puts it back there.
     */
    private IBMode mIbMode = IBMode.IBWZ;//当前模式

    private RoadBottomInfoView mRoadBottomInfoView;
    private ParkBottomView mParkBottomView;
    private ParkBottomParkingView mParkBottomParkingView;
    private PowerInfoBottomView mPowerInfoBottomView;
    private RoadParkingView mRoadParkingView;
    private UserChatView mUserChatView;
    private UmenShare mUmenShare;

    private Animation animationIn;
    private Animation animationOut;

    @Bind(R.id.ll_rootView)
    LinearLayout mRootView;

    @Bind(R.id.im_park_road_switch)
    ImageView mImParkSwitch;
    @Bind(R.id.layout_road_circle_time)
    LinearLayout mLayoutRoadTimeShow;
    @Bind(R.id.tv_road_timeshow)
    TextView mTvRoadTimeShow;

    @Bind(R.id.layout_park_circle_time)
    LinearLayout mLayoutParkCircleTime;
    @Bind(R.id.tv_park_circle_fee)
    TextView mTvParkCircleFee;
    @Bind(R.id.tv_park_circle_time)
    TextView mTvParkCircleTime;

    @Bind(R.id.im_traffic_switch)
    ImageView mImTrafficSwitch;
    @Bind(R.id.layout_limit_broadcast)
    LinearLayout mLayoutLimitBroadcastTag;
    @Bind(R.id.tv_limit_content)
    TextView mTvLimitContent;

    @Bind(R.id.ll_new_msg)
    BGABadgeLinearLayout mBadgeLayoutNewmgs;
    @Bind(R.id.weizhang_bottom_layout)
    BGABadgeLinearLayout mLayoutBottomWz;
    @Bind(R.id.carlimit_bottom_layout)
    BGABadgeLinearLayout mLayoutBottomLimit;
    @Bind(R.id.zixun_bottom_layout)
    BGABadgeLinearLayout mLayoutBottomZiXun;
    @Bind(R.id.share_bottom_layout)
    BGABadgeLinearLayout mLayoutBottomShare;
    @Bind(R.id.more_bottom_layout)
    BGABadgeLinearLayout mLayoutBottomMore;

    private SharedPreferences sp;
    private DrawRoad mDrawRoad;
    private DrawPark mDrawPark;
    private WzParkService mWzPService;
    private NormalParkService mNpService;
    private TimerService mTimerService;
    private DoSomethingService mDoSomethingService;

    /**
     * Fallback coordinates used until a fix arrives; checkDataPackage reloads them from
     * preferences using the same numbers as defaults.
     */
    private double mLocationLat = 40.141358;
    private double mLocationLng = 116.656725;
    private String cityCode;
    /**
     * Road id passed to DrawRoad.setRoadResorce, which returns the value to keep for the next
     * road-marker click.
     */
    private int mRoadId;//点击的路段ID

    private UpdateManager mUpdateManager;

    /**
     * Routes the TimerService callbacks to the view updates. Each case checks the payload type, so
     * a message without a TimerInfo is dropped; returning false leaves the message unconsumed by
     * this callback.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TIMER_ROAD_PROGRESS://道路计时开始 剩余停靠时间
                    if (msg.obj instanceof TimerInfo) {
                        showTimeProgressView((TimerInfo) msg.obj);
                    }
                    break;
                case ROAD_BOTTOM_TIMENUM://道路停车底部提醒开始停放
                    showRoadBottomParkingView();
                    break;
                case TIMER_CONTINUE://继续停车
                    if (msg.obj instanceof TimerInfo) {
                        continuePark((TimerInfo) msg.obj);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * MapView must receive onCreate before initMap calls getMap, and initObect must run after
     * initMap because both drawers are built around the aMap instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.map);
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
        initMap();
        initObect();
        registerReceiver();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_main;
    }

    /**
     * Binds the annotated views and builds the reusable bottom panels; each panel is made once
     * here and later swapped in and out of mRootView.
     */
    @Override
    protected void findViews() {
        ButterKnife.bind(this);
        initBottomView();
    }

    /**
     * Each panel is created once and registered with its listener here, so the show methods only
     * need to attach it and refresh its data. The two push-from-bottom animations are shared by
     * every panel.
     */
    private void initBottomView() {
        mRoadBottomInfoView = new RoadBottomInfoView(context, this);
        mRoadParkingView = new RoadParkingView(context);

        mParkBottomView = new ParkBottomView(context);
        mParkBottomParkingView = new ParkBottomParkingView(context);
        mPowerInfoBottomView = new PowerInfoBottomView(context);

        mUserChatView = new UserChatView(context);

        mRoadBottomInfoView.setOnRoadBottomViewClickListener(onRoadBottomViewClickListener);
        mRoadParkingView.setOnRoadParkingListener(onRoadParkingListener);

        mParkBottomView.setOnParkBottomListener(onParkBottomListener);
        mParkBottomParkingView.setOnParkingListener(onParkingListener);
        mPowerInfoBottomView.setOnPowerBottomListener(onPowerBottomListener);

        animationIn = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        animationOut = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
    }

    /**
     * Turns off scale, zoom controls, rotation and tilt, so the camera changes only by panning and
     * pinch zoom. Registers this activity for camera, marker, map-click and load callbacks.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setScaleControlsEnabled(false);
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);

        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLoadedListener(this);
    }

    @Override
    protected void setListensers() {

    }

    @Override
    protected void initVariable() {

    }

    /**
     * Location starts only once the map has loaded, and the first camera target is recorded here
     * as the baseline for movement distance.
     */
    @Override
    public void onMapLoaded() {
        Logger.init().i("加载地图成功 ====================== 可以使用地图了！！！");
        startmTarget = aMap.getCameraPosition().target;
        showDialog("正在获取位置...");
        setLocation();
    }

    /**
     * Stops any running request before starting a new one, so repeated calls from resume or the
     * button do not stack requests on the shared Hight_Accuracy_Location instance.
     */
    private void setLocation() {
        mHallcation = Hight_Accuracy_Location.getInstance(context);
        mHallcation.stopLocation();
        Logger.init().i("开始定位...");
        mHallcation.startLocation();
        mHallcation.setmOnLocationListener(this);
    }

    private void destoryLocation() {
        if (mHallcation != null) {
            mHallcation.locationDestory();
        }
    }

    /**
     * Both the success and failure callbacks close the progress dialog opened before setLocation.
     */
    @Override
    public void onLocationSuccess(AMapLocation aMapLocation) {
        closeDialog();
        locationSuccess(aMapLocation);
    }

    /**
     * Even without a fix the server check still runs, using the last saved coordinates or the
     * built-in fallback.
     */
    @Override
    public void onLocationFail() {
        closeDialog();
        ToastUtil.showToast(context, "定位失败，当前网络较差");
        //没有定位到，也需要加载
        checkDataPackage();
    }

    /**
     * The callback argument is ignored; the camera is simply animated to the update.
     */
    public void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        aMap.animateCamera(update);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Reloads markers after a pan or zoom. The distance is added up across moves: with a 300 m
     * threshold, moves of 120, 120 and 120 m give totals of 120 and 240 (road markers redrawn) and
     * then 360, which resets the total and fully re-inits. In car-park mode, moves under the
     * threshold leave the park markers as they are. The new centre is also passed to
     * DoSomethingService once that service is bound.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        //非路况模式
        if (aMap != null && !mTrafficSwitch) {
            // The target is read from the map rather than the cameraPosition argument, and it
            // becomes the new distance baseline for the next move.
            LatLng mTarget = aMap.getCameraPosition().target;
            int distance = (int) AMapUtils.calculateLineDistance(startmTarget, mTarget);
            MAP_MOVE_DISTANCE += distance;
            startmTarget = mTarget;
            IBMode mode = getIbMode();
            if (mode == IBMode.IBWZ) {//路段
                mDrawPark.clearAll_Memory();
                if (MAP_MOVE_DISTANCE > STANDART_DISTANCE) {
                    MAP_MOVE_DISTANCE = 0;
                    mDrawRoad.init();
                } else {
                    mDrawRoad.reDraw();
                }
                mDrawPark.clearAll_Memory();
            } else if (mode == IBMode.IBPARK) {//停车场
                mDrawRoad.clearAll_Memory();
                if (MAP_MOVE_DISTANCE > STANDART_DISTANCE) {
                    MAP_MOVE_DISTANCE = 0;
                    mDrawPark.init();
                }
            }
            // mDoSomethingService is null until its binding connects in onResume, so early camera
            // moves send nothing.
            if (mDoSomethingService != null) {
                double lat = AMapUtil.dbHandle(mTarget.latitude);
                double lng = AMapUtil.dbHandle(mTarget.longitude);
                mDoSomethingService.startActionLatLng(context, lat, lng);
            }
        }
    }

    /**
     * 道路底部视图 查看详情和实时路况和停靠这里
     *
     * @param id
     */
    private void showRoadView(int id) {
        // Attaches the road panel only when it is not already a child. The panel is swapped in,
        // animated, filled and the marker recentred; if it is already showing, only its data is
        // refreshed with the new road id.
        if (mRootView.indexOfChild(mRoadBottomInfoView) == -1) {
            mRootView.removeAllViews();
            mRootView.setVisibility(View.VISIBLE);
            mRootView.addView(mRoadBottomInfoView);
            mRootView.startAnimation(animationIn);
            mRoadBottomInfoView.setData(id);
            moveMarkerTopCenter(mRoadBottomInfoView);
        } else {
            mRoadBottomInfoView.setData(id);
        }
    }

    /**
     * 使Marker移到布局上方中心位置
     *
     * @param view
     */
    private void moveMarkerTopCenter(final View view) {
        // The panel's height is only known after layout, so the camera adjustment waits for the
        // first global layout pass and then removes its listener, choosing the API that fits the
        // platform level. If the selected marker's screen y is below the panel's top edge (viewY),
        // the camera is recentred on a point ySpace pixels below the marker, which lifts the
        // marker ySpace above the screen centre. Example: screen 1920, panel 600 gives viewY 1320;
        // a marker at y 1500 gives ySpace 440 and shows at 520. With a 1200 panel, viewY 720 is
        // under half, so ySpace = 960 - 720 + 240 = 480 and the marker lands at 480. The car-park
        // panel instead centres on the marker itself.
        if (mInfoWindowMarker != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    int width = view.getWidth();
                    int height = view.getHeight();
                    int viewY = mScreenHeight - height;
                    LatLng latLng = mInfoWindowMarker.getPosition();
                    Point point = aMap.getProjection().toScreenLocation(latLng);
                    int x = point.x;
                    int y = point.y;
                    if (y > viewY) {
                        int ySpace = 0;
                        if (viewY < mScreenHeight / 2) {
                            ySpace = mScreenHeight / 2 - viewY + viewY / 3;
                        } else {
                            ySpace = viewY / 3;
                        }
                        Point newPoint = new Point(x, y + ySpace);
                        final LatLng newLatlng = aMap.getProjection().fromScreenLocation(newPoint);
                        //缩放级别
                        float mZoom = aMap.getCameraPosition().zoom;
                        if (view == mParkBottomView) {
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mZoom));
                        } else {
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newLatlng, mZoom));
                        }
                    }
                }
            });
        }
    }

    /**
     * 隐藏底部提示窗
     */
    private void hideBottomView() {
        // Panels are only removed when the slide-out animation ends, through animationListener, so
        // hiding stays animated.
        animationOut.setAnimationListener(animationListener);
        mRootView.startAnimation(animationOut);
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Lets the back key close a panel again once the hide has finished, and empties the
            // container so the show methods see no child and re-attach.
            pressBack = true;
            mRootView.setVisibility(View.GONE);
            mRootView.removeAllViews();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Restores the previous selection's icon by the type of object attached to it, highlights the
     * clicked marker by its own type, and opens the matching panel. Returning true marks the click
     * as handled, so the map does not run its own marker click handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Logger.init().i("mInfoWindowMarker:" + mInfoWindowMarker);
        Logger.init().i("marker:" + marker);
        if (mInfoWindowMarker != null && !mInfoWindowMarker.equals(marker)) {
            Object o = mInfoWindowMarker.getObject();
            Logger.init().i(" o ==== " + o);
            if (o instanceof MarkerPark) {
                mDrawPark.setMarkerIconPark(mInfoWindowMarker, 1);
            } else if (o instanceof RLatlng) {
                mDrawRoad.setMarkerDefault(mInfoWindowMarker);
            } else if (o instanceof RoadMarkerBean.Chat) {
                mDrawRoad.setCatMarkerDefault(mInfoWindowMarker);
            }
        }

        String title = marker.getTitle();
        Object object = marker.getObject();
        Logger.init().i("object ==== " + object);
        // The clicked position is stored as the app-wide coordinates only once a fix exists;
        // setMarkerLatLng below runs in every case.
        if (aMapLocation != null) {
            appContext.setLat(marker.getPosition().latitude);
            appContext.setLng(marker.getPosition().longitude);
        }
        // A car-park marker gets the state-0 icon, and its id becomes DrawPark's focus id before
        // the panel opens.
        if (object instanceof MarkerPark) {
            mDrawPark.setMarkerIconPark(marker, 0);
            MarkerPark markerPark = (MarkerPark) object;
            DrawPark.focusParkId = markerPark.getParkId();//焦点Marker
            showParkBottomView(markerPark);
        } else if (object instanceof RLatlng) {
            tRack(false);//关闭实时
            mRoadId = mDrawRoad.setRoadResorce(marker, mRoadId);
            RLatlng rLatlng = (RLatlng) object;
            int id = rLatlng.getrId();
            showRoadView(id);
        } else if (object instanceof RoadMarkerBean.Chat) {//气泡
            RoadMarkerBean.Chat chat = (RoadMarkerBean.Chat) marker.getObject();
            int recsourceId = mDrawRoad.getMarkerResourceId(chat, true);
            marker.setIcon(BitmapDescriptorFactory.fromResource(recsourceId));
            showUserChatView(chat);
            DrawRoad.mFocusRoadId = chat.getUserId();
        } else if (mMyLocationTitle.equals(title)) {
            Utils.MobBuriedPoint(context, "1");
            Bundle bundle = new Bundle();
            bundle.putDouble("lat.str", mLocationLat);
            bundle.putDouble("lng.str", mLocationLng);
            UIHelper.startActivity(context, MyCenterActivity.class, bundle);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        appContext.setMarkerLatLng(marker.getPosition());
        mInfoWindowMarker = marker;
        return true;
    }

    /**
     * Any tap on empty map closes the open panel and turns live road tracking back on.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (aMap != null) {
            hideBottomView();
            tRack(true);//开启实时路况
        }
    }

    void setIbMode(IBMode mode) {
        mIbMode = mode;
    }

    IBMode getIbMode() {
        return mIbMode;
    }

    //继续停车
    private void continuePark(TimerInfo timerInfo) {
        // Resumes an existing session after TimerService reports continuation. The matching badge
        // shows whether or not reminders were chosen, but the polling service and continued timing
        // restart only when the reminder checkbox was ticked. Road mode restarts polling with the
        // saved RoadInfo.
        if (timerInfo != null) {
            if (timerInfo.getStyle() == PARK_NOMARL_STYLE) {
                if (mLayoutParkCircleTime != null) {
                    mLayoutParkCircleTime.setVisibility(View.VISIBLE);
                }
                if (timerInfo.isCheckBox()) {
                    mNpService.startActionNormalParkStart(context);
                    mTimerService.startActionTimeContinue(context, timerInfo);
                }
            } else {
                if (mLayoutRoadTimeShow != null) {
                    mLayoutRoadTimeShow.setVisibility(View.VISIBLE);
                }
                if (timerInfo.isCheckBox()) {
                    RoadInfo roadInfo = getRoadInfo();
                    mWzPService.startActionWzPark(context, roadInfo);
                    mTimerService.startActionTimeContinue(context, timerInfo);
                }
            }
        }
    }

    //开始停靠导航
    private void startParkNavig() {
        // Prefers the AMap app, then the Baidu map app, and otherwise tells the user that neither
        // is installed. Both app choices ask for confirmation before leaving the screen.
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
                    // A route is sent only when both a fix and a selected marker exist; otherwise
                    // confirming just closes the dialog.
                    if (mInfoWindowMarker != null && aMapLocation != null) {
                        double startlat = aMapLocation.getLatitude();
                        double startlng = aMapLocation.getLongitude();
                        double endlat = mInfoWindowMarker.getPosition().latitude;
                        double endlng = mInfoWindowMarker.getPosition().longitude;
                        // Both ends go through AMapUtil.bd_encrypt before being put in the Baidu
                        // intent URI; startAMapNavi_Baidu builds a similar URI without this step
                        // in its fallback branch.
                        String s_longlat = AMapUtil.bd_encrypt(new LatLng(startlat, startlng));
                        String e_longlat = AMapUtil.bd_encrypt(new LatLng(endlat, endlng));
                        String origin = "latlng:" + s_longlat + "|name:起点";
                        String destination = "latlng:" + e_longlat + "|name:终点";
                        // The intent URI names the origin, the destination, driving mode and the
                        // target package; a URISyntaxException from parsing it is only printed.
                        String url = "intent://map/direction?origin=" + origin + "&destination=" + destination + "&mode=driving&src=com.velnetra.app.ui|停车狗#" +
                                "Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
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

    /**
     * 显示停车底部信息
     *
     * @param markerPark
     */
    private void showParkBottomView(MarkerPark markerPark) {
        // Picks the panel by park state: 0 shows the normal car-park panel and 1 the power-info
        // panel. Any other state shows nothing.
        if (markerPark != null) {
            int state = markerPark.getState();
            switch (state) {
                case 0://正常
                    showParkNormalBottomView(markerPark);
                    break;
                case 1:
                    showPowerInfoBottomView(markerPark);
                    break;
            }
        }
    }

    /**
     * Same attach-or-refresh rule as showRoadView; the current fix is passed along with the park.
     */
    private void showParkNormalBottomView(MarkerPark markerPark) {
        if (markerPark != null) {
            if (mRootView.indexOfChild(mParkBottomView) == -1) {
                mRootView.removeAllViews();
                mRootView.setVisibility(View.VISIBLE);
                mRootView.addView(mParkBottomView);
                mRootView.startAnimation(animationIn);
                mParkBottomView.setData(markerPark, aMapLocation);
                moveMarkerTopCenter(mParkBottomView);
            } else {
                mParkBottomView.setData(markerPark, aMapLocation);
            }
        }
    }

    /**
     * 道路底部停车提示窗
     */
    private void showRoadBottomParkingView() {
        // Reads the single stored RoadInfo. With no stored row nothing is shown, so
        // confirmRoadPark must save before calling this. Attaching also reveals the road time
        // badge.
        List<RoadInfo> roadInfos = mLiteOrm.query(RoadInfo.class);//一次只能存一个
        Logger.init().i("roadInfos ====== >>>" + roadInfos);
        if (!ListUtils.isEmpty(roadInfos)) {
            RoadInfo roadInfo = roadInfos.get(0);
            if (mRootView.indexOfChild(mRoadParkingView) == -1) {
                mRootView.removeAllViews();
                mLayoutRoadTimeShow.setVisibility(View.VISIBLE);
                mRootView.setVisibility(View.VISIBLE);
                mRootView.addView(mRoadParkingView);
                mRootView.startAnimation(animationIn);
                mRoadParkingView.setData(roadInfo);
                moveMarkerTopCenter(mRoadParkingView);
            } else {
                mRoadParkingView.setData(roadInfo);
            }
        }
    }

    /**
     * Unlike the other panels, an already attached parking panel is not refreshed, and a null park
     * does nothing.
     */
    private void showParkBottomParkingView(ParkDetail.Park park) {
        if (park != null && mRootView.indexOfChild(mParkBottomParkingView) == -1) {
            mRootView.removeAllViews();
            mLayoutParkCircleTime.setVisibility(View.VISIBLE);
            mRootView.setVisibility(View.VISIBLE);
            mRootView.addView(mParkBottomParkingView);
            mRootView.startAnimation(animationIn);
            mParkBottomParkingView.setData(park);
        }
    }

    private void showPowerInfoBottomView(MarkerPark markerPark) {
        if (mRootView.indexOfChild(mPowerInfoBottomView) == -1) {
            mRootView.removeAllViews();
            mRootView.setVisibility(View.VISIBLE);
            mRootView.addView(mPowerInfoBottomView);
            mRootView.startAnimation(animationIn);
            mPowerInfoBottomView.setData(markerPark);
            moveMarkerTopCenter(mPowerInfoBottomView);
        } else {
            mPowerInfoBottomView.setData(markerPark);
        }
    }

    /**
     * The chat panel is never recentred on its marker; its data is refreshed whether or not it was
     * already attached.
     */
    private void showUserChatView(RoadMarkerBean.Chat chat) {
        int index = mRootView.indexOfChild(mUserChatView);
        Logger.init().i("showUserChatView index ==== " + index);
        if (index == -1) {
            mRootView.removeAllViews();
            mRootView.setVisibility(View.VISIBLE);
            mRootView.addView(mUserChatView);
            mRootView.startAnimation(animationIn);
            mUserChatView.setData(this, chat);
        } else {
            mUserChatView.setData(this, chat);
        }
    }

    /**
     * Runs for each timer tick posted through mHandler. Road ticks update the badge and the road
     * panel with the elapsed text. Park ticks also compute the fee so far and push it to the badge
     * and the parking panel.
     */
    private void showTimeProgressView(TimerInfo timerInfo) {
        if (timerInfo != null) {
            int mTimeStyle = timerInfo.getStyle();
            String timeS = timerInfo.getTimeS();
            switch (mTimeStyle) {
                case ROAD_NORMAL_STYLE:
                    if (mTvRoadTimeShow != null) {
                        mTvRoadTimeShow.setText(timeS);
                    }
                    if (mRoadParkingView != null) {
                        mRoadParkingView.refreshTime(timeS);
                    }
                    break;
                case PARK_NOMARL_STYLE:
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

    /**
     * Ending a car-park session: after confirmation the panel and badge are hidden and the
     * reminder service is stopped. The summary dialog is shown before TimerService is told to
     * finish, because the dialog reads the still-present timer info for start time and fee. The
     * server then gets parkState 1, meaning leave.
     */
    private ParkBottomParkingView.OnParkingListener onParkingListener = new ParkBottomParkingView.OnParkingListener() {

        @Override
        public void onClickFinishPark(final ParkDetail.Park park) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(context, "提示", "主人，您确定要结束停车计时吗?", "确定", "取消");
            confirmDialog.setCancelable(false);
            confirmDialog.show();
            confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    confirmDialog.dismiss();
                    hideBottomView();
                    mLayoutParkCircleTime.setVisibility(View.GONE);

                    mNpService.stopService();
                    showFinishParkParkDialog();

                    parkHttp(null, park, 1);

                    if (mTimerService != null) {
                        mTimerService.startActionTimerFinish(context);
                    }
                }

                @Override
                public void doCancel() {
                    confirmDialog.dismiss();
                }
            });
        }
    };

    /**
     * Car-park panel actions: comment and detail both open ParkDetailActivity with click_type 1 or
     * 0 under the park request code. A confirm result from it comes back through onActivityResult
     * as another park-here dialog.
     */
    private ParkBottomView.OnParkBottomListener onParkBottomListener = new ParkBottomView.OnParkBottomListener() {
        @Override
        public void onClickPl(ParkDetail.Park park) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("park_object", park);
            bundle.putInt("click_type", 1);//点击评论
            UIHelper.startActivity(MainActivity.this, ParkDetailActivity.class, INTENT_REQUEST_CODE_PARK, bundle);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            Utils.MobBuriedPoint(context, "32");
        }

        @Override
        public void onClickDetail(ParkDetail.Park park) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("park_object", park);
            bundle.putInt("click_type", 0);//点击详情
            UIHelper.startActivity(MainActivity.this, ParkDetailActivity.class, INTENT_REQUEST_CODE_PARK, bundle);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            Utils.MobBuriedPoint(context, "30");
        }

        @Override
        public void onClickNavig() {
            startParkNavig();
        }

        @Override
        public void onClickParkHere(ParkDetail.Park park) {
            showSureParkDialog(null, park, 2);
        }
    };

    /**
     * The power-info panel only has an id, so its comment action sends park_id_key with click_type
     * 2, and it needs a network connection first.
     */
    private PowerInfoBottomView.OnPowerBottomListener onPowerBottomListener = new PowerInfoBottomView.OnPowerBottomListener() {
        @Override
        public void onClickNavig() {
            startParkNavig();
        }

        @Override
        public void onClickPl(int id) {
            if (!NetUtil.isNetConnect(context)) {
                ToastUtil.showToast(context, R.string.network_not_connected);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("park_id_key", id);
                bundle.putInt("click_type", 2);
                UIHelper.startActivity(MainActivity.this, ParkDetailActivity.class, INTENT_REQUEST_CODE_PARK, bundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                Utils.MobBuriedPoint(context, "32");
            }
        }
    };

    private RoadBottomInfoView.OnRoadBottomViewClickListener onRoadBottomViewClickListener = new RoadBottomInfoView.OnRoadBottomViewClickListener() {
        @Override
        public void onClickStopHere(RoadInfo roadInfo) {
            if (roadInfo != null) {
                showSureParkDialog(roadInfo, null, 1);
            }
        }
    };

    /**
     * Ending a road session: the road polling service is stopped and the stored RoadInfo deleted.
     * The summary dialog opens before the timer is finished so it can still read the start time
     * and road id. The server gets parkState 1.
     */
    private RoadParkingView.OnRoadParkingListener onRoadParkingListener = new RoadParkingView.OnRoadParkingListener() {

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
                    mLayoutRoadTimeShow.setVisibility(View.GONE);
                    //关闭服务，关闭TimeService
                    mWzPService.stopServce();
                    mLiteOrm.deleteAll(RoadInfo.class);
                    showFinishRoadParkDialog();
                    parkHttp(roadInfo, null, 1);
                    if (mTimerService != null) {
                        mTimerService.startActionTimerFinish(context);
                    }
                }

                @Override
                public void doCancel() {
                    confirmDialog.dismiss();
                }
            });
        }

        @Override
        public void onClickLroot() {
            // Tapping the road parking panel recentres the map on the coordinates saved in the
            // running timer.
            changeCameraMarker();
        }
    };

    /**
     * 停靠或结束停车时上报
     *
     * @param roadInfo  路段
     * @param park      停车场
     * @param parkState 停放（离开）
     */
    private void parkHttp(RoadInfo roadInfo, ParkDetail.Park park, int parkState) {
        // Reports a park start (parkState 0) or end (1). Exactly one of roadInfo or park selects
        // the type: a road gives parkType 0 with the road id, and a park gives parkType 1 with the
        // park id. With both or neither, id and type stay 0. Without a fix, the coordinates are
        // sent as 0.
        int id = 0;
        int parkType = 0;//停车类型  1 停车场 0 路段
        if (roadInfo != null && park == null) {//路段
            id = roadInfo.getRId();
            parkType = 0;//路段
        } else if (roadInfo == null && park != null) {//停车场
            id = park.getParkId();
            parkType = 1;//停车场
        }
        double location_lat = 0;
        double location_lng = 0;
        if (aMapLocation != null) {
            location_lat = aMapLocation.getLatitude();
            location_lng = aMapLocation.getLongitude();
        }
        Request<String> request = NoHttp.createStringRequest("https://service.example/api/parkV50");
        request.add("phone", appContext.getPhone());//手机号
        request.add("token", TokenUtil.getIntance(context).getTokenId());//口令
        request.add("type", "16");
        request.add("parkType", parkType);//停放类型 1 停车场 0 路段
        request.add("phoneDate", StringUtils.getDateymdhms());//yyyy-MM-dd HH:mm:ss格式
        request.add("lng", location_lng);//经度
        request.add("lat", location_lat);//纬度
        request.add("parkState", parkState);
        request.add("id", id);//地点id
        // Queued with request id 0 and no callback, so the server's answer is not read here.
        CallServer.getRequestInstance().add(context, 0, request, null, true, false, false);
    }

    /**
     * Bills in started 15-minute blocks and rounds the count up. Example: 20 min = 1,200,000 ms;
     * 1,200,000 % 900,000 ≠ 0, so n = 1 + 1 = 2, and with fee15 = 3.0 the result is "6.0". Exactly
     * 15 min gives n = 1; 0 ms gives n = 0 and "0.0". On any exception, such as a null timerInfo,
     * it returns the empty string.
     */
    private String getParkFee(TimerInfo timerInfo) {
        String fee = "";
        try {
            long intervalmiss = System.currentTimeMillis() - timerInfo.getStartCurrentTimeMillis();
            Logger.init().i("cur:" + System.currentTimeMillis() + " pre:" + timerInfo.getStartCurrentTimeMillis() + "   intervalmiss:" + intervalmiss);
            int n = 0;
            int m = 15 * 60 * 1000;
            if (intervalmiss % m == 0) {
                n = (int) (intervalmiss / m);
            } else {
                n = (int) (intervalmiss / m) + 1;
            }
            double fee15 = timerInfo.getFee15();//15分钟的费用
            double mFee = n * fee15;
            Logger.init().i("n == " + n + " fee15 == " + fee15 + "   fee:" + mFee);
            fee = DF.format(mFee);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fee;
    }

    /**
     * Keeps the current zoom and resets bearing and tilt to 0 while moving to the session's saved
     * spot; it does nothing without a running timer.
     */
    private void changeCameraMarker() {
        TimerInfo timerInfo = getTimerInfo();
        if (timerInfo != null) {
            double lat = timerInfo.getLat();
            double lng = timerInfo.getLng();
            LatLng location = new LatLng(lat, lng);
            float mZoom = aMap.getCameraPosition().zoom;
            changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(location, mZoom, 0, 0)), null);
        }
    }

    /**
     * 初始化成员变量
     */
    private void initObect() {
        // Each drawer's clear callback wipes the other drawer's markers, so when one set is drawn
        // the other is removed.
        sp = AppConfig.getSharedPreferences(context);
        //识别图标
        mDrawRoad = new DrawRoad(aMap);
        mDrawPark = new DrawPark(aMap);
        mWzPService = new WzParkService();
        mNpService = new NormalParkService();
        mUpdateManager = new UpdateManager();

        mDrawRoad.setmOnDrawRoadMarkerListener(new DrawRoad.onDrawRoadMarkerListener() {
            @Override
            public void onClearMarker() {
                mDrawPark.clearAll_Memory();
            }
        });

        mDrawPark.setmOnDrawParkMarkerListener(new DrawPark.onDrawParkMarkerListener() {
            @Override
            public void onClearMarker() {
                mDrawRoad.clearAll_Memory();
            }
        });
    }

    /**
     * Allows addLocationMarker to replace the location marker and move the camera. onPause clears
     * it, and the my-location button and a return from the home screen set it again, so other
     * location results do not re-centre the map.
     */
    private boolean cameraPosition = true;

    /**
     * 定位成功后回调函数
     */
    private void locationSuccess(AMapLocation aMapLocation) {
        // Saves the fix in fields and in preferences as strings. checkDataPackage reads those back
        // with Double.parseDouble, so they must stay parseable decimals.
        this.aMapLocation = aMapLocation;
        mLocationLat = aMapLocation.getLatitude();//获取纬度
        mLocationLng = aMapLocation.getLongitude();//获取经度
        cityCode = aMapLocation.getCityCode();
        addLocationMarker();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("last.location.lat", String.valueOf(mLocationLat));
        editor.putString("last.location.lng", String.valueOf(mLocationLng));
        editor.apply();

        //这里判断在已开通城市
        if ("010,021".contains(cityCode)) {
            //有新版本
            if (!hasNewVersion && !mIsClickMyLocation) {
                // Skipped when the user just chose "later" on an update prompt or pressed
                // my-location; both flags are reset afterwards so the next fix checks again. The
                // check is a substring match against the literal code list; other codes only get a
                // toast.
                checkDataPackage();
            }
            hasNewVersion = false;

            mIsClickMyLocation = false;
        } else {
            ToastUtil.showToast(context, "当地数据尚未录入，敬请期待！");
        }
    }

    /**
     * Set when the user postpones an optional update, so the fix that follows does not trigger
     * another data check straight away.
     */
    private boolean hasNewVersion = false;//当天检测是否存在升级


    /**
     * 对marker进行设置和添加
     */
    private void addLocationMarker() {
        // Does nothing while cameraPosition is false. Otherwise the old marker is removed before a
        // new one is added, so only one location marker exists. A normal fix zooms to 17; a
        // button-driven fix keeps the current zoom.
        if (aMapLocation != null) {
            final LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            if (cameraPosition) {
                if (mLocationMarker != null) {
                    mLocationMarker.remove();
                }
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(latLng);
                markerOption.title(mMyLocationTitle);
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_my_location));
                mLocationMarker = aMap.addMarker(markerOption);

                float mZoom = 17;
                if (mIsClickMyLocation) {
                    mZoom = aMap.getCameraPosition().zoom;
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mZoom));//地图的展示大小
            }
        }
    }

    /**
     * Only one session may run at a time: the confirm dialog opens only when there is neither a
     * running timer nor a stored RoadInfo, otherwise a toast says a car is already parked.
     */
    private void showSureParkDialog(RoadInfo roadInfo, ParkDetail.Park park, int style) {
        TimerInfo timerInfo = getTimerInfo();
        RoadInfo roadInfoPre = getRoadInfo();
        if (timerInfo == null && roadInfoPre == null) {
            showParkConfirmDialog(roadInfo, park, style);
        } else {
            ToastUtil.showToast(context, "您有车辆正在停放中");
        }
    }

    /**
     * Builds the park-here dialog at 8/9 of the screen width; for example 1080 px gives 960. The
     * checkbox label depends on which of roadInfo or park is set. On "yes" the checkbox value is
     * passed on and style picks the path: 1 for road, 2 for car park.
     */
    private void showParkConfirmDialog(final RoadInfo roadInfo, final ParkDetail.Park park, final int style) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.manual_surepark_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.manual_road_dialog_view);
        final TextView contentTextView = (TextView) v.findViewById(R.id.tv_road_dialog_content);
        final CheckBox checkBoxView = (CheckBox) v.findViewById(R.id.tv_road_dialog_checkbox);
        TextView tipTextView = (TextView) v.findViewById(R.id.tv_road_dialog_tip);
        Button btnConfirm = (Button) v.findViewById(R.id.btn_road_dialog_confirm);
        Button btnCancle = (Button) v.findViewById(R.id.btn_road_dialog_cancle);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog shows only the inner layout found in the inflated view, with its width fixed
        // and its height wrapping its content.
        dialog.setContentView(layout, new ViewGroup.LayoutParams(mScreenWidth * 8 / 9, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (roadInfo != null && park == null) {//路段
            checkBoxView.setText("贴条高发提醒");
            tipTextView.setText("（请勿强制退出停车狗，否则无法提醒）");
        }
        if (roadInfo == null && park != null) {//停车场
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
                //路段确定停靠
                if (style == 1) {
                    confirmRoadPark(roadInfo, flag);
                } else if (style == 2) {
                    //确定停靠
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

    /**
     * Summary after a road session, at 6/9 of the screen width. Elapsed time comes from the
     * timer's start and is clamped to 0 if the clock is earlier than the start. The three buttons
     * report tieType 0, 1 or 2 for the road; 0 and 1 also open WzDetailActivity with click_type 2
     * or 3.
     */
    private void showFinishRoadParkDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.manual_road_finishpark_dialog, null);
        RoundLinearLayout layout = (RoundLinearLayout) v.findViewById(R.id.manual_road_finish_dialog_view);
        final TextView finishTimeText = (TextView) v.findViewById(R.id.tv_road_finish_time);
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
        // When the timer info is already gone, the dialog still shows but its buttons get no
        // listeners, so only cancelling closes it.
        TimerInfo timerInfo = getTimerInfo();
        if (timerInfo != null) {
            long startMs = timerInfo.getStartCurrentTimeMillis();
            long intervalMs = System.currentTimeMillis() - startMs;
            if (intervalMs < 0) {
                intervalMs = 0;
            }
            // Whole seconds for formatParkDuring; for example 3,725,400 ms gives 3725 s.
            long intervalS = intervalMs / 1000;
            String parkTime = StringUtils.formatParkDuring(intervalS);
            finishTimeText.setText("停车结束！停车" + parkTime + "。");

            final int roadId = timerInfo.getWzId();
            final String address = timerInfo.getAddress();

            btnIsTie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // 道路的
                    Request<String> request = NoHttp.createStringRequest("https://service.example/api/parkV50");
                    request.add("param", "ifTieTiao");
                    request.add("id", roadId);
                    request.add("tieType", 0);//0代表贴条，1反之，2关闭
                    request.add("phone", appContext.getPhone());
                    request.add("token", TokenUtil.getIntance(context).getTokenId());
                    request.add("type", "16");
                    CallServer.getRequestInstance().add(context, 0, request, null, true, false, false);
                    //跳到详情
                    Bundle bundle = new Bundle();
                    bundle.putInt("traffic_id_key", roadId);
                    bundle.putInt("click_type", 2);
                    bundle.putString("address", address);
                    UIHelper.startActivity(MainActivity.this, WzDetailActivity.class, INTENT_REQUEST_CODE_POLICE, bundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });

            btnNoTie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Request<String> request = NoHttp.createStringRequest("https://service.example/api/parkV50");
                    request.add("param", "ifTieTiao");
                    request.add("id", roadId);
                    request.add("tieType", 1);//0代表贴条，1反之，2关闭
                    request.add("phone", appContext.getPhone());
                    request.add("token", TokenUtil.getIntance(context).getTokenId());
                    request.add("type", "16");
                    CallServer.getRequestInstance().add(context, 0, request, null, true, false, false);

                    Bundle bundle = new Bundle();
                    bundle.putInt("traffic_id_key", roadId);
                    bundle.putInt("click_type", 3);
                    bundle.putString("address", address);
                    UIHelper.startActivity(MainActivity.this, WzDetailActivity.class, INTENT_REQUEST_CODE_POLICE, bundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Request<String> request = NoHttp.createStringRequest("https://service.example/api/parkV50");
                    request.add("param", "ifTieTiao");
                    request.add("id", roadId);
                    request.add("tieType", 2);//0代表贴条，1反之，2关闭
                    request.add("phone", appContext.getPhone());
                    request.add("token", TokenUtil.getIntance(context).getTokenId());
                    request.add("type", "16");
                    CallServer.getRequestInstance().add(context, 0, request, null, true, false, false);
                }
            });
        }
    }

    /**
     * Summary after a car-park session: start and end clock times, hourly reference fee, total
     * duration and the fee estimated by getParkFee.
     */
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
            //开始停车时间
            String start_time = StringUtils.toDateString(timerInfo.getStartCurrentTimeMillis());
            // Cuts the time of day out of a 19-character "yyyy-MM-dd HH:mm:ss" string (characters
            // 11 to 18). Shorter or empty strings are shown unchanged.
            if (!TextUtils.isEmpty(start_time) && start_time.length() >= 19) {
                start_time = start_time.substring(11, 19);
            }
            String end_time = StringUtils.toDateString(System.currentTimeMillis());
            if (!TextUtils.isEmpty(end_time) && end_time.length() >= 19) {
                end_time = end_time.substring(11, 19);
            }
            double fee15 = timerInfo.getFee15();//15分钟的费用
            // The hourly fee is four 15-minute blocks, rounded through getRound: for example fee15
            // = 2.5 gives 10.
            int feeHour = StringUtils.getRound(fee15 * 4);
            long miss = System.currentTimeMillis() - timerInfo.getStartCurrentTimeMillis();
            mTvStartTime.setText("开始停车时间:" + start_time);
            mTvEndTime.setText("结束停车时间:" + end_time);
            mTvFeeHour.setText("参考费用:" + feeHour + "元/小时");
            String mString = "停车结束！总时长" + StringUtils.formatParkDuring(miss / 1000) + "，费用约为" + getParkFee(timerInfo) + "元";
            mTvFinishTime.setText(mString);
        }
    }

    /**
     * Registered on TimerService when it connects. Start and continue events are posted as
     * messages to mHandler. End stores the session coordinates as the app-wide marker position and
     * does not post a message.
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
        public void onEndTime(TimerInfo timerInfo) {
            if (timerInfo != null) {
                double lat = timerInfo.getLat();
                double lng = timerInfo.getLng();
                Logger.init().i("onEndTime .....lat:" + lat + "    lng:" + lng);
                appContext.setMarkerLatLng(new LatLng(lat, lng));
            }
        }
    }

    /**
     * 路段确定停靠
     */
    private void confirmRoadPark(RoadInfo roadInfo, boolean flag) {
        // Starts a road session. The selected marker's position becomes the session location, or
        // 0,0 if nothing is selected. The RoadInfo table holds one row: all rows are deleted
        // before saving, then read back by showRoadBottomParkingView. A TimerInfo of style 1 then
        // starts TimerService, road polling starts only if reminders were ticked, and the start is
        // reported.
        double lat = 0;
        double lng = 0;
        if (mInfoWindowMarker != null) {
            lat = mInfoWindowMarker.getPosition().latitude;
            lng = mInfoWindowMarker.getPosition().longitude;
        }
        try {//只存储一个mRoadInfo
            Logger.init().i("columnTimes--->>>" + roadInfo.getColumnTimes() + "  size:" + roadInfo.getColumnTimes().size());
            mLiteOrm.deleteAll(RoadInfo.class);
            mLiteOrm.save(roadInfo);
        } catch (Exception e) {
            Logger.init().d("save e:" + e.getMessage());
        }
        // The container is emptied first so showRoadBottomParkingView always takes the attach
        // branch and animates the panel in.
        mRootView.removeAllViews();
        showRoadBottomParkingView();

        //开启服务，启用TimeService
        TimerInfo timerInfo = new TimerInfo();
        timerInfo.setStyle(ROAD_NORMAL_STYLE);
        timerInfo.setWzId(roadInfo.getRId());
        timerInfo.setLat(lat);
        timerInfo.setLng(lng);
        timerInfo.setIsPark(true);
        timerInfo.setCheckBox(flag);
        timerInfo.setAddress(roadInfo.getAddressName());
        mTimerService.startActionTimerStart(context, timerInfo);
        //是否需要照路段实时查询
        if (flag) {
            mWzPService.startActionWzPark(context, roadInfo);
        }
        // Reports parkState 0 for the road after the timer has started.
        parkHttp(roadInfo, null, 0);
    }

    /**
     * 停车场 确定停靠
     */
    private void confirmParkPark(ParkDetail.Park park, boolean flag) {
        // Starts a car-park session. The timer stores the park's 15-minute fee (from getDay15),
        // which getParkFee and the summary dialog use later. The reminder service starts only when
        // the checkbox was ticked.
        mRootView.removeAllViews();
        showParkBottomParkingView(park);
        TimerInfo timerInfo = new TimerInfo();
        timerInfo.setParkId(park.getParkId());
        timerInfo.setAddress(park.getName());
        timerInfo.setFee15(park.getDay15());
        timerInfo.setLat(park.getLat());
        timerInfo.setLng(park.getLng());
        timerInfo.setCheckBox(flag);
        timerInfo.setIsPark(true);
        timerInfo.setStyle(PARK_NOMARL_STYLE);
        mTimerService.startActionTimerStart(context, timerInfo);
        //是否需要循环
        if (flag) {
            mNpService.startActionNormalParkStart(context);
        }
        parkHttp(null, park, 0);
    }

    /**
     * 道路实时路况追踪
     */
    private void tRack(boolean isTr) {
        // Starts or stops live road tracking in DrawRoad; does nothing before initObect has built
        // it.
        if (mDrawRoad != null) {//实时
            if (isTr) {
                mDrawRoad.Start();
            } else {
                mDrawRoad.Stop();
            }
        }
    }

    /**
     * Toggles between road and car-park markers. The selection is cleared and the panel hidden
     * first. The traffic layer is turned off if it was on, because marker reloading is skipped
     * while it is on. The old mode's markers are cleared before the new drawer inits.
     */
    private synchronized void switchPark() {
        mInfoWindowMarker = null;
        hideBottomView();
        if (mTrafficSwitch) {
            mTrafficSwitch = false;
            mImTrafficSwitch.setImageResource(R.mipmap.icon_traffic_off);
            aMap.setTrafficEnabled(false);
        }
        IBMode mode = getIbMode();
        if (mode == IBMode.IBWZ) {//当前模式为路段
            setIbMode(IBMode.IBPARK);
            ToastUtil.showToast(context, "停车场");
            mImParkSwitch.setImageResource(R.mipmap.icon_wz_on);
            mDrawRoad.clearAll_Memory();
            mDrawPark.init();
        } else if (mode == IBMode.IBPARK) {
            //当前模式为停车场
            setIbMode(IBMode.IBWZ);
            ToastUtil.showToast(context, "违章路段");
            mImParkSwitch.setImageResource(R.mipmap.icon_park_on);
            mDrawPark.clearAll_Memory();
            mDrawRoad.init();
        }
    }

    /**
     * With the traffic layer on, both marker sets are cleared and the camera-move reload stays
     * off. Turning it off clears again and re-inits only the current mode's drawer.
     */
    private synchronized void switchTraffic() {
        hideBottomView();
        if (mTrafficSwitch) {
            mTrafficSwitch = false;
            mImTrafficSwitch.setImageResource(R.mipmap.icon_traffic_off);
            aMap.setTrafficEnabled(false);
            mDrawRoad.clearAll_Memory();
            mDrawPark.clearAll_Memory();
            IBMode mode = getIbMode();
            if (mode == IBMode.IBWZ) {//当前模式为路段
                mDrawRoad.init();
            } else if (mode == IBMode.IBPARK) {
                //当前模式为停车场
                mDrawPark.init();
            }
        } else {
            mTrafficSwitch = true;
            mImTrafficSwitch.setImageResource(R.mipmap.icon_traffic_on);
            aMap.setTrafficEnabled(true);
            mDrawRoad.clearAll_Memory();
            mDrawPark.clearAll_Memory();
        }
    }

    /**
     * One handler for all the annotated views. Several tabs need a login; without one,
     * LoginActivity opens with the target activity's simple name in class_name.
     */
    @OnClick({R.id.map_serach_layout, R.id.mylocatioin_btn,
            R.id.weizhang_bottom_layout, R.id.carlimit_bottom_layout, R.id.zixun_bottom_layout, R.id.share_bottom_layout, R.id.more_bottom_layout,
            R.id.im_park_road_switch, R.id.im_traffic_switch, R.id.layout_road_circle_time, R.id.layout_park_circle_time,
            R.id.layout_limit_broadcast, R.id.ll_new_msg})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_limit_broadcast:
                Utils.MobBuriedPoint(context, "9");
                if (AppConfig.isLogin(context)) {
                    UIHelper.showActivity(context, LimitCalendarActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("class_name", LimitCalendarActivity.class.getSimpleName());
                    UIHelper.startActivity(context, LoginActivity.class, bundle);
                }
                break;
            case R.id.ll_new_msg:
                UIHelper.showActivity(context, MessageListActivity.class);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.map_serach_layout:
                Utils.MobBuriedPoint(context, "4");
                Bundle bundle = new Bundle();
                bundle.putString("intent.city.code", cityCode);
                UIHelper.startActivity(this, SearchMapActivity.class, INTENT_REQUEST_CODE_SEARCH, bundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.im_park_road_switch:
                switchPark();
                break;
            case R.id.im_traffic_switch:
                switchTraffic();
                break;
            // The my-location button sets both flags before locating, so the marker is redrawn at
            // the current zoom and the data check is skipped for this fix.
            case R.id.mylocatioin_btn:
                mIsClickMyLocation = true;
                cameraPosition = true;
                showDialog("正在获取位置...");
                setLocation();
                break;
            case R.id.layout_road_circle_time:
                showRoadParkingView();
                break;
            case R.id.layout_park_circle_time:
                showParkParkingView();
                break;
            case R.id.weizhang_bottom_layout://车辆管理
                Utils.MobBuriedPoint(context, "8");
                if (AppConfig.isLogin(context)) {
                    UIHelper.showActivity(context, CarManagerActivity.class);
                } else {
                    Bundle peccancyBundle = new Bundle();
                    peccancyBundle.putString("class_name", CarManagerActivity.class.getSimpleName());
                    UIHelper.startActivity(context, LoginActivity.class, peccancyBundle);
                }
                break;
            case R.id.carlimit_bottom_layout:
                Utils.MobBuriedPoint(context, "9");
                if (AppConfig.isLogin(context)) {
                    UIHelper.showActivity(context, LimitCalendarActivity.class);
                } else {
                    Log.d("dbc", "put:" + LimitCalendarActivity.class.getSimpleName());
                    Bundle limitBundle = new Bundle();
                    limitBundle.putString("class_name", LimitCalendarActivity.class.getSimpleName());
                    UIHelper.startActivity(context, LoginActivity.class, limitBundle);
                }
                break;
            case R.id.zixun_bottom_layout:
                Utils.MobBuriedPoint(context, "28");
                if (AppConfig.isLogin(context)) {
                    UIHelper.showActivity(context, ZixunActivity.class);
                } else {
                    Bundle zixunBundle = new Bundle();
                    zixunBundle.putString("class_name", ZixunActivity.class.getSimpleName());
                    UIHelper.startActivity(context, LoginActivity.class, zixunBundle);
                }
                break;
            // A new share helper is made on each tap. The bottom sheet's item clicks go to
            // OnDialogPlusOnClickListener, and the item widths are set after show().
            case R.id.share_bottom_layout:
                mUmenShare = new UmenShare(this, "http://service.example");

                // 分享
                Holder holder = new ViewHolder(R.layout.include_map_bottom_share);
                DialogPlus dialogShare = DialogPlus.newDialog(context)
                        .setContentHolder(holder)
                        .setGravity(Gravity.BOTTOM)
                        .setBackgroundColorResId(R.color.transparent)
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
            case R.id.more_bottom_layout://首页的个人中心
                Utils.MobBuriedPoint(context, "1");
                Bundle bundleCenter = new Bundle();
                bundleCenter.putDouble("lat.str", mLocationLat);
                bundleCenter.putDouble("lng.str", mLocationLng);
                UIHelper.startActivity(context, MyCenterActivity.class, bundleCenter);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    /**
     * Gives each share item a quarter of the screen width so four fit in a row; for example 1080
     * px gives 270 each. Items that are not found are skipped.
     */
    private void setBottomDialogPlusFindView() {
        int indicatorWidth = mScreenWidth / 4;

        LinearLayout layoutwm = (LinearLayout) findViewById(R.id.layout_wechatmoments);
        if (layoutwm != null) {
            ViewGroup.LayoutParams layoutwm_Params = layoutwm.getLayoutParams();
            layoutwm_Params.width = indicatorWidth;
            layoutwm.setLayoutParams(layoutwm_Params);
        }

        LinearLayout layoutwt = (LinearLayout) findViewById(R.id.layout_wechat);
        if (layoutwt != null) {
            ViewGroup.LayoutParams layoutwt_Params = layoutwt.getLayoutParams();
            layoutwt_Params.width = indicatorWidth;
            layoutwt.setLayoutParams(layoutwt_Params);
        }

        LinearLayout layoutqzone = (LinearLayout) findViewById(R.id.layout_qzone);
        if (layoutqzone != null) {
            ViewGroup.LayoutParams layoutqzone_Params = layoutqzone.getLayoutParams();
            layoutqzone_Params.width = indicatorWidth;
            layoutqzone.setLayoutParams(layoutqzone_Params);
        }

        LinearLayout layoutsin = (LinearLayout) findViewById(R.id.layout_sinaweibo);
        if (layoutsin != null) {
            ViewGroup.LayoutParams layoutsin_Params = layoutsin.getLayoutParams();
            layoutsin_Params.width = indicatorWidth;
            layoutsin.setLayoutParams(layoutsin_Params);
        }

        LinearLayout layoutqq = (LinearLayout) findViewById(R.id.layout_qq);
        if (layoutqq != null) {
            ViewGroup.LayoutParams layoutqq_Params = layoutqq.getLayoutParams();
            layoutqq_Params.width = indicatorWidth;
            layoutqq.setLayoutParams(layoutqq_Params);
        }

        LinearLayout layoutsm = (LinearLayout) findViewById(R.id.layout_shortmessage);
        if (layoutsm != null) {
            ViewGroup.LayoutParams layoutsm_Params = layoutsm.getLayoutParams();
            layoutsm_Params.width = indicatorWidth;
            layoutsm.setLayoutParams(layoutsm_Params);
        }
    }

    /**
     * Maps each share item id to its share medium through mUmenShare, which is set just before the
     * sheet opens; the cancel button only dismisses.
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
     * Reopens the road parking panel from the badge only while a timer runs.
     */
    private void showRoadParkingView() {
        TimerInfo timerInfo = getTimerInfo();
        if (timerInfo != null) {
            showRoadBottomParkingView();
        }
    }

    /**
     * Rebuilds a minimal Park holding only the id and name from the timer, enough to reopen the
     * car-park parking panel from the badge.
     */
    private void showParkParkingView() {
        TimerInfo timerInfo = getTimerInfo();
        if (timerInfo != null) {
            int id = timerInfo.getParkId();
            String address = timerInfo.getAddress();
            ParkDetail parkDetail = new ParkDetail();
            ParkDetail.Park park = parkDetail.new Park();
            park.setParkId(id);
            park.setName(address);
            showParkBottomParkingView(park);
        }
    }

    /**
     * 当前是否有时间信息
     *
     * @return
     */
    private TimerInfo getTimerInfo() {
        // Null until TimerService has connected, so callers treat an unbound service the same as
        // having no session.
        TimerInfo timerInfo = null;
        if (mTimerService != null) {
            timerInfo = mTimerService.getTimerInfo();
        }
        return timerInfo;
    }

    /**
     * 当前路段是否存在
     *
     * @return
     */
    private RoadInfo getRoadInfo() {
        // Returns the first stored row, or null for none; confirmRoadPark keeps at most one row.
        RoadInfo roadInfo = null;
        List<RoadInfo> roadInfos = mLiteOrm.query(RoadInfo.class);
        if (!ListUtils.isEmpty(roadInfos)) {
            roadInfo = roadInfos.get(0);
        }
        return roadInfo;
    }

    /**
     * Serves the data-package check, which is the only request here sent with a callback. Only
     * request id 0 is parsed; empty bodies and failures are ignored.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {

        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            if (TextUtils.isEmpty(result)) {
                return;
            }
            switch (what) {
                case 0:
                    parseUpdate(result);
                    break;
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {

        }
    };

    /**
     * Status 0 applies the broadcast text, the message badge, five red dots, the saved city list
     * and the update check. Status -1 sends the user to login, and any other status shows the
     * server text. An exception at any step is printed, and the steps after it are not applied.
     */
    private void parseUpdate(String result) {
        try {
            Basis basis = JSON.parseObject(result, Basis.class);
            if (basis != null) {
                if (basis.getStatus() == 0) {
                    Basis.OneObj oneObj = basis.getOneObj();
                    Basis.RedDotObj redDotObj = basis.getRedDotObj();
                    List<Basis.City> cities = basis.getCityArray();
                    int mesNum = basis.getMesNum();
                    String showtext = oneObj.getShowtext();
                    if (!TextUtils.isEmpty(showtext)) {
                        mLayoutLimitBroadcastTag.setVisibility(View.VISIBLE);
                        mTvLimitContent.setText(showtext);
                    } else {
                        mLayoutLimitBroadcastTag.setVisibility(View.GONE);
                    }
                    //消息
                    if (mesNum > 0) {
                        // The count badge is capped for display: 7 shows "7", 150 shows "99+".
                        // Zero or less hides the badge.
                        String showNum = String.valueOf(mesNum);
                        if (mesNum > 99) {
                            showNum = "99+";
                        }
                        mBadgeLayoutNewmgs.showTextBadge(showNum);
                    } else {
                        mBadgeLayoutNewmgs.hiddenBadge();
                    }

                    // Red-dot fields one to five map in order to the five bottom tabs: vehicles,
                    // limits, news, share and more.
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
                    if (redDotObj.getThree() > 0) {
                        mLayoutBottomZiXun.showCirclePointBadge();
                    } else {
                        mLayoutBottomZiXun.hiddenBadge();
                    }
                    if (redDotObj.getFour() > 0) {
                        mLayoutBottomShare.showCirclePointBadge();
                    } else {
                        mLayoutBottomShare.hiddenBadge();
                    }
                    if (redDotObj.getFive() > 0) {
                        mLayoutBottomMore.showCirclePointBadge();
                    } else {
                        mLayoutBottomMore.hiddenBadge();
                    }

                    //是否更新
                    int updatePackage = basis.getUpdatePackage();
                    // Cities are saved before the update check, so a forced update that exits the
                    // app still leaves the list stored.
                    saveProVince(cities);//数据存在sp中
                    initUpdateApk(updatePackage);
                } else if (basis.getStatus() == -1) {//Token失去时效性
                    DialogUtil.goLoginActivity(context);
                } else {
                    ToastUtil.showToast(context, basis.getText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存城市名称列表
     */
    private void saveProVince(List<Basis.City> cities) {
        // Joins the city names with commas and drops the trailing comma; for example "A,B,"
        // becomes "A,B". An empty list writes nothing and keeps the old value.
        int count = cities.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(cities.get(i).getCityName()).append(",");
        }
        String result = sb.toString();
        if (!TextUtils.isEmpty(result)) {
            if (result.endsWith(",")) {
                result = result.substring(0, result.length() - 1);
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("province.key", result);
            editor.apply();
        }
    }

    /**
     * 检测版本
     *
     * @param updatePackage
     */
    private void initUpdateApk(int updatePackage) {
        // 0 means a forced update and always prompts. 1 means optional and prompts only if no
        // prompt was postponed today. Other values do nothing.
        if (updatePackage == 0) {//必须更新(告知更新之后,就可以退出了)
            goUpdateApk(updatePackage);
        } else if (updatePackage == 1) {//可以进行更新
            String today = sp.getString("today_date", "");
            boolean flag = StringUtils.isToday(today);
            if (!flag) {
                Logger.init().i("当日没有提示过更新");
                goUpdateApk(updatePackage);
            }
        }
    }

    /**
     * 更新APK
     */
    private void goUpdateApk(final int updatePackage) {
        // The listener is set after checkUpdate is called; the update flow reports code 0 for
        // later, 2 for update started and 3 for given up.
        mUpdateManager.checkUpdate();
        mUpdateManager.setUpdateApkListener(new UpdateManager.UpdateApkListener() {
            @Override
            public void update(int code) {
                // For a forced update, "later" counts as giving up, so it falls into case 3 and
                // the app exits.
                if (updatePackage == 0 && code == 0) {
                    code = 3;//必须更新时,稍后升级即放弃更新
                }
                switch (code) {
                    // Postponing records today's date, so initUpdateApk skips optional prompts for
                    // the rest of the day.
                    case 0://点击稍后升级
                        hasNewVersion = true;
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("today_date", StringUtils.toDateString());
                        editor.apply();
                        break;
                    // The app exits after 3000 ms, and only for a forced update; an optional
                    // update keeps running.
                    case 2://升级开始后退出APP
                        if (updatePackage == 0) {
                            ToastUtil.showToast(context, "更新开始，安装完成请重新打开停车狗！");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UIHelper.Exit2(context);
                                }
                            }, 3000);
                        }
                        break;
                    case 3:
                        if (updatePackage == 0) {
                            ToastUtil.showToast(context, "您放弃更新，暂不能使用停车狗服务！");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UIHelper.Exit2(context);
                                }
                            }, 3000);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 检测新数据包
     */
    private void checkDataPackage() {
        // Always uses the last saved location, which equals the latest fix after a successful
        // locate and the fallback numbers before any fix has been saved.
        mLocationLat = Double.parseDouble(sp.getString("last.location.lat", "40.141358"));
        mLocationLng = Double.parseDouble(sp.getString("last.location.lng", "116.656725"));
        Request<String> request = NoHttp.createStringRequest("https://service.example/api/sQliteDataUpdV50");
        request.add("param", "ifupdate");
        request.add("lng", mLocationLng);//经度
        request.add("lat", mLocationLat);//纬度
        request.add("dogparkVersion", UIHelper.getVersion(context));//版本号
        request.add("phone", appContext.getPhone());//手机号
        request.add("token", TokenUtil.getIntance(context).getTokenId());//口令
        request.add("type", "16");
        // Uses request id 0 with callback, which routes the reply to parseUpdate.
        CallServer.getRequestInstance().add(context, 0, request, callback, true, false, false);
    }

    /**
     * 开启高德导航
     */
    public void startAMapNavi(Marker marker) {
        // Opens the AMap app's navigation to the marker; on AMapException it calls
        // AMapUtils.getLatestAMapApp. A null marker does nothing.
        if (marker != null) {
            NaviPara naviPara = new NaviPara();
            naviPara.setTargetPoint(marker.getPosition());
            naviPara.setNaviStyle(4);
            try {
                AMapUtils.openAMapNavi(naviPara, getApplicationContext());
            } catch (AMapException e) {
                AMapUtils.getLatestAMapApp(getApplicationContext());
            }
        }
    }

    /**
     * 开启百度导航
     */
    public void startAMapNavi_Baidu(String xy) {
        // Accepts a "origin;destination" string. Exactly two parts are used as given; anything
        // else falls back to the current fix and the selected marker, and does nothing if either
        // is missing.
        if (xy.contains(";")) {
            String[] arr = TextUtils.split(xy, ";");
            if (arr.length == 2) {
                String origin = "latlng:" + arr[0];
                String destination = "latlng:" + arr[1];
                String url = "intent://map/direction?origin=" + origin + "&destination=" + destination + "&mode=driving&src=com.velnetra.app.ui|停车狗#" +
                        "Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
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
            String origin = "latlng:" + startlat + "," + startlng + "|name:起点";
            String destination = "latlng:" + endlat + "," + endlng + "|name:终点";
            String url = "intent://map/direction?origin=" + origin + "&destination=" + destination + "&mode=driving&src=com.velnetra.app.ui|停车狗#" +
                    "Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            try {
                Intent intent = Intent.getIntent(url);
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps searched places as history; a failed save is only printed.
     */
    private void saveHistory(PlaceSearch ps) {
        try {
            mLiteOrm.save(ps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the home key, camera following is turned back on and a progress dialog shown. Location
     * restarts on every resume either way.
     */
    private void pressHomeBack() {
        if (appContext.getPressHome()) {
            appContext.setPressHome(false);
            cameraPosition = true;//强制地图移动
            showDialog("正在获取位置...");
        }
        setLocation();
    }

    /**
     * Passes results to the share library's login handler first, then handles this screen's own
     * request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        Logger.init().i("requestCode:" + requestCode + "    resultCode:" + resultCode);
        switch (requestCode) {
            case INTENT_REQUEST_CODE_POLICE://路段
                RoadInfo roadInfo = null;
                if (data != null) {
                    roadInfo = (RoadInfo) data.getSerializableExtra("roadinfo_object");
                }
                // Result 1 from the road detail asks to park there; result 2 switches to car parks
                // once a marker position is known.
                if (resultCode == 1) {//确定停靠
                    if (data != null && roadInfo != null) {
                        showSureParkDialog(roadInfo, null, 1);
                    }
                } else if (resultCode == 2) {
                    if (aMap != null) {
                        hideBottomView();
                        LatLng latLng = appContext.getMarkerLatLng();
                        if (latLng != null) {
                            // Forcing road mode first means the delayed switchPark always lands on
                            // car-park mode, whatever the mode was.
                            setIbMode(IBMode.IBWZ);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    switchPark();
                                }
                            }, 1000);
                        }
                    }
                }
                break;
            case INTENT_REQUEST_CODE_PARK://停车场
                ParkDetail.Park park = null;
                if (data != null) {
                    park = (ParkDetail.Park) data.getSerializableExtra("park_object");
                }
                if (resultCode == 1) {//接下来确定停车
                    if (park != null) {
                        showSureParkDialog(null, park, 2);
                    }
                }
                break;
            // A chosen place replaces the previous search marker. After a one-second delay the
            // camera moves to it at the current zoom, a default marker is added and the place is
            // saved to history. Exceptions such as missing extras are printed.
            case INTENT_REQUEST_CODE_SEARCH://接收搜索
                if (resultCode == 1) {
                    try {
                        final PlaceSearch ps = (PlaceSearch) data.getExtras().getSerializable("place_search_key");
                        if (ps != null) {
                            if (mGeoMarker != null) {
                                mGeoMarker.remove();
                            }
                            final LatLng latLng = new LatLng(ps.getLat(), ps.getLng());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CameraPosition cameraPosition = aMap.getCameraPosition();
                                    if (cameraPosition != null) {
                                        float zoom = cameraPosition.zoom;
                                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                                        mGeoMarker = aMap.addMarker(new MarkerOptions()
                                                .anchor(0.5f, 0.5f)
                                                .icon(BitmapDescriptorFactory
                                                        .defaultMarker(0)));
                                        mGeoMarker.setPosition(latLng);
                                        saveHistory(ps);
                                    }
                                }
                            }, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always taken over: exit() decides between closing a panel and quitting, and
        // false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//捕获返回键
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean pressBack = true;

    /**
     * The first back press closes an open panel; pressBack stays false until the hide animation
     * ends, so presses in between fall through. With no panel, the first press shows a hint and a
     * second within 2000 ms stops live tracking and exits.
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
     * 广播接收者，接收home键
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Keys and values of the system broadcast sent when the home key or recent-apps key closes
        // system dialogs.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.init().i("onReceive action ======== " + action);
            // A home press only sets a flag, which onResume acts on. The app's own actions rerun
            // the data check, open a road panel for a non-zero id, or rebuild a MarkerPark from a
            // Park to show its panel.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (!TextUtils.isEmpty(reason)) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        appContext.setPressHome(true);
                    } else if (reason.equals(SYSTEM_HOME_KEY_LONG)) {
                        // 表示长按home键,显示最近使用的程序列表
                    }
                }
            } else if (action.equals("com.velnetra.app.ui.REFRESH_SERVER_ACTION")) {
                checkDataPackage();
            } else if (action.equals("com.velnetra.app.ui.REFRESH_BOTTOM_ROAD_INFO")) {
                int id = intent.getIntExtra("id", 0);
                if (id != 0) {
                    showRoadView(id);
                }
            } else if (action.equals("com.velnetra.app.ui.REFRESH_BOTTOM_PARK_INFO")) {
                ParkDetail.Park park = (ParkDetail.Park) intent.getSerializableExtra("park_object");
                if (park != null) {
                    MarkerPark markerPark = new MarkerPark();
                    markerPark.setParkId(park.getParkId());
                    markerPark.setState(park.getState());
                    markerPark.setLat(park.getLat());
                    markerPark.setLng(park.getLng());
                    markerPark.setDay15(park.getDay15());
                    showParkBottomView(markerPark);
                }
            }
        }
    };

    /**
     * 注册监听home键及刷新广播
     **/
    private void registerReceiver() {
        // Registered once in onCreate and unregistered in onDestroy, so broadcasts reach this
        // screen even while it is paused.
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        //位置改变刷新相关服务
        homeFilter.addAction("com.velnetra.app.ui.REFRESH_SERVER_ACTION");
        //路段底部视图
        homeFilter.addAction("com.velnetra.app.ui.REFRESH_BOTTOM_ROAD_INFO");
        //停车场底部视图
        homeFilter.addAction("com.velnetra.app.ui.REFRESH_BOTTOM_PARK_INFO");
        registerReceiver(mBroadcastReceiver, homeFilter);
    }

    //注销监听器
    private void unregisterReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    //没有计时信息时移除计时视图并停止相关服务
    private void clearTimerInfoView() {
        TimerInfo timerInfo = getTimerInfo();
        if (timerInfo == null) {
            mRootView.removeView(mRoadParkingView);
            mRootView.removeView(mParkBottomParkingView);
            mLayoutParkCircleTime.setVisibility(View.GONE);
            mLayoutRoadTimeShow.setVisibility(View.GONE);
            mNpService.stopService();
            mWzPService.stopServce();
        }
    }

    /**
     * Binds both services on every resume and unbinds only in onDestroy. clearTimerInfoView runs
     * straight after bindService, before the connection arrives, so it checks the service
     * reference already held; with none, the timer views and polling services are cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        pressHomeBack();
        Intent intent = new Intent(context, TimerService.class);
        bindService(intent, mTimeServiceConnection, Context.BIND_AUTO_CREATE);
        Intent doSomethingIntent = new Intent(context, DoSomethingService.class);
        bindService(doSomethingIntent, mDoSomethingServiceConnection, Context.BIND_AUTO_CREATE);
        clearTimerInfoView();
    }

    /**
     * On connect, the timer listener is registered and ifOrNotStartTimer is called on the service,
     * which can bring back the badges through the continue message.
     */
    private ServiceConnection mTimeServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder localBinder) {
            mTimerService = ((TimerService.TimerServiceBinder) localBinder).getTimerService();
            mTimerService.setMyTimerListener(new MyTimerListener());
            mTimerService.ifOrNotStartTimer(context);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Keeps the service reference for camera updates and starts its task through the binder.
     */
    private ServiceConnection mDoSomethingServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder localBinder) {
            mDoSomethingService = ((DoSomethingService.MyBinder) localBinder).getDoSomethingService();
            DoSomethingService.MyBinder mDoSomethingBinder = (DoSomethingService.MyBinder) localBinder;
            mDoSomethingBinder.startTask();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Stops live tracking and turns off camera following, so fixes that arrive later do not move
     * the map.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        tRack(false);
        cameraPosition = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Resets the static traffic flag and the mode, releases location, the receiver and both
     * service bindings, and empties the panel container.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        tRack(false);
        mTrafficSwitch = false;
        setIbMode(IBMode.IBWZ);

        mRootView.removeAllViews();
        destoryLocation();
        unregisterReceiver();
        unbindService(mTimeServiceConnection);
        unbindService(mDoSomethingServiceConnection);
    }

}
