/*
 * Draws roads, camera points and car icons on an AMap map for the area in view, and animates one
 * road marker at a time along its line. init captures the visible bounds and centre, asks the
 * server for the road and car list near that centre, and takes each road's coordinates from the
 * local LiteOrm table or from a second request. The new list is compared with the markers already
 * drawn, so only roads that left the list are removed and only new ones are added. Maps keyed by
 * road id hold the polylines, circles, road records and coordinate records; drawing, selection,
 * redraw and clearing all work through them and the marker lists. After drawing, Start runs a
 * handler loop that slides the marker of a random in-view road back and forth, and reDraw rebuilds
 * the bounds, in-view ids and marker positions after the camera moves.
 */
package com.velnetra.app.ui.engine;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.BasicJavaBean;
import com.velnetra.app.ui.bean.RLatlng;
import com.velnetra.app.ui.bean.RoadLatLng;
import com.velnetra.app.ui.bean.RoadMarkerBean;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.nohttp.define.JavaBeanBasicRequest;
import com.velnetra.app.ui.ui.MainActivity;
import com.velnetra.app.ui.utils.AMapUtil;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.WeakHandler;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Must be used from one thread for map calls; the handler loop, the network callback and the
 * public methods all touch the same marker lists and maps, and only doWzids, doTrafficMap and
 * clearAll_Memory are synchronized.
 */
public class DrawRoad {
    /**
     * Road id of the selected marker. It is static, so it is shared by every instance. The focus
     * road is never animated, and drawRoad never removes it. setRoadResorce sets it, and
     * clearAll_Memory puts it back to 2.
     */
    public static int mFocusRoadId = 2;

    /**
     * Schedules mRunnable. Start and Stop post and cancel the same runnable, so at most one tick
     * is pending after Start.
     */
    private Handler timer = new Handler();
    /**
     * Delay in milliseconds before the next animation tick. ChangerMarkerPosition resets it from
     * the zoom level on each move.
     */
    private int mDelayTime = 20;
    /**
     * Milliseconds that ChangerMarkerPosition blocks before each marker move; it is chosen from
     * the zoom together with mDelayTime.
     */
    private int mSleepTime = 20;

    /**
     * Gate checked by mRunnable: once Stop clears it, a runnable that has already been dequeued
     * sends no message.
     */
    private boolean mIsLive = true;
    /**
     * True when startAnimation must pick a new road before it moves anything. It is set again
     * after a full back-and-forth pass, after new markers are added, and on reDraw.
     */
    private boolean mIsIndexChange = true;
    /**
     * Direction of travel along mTreadlatlngs: true walks toward the end of the list, false walks
     * back toward index 0.
     */
    private boolean mDirect = true;
    /**
     * mIndex is the current point in mTreadlatlngs. mOrigin is the point where the marker started,
     * and a pass ends there. mCount is the list size and turns the walk around at the far end.
     */
    private int mIndex = 0;
    private int mOrigin = 0;
    private int mCount = 0;
    /**
     * Points the animated marker walks through. getTreadingList builds them, and they always
     * include the marker's own starting position.
     */
    private ArrayList<LatLng> mTreadlatlngs = null;
    /**
     * Marker currently being animated; it is found by matching its attached RLatlng to the
     * randomly picked road.
     */
    private Marker mChangeMarker = null;

    private AMap aMap;
    private Projection mProjection;
    /**
     * Visible map rectangle, taken from the projection's near-left and far-right corners. It
     * decides which points count as in view for marker placement, animation paths and
     * repositioning.
     */
    private LatLngBounds latlngbounds;
    /**
     * Map centre when the bounds were last built; getRoadId sends it as the query position.
     */
    private double midlat, midlng;
    private Context mContext;
    private Runnable mRunnable;
    private onDrawRoadMarkerListener mOnDrawRoadMarkerListener;
    private LiteOrm mLiteOrm;

    /**
     * Caches the projection and the LiteOrm handle for later use. The runnable only sends message
     * 1 while mIsLive is set, so a Stop also halts a tick that is already queued on the timer.
     */
    public DrawRoad(AMap aMap) {
        this.aMap = aMap;
        mContext = AppContext.getInstance();
        mProjection = aMap.getProjection();
        mLiteOrm = LiteOrmUtil.getInstance(mContext).getLiteOrm();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mIsLive) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }

    public void setmOnDrawRoadMarkerListener(onDrawRoadMarkerListener listener) {
        this.mOnDrawRoadMarkerListener = listener;
    }

    /**
     * Bounds must be built first, because getRoadId sends midlat and midlng, which
     * createLatLngBounds fills.
     */
    public void init() {
        createLatLngBounds();
        getRoadId();
    }

    /**
     * 请求路Id
     */
    private void getRoadId() {
        // Asks for the road and car list near the map centre. The reply comes back through
        // mCallBack with what set to SERVER_ZERO_CODE, which sends it to parseZero.
        Request<BasicJavaBean> request = new JavaBeanBasicRequest("https://api.server.example/v30/mapV50");
        request.add("param", "road");
        request.add("token", TokenUtil.getIntance(mContext).getTokenId());
        request.add("type", "16");
        request.add("phone", AppContext.getInstance().getPhone());
        request.add("dogparkVersion", UIHelper.getVersion(mContext));
        request.add("lng", midlng);
        request.add("lat", midlat);
        // The request code is what mCallBack uses to tell this reply apart from the coordinate
        // reply.
        CallServer.getRequestInstance().add(mContext, SERVER_ZERO_CODE, request, mCallBack, true, false, false);
    }

    /**
     * 请求路径坐标
     *
     * @param ids
     */
    private void getRoadLnglat(String ids) {
        // parseZero always leaves a trailing comma, so "12,15," is sent as "12,15".
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }

        Request<BasicJavaBean> request = new JavaBeanBasicRequest("https://api.server.example/v30/mapV50");
        request.add("param", "roadLnglat");
        request.add("token", TokenUtil.getIntance(mContext).getTokenId());
        request.add("type", "16");
        request.add("phone", AppContext.getInstance().getPhone());
        request.add("dogparkVersion", UIHelper.getVersion(mContext));
        request.add("rIds", ids);
        // Tagged SERVER_ONE_CODE, so the reply goes to parseOne, which adds these records to the
        // list parseZero started.
        CallServer.getRequestInstance().add(mContext, SERVER_ONE_CODE, request, mCallBack, true, false, false);
    }

    /**
     * Shared by both requests. A successful reply is routed by its request code; a session failure
     * opens the login screen; any other server failure shows the server text as a toast.
     */
    private HttpCallBack<BasicJavaBean> mCallBack = new HttpCallBack<BasicJavaBean>() {
        @Override
        public void onSucceed(int what, Response<BasicJavaBean> response) {
            // first parse java bean .
            BasicJavaBean basicJavaBean = response.get();
            if (basicJavaBean != null) {
                if (basicJavaBean.isSuccess()) {
                    if (what == SERVER_ZERO_CODE) {
                        parseZero(basicJavaBean);
                    } else if (what == SERVER_ONE_CODE) {
                        parseOne(basicJavaBean);
                    }
                } else if (basicJavaBean.isSessionFail()) {
                    // session fail.
                    DialogUtil.goLoginActivity(mContext);
                } else {
                    // logical fail.
                    ToastUtil.showToast(mContext, basicJavaBean.getText());
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        }
    };

    /**
     * Coordinate records for the current road list: cached rows added in parseZero, then server
     * rows appended in parseOne. drawRoad receives this same list.
     */
    private List<RLatlng> mRLatlngs = null;

    /**
     * 解析数据
     *
     * @param bean
     */
    private void parseZero(BasicJavaBean bean) {
        // A road list and a car list are handled independently; either may be empty without
        // affecting the other.
        String data = bean.getData();
        boolean empty = TextUtils.isEmpty(data);
        try {
            if (!empty) {
                RoadMarkerBean markerBean = JSON.parseObject(data, RoadMarkerBean.class);
                if (markerBean != null) {
                    List<RoadMarkerBean.Road> roadList = markerBean.getRoadList();
                    List<RoadMarkerBean.Chat> chatList = markerBean.getChatList();
                    // road
                    if (!ListUtils.isEmpty(roadList)) {
                        Logger.init().i("roadSiz:" + roadList.size());
                        StringBuffer sb = new StringBuffer();
                        // Each road id is looked up locally first. Ids found in the table go
                        // straight into mRLatlngs, and missing ids are joined as "12,15," for one
                        // server request.
                        mRLatlngs = new ArrayList<>();
                        for (int i = 0; i < roadList.size(); i++) {
                            RoadMarkerBean.Road road = roadList.get(i);
                            int id = road.getRId();
                            // 根据id查数据库
                            RLatlng rLatlng = getRoadLatlngDb(id);
                            // 如果数据库中没有，则添加进来，后台需要查找该数据
                            if (rLatlng == null) {
                                sb.append(id).append(",");
                            } else {
                                mRLatlngs.add(rLatlng);
                            }
                            // Every road is stored here, cached or not, before any drawing, so
                            // that getPoliceIcon and setRoadResorce can read its danger level when
                            // its marker is created or selected.
                            mRoadHashMap.put(id, road);
                        }
                        String ids = sb.toString();
                        // If any id was missing, drawing waits for parseOne, so cached and fetched
                        // roads are drawn together in one drawRoad pass.
                        if (!TextUtils.isEmpty(ids)) {
                            // 去后台查找数据
                            getRoadLnglat(ids);
                        } else {
                            // 有数据则直接绘制路径
                            if (!ListUtils.isEmpty(mRLatlngs)) {
                                drawRoad(mRLatlngs);
                            }
                        }
                    }

                    // car
                    if (!ListUtils.isEmpty(chatList)) {
                        Logger.init().i("chatSiz:" + chatList.size());
                        drawCar(chatList);
                    }

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 解析后台路坐标数据
     *
     * @param bean
     */
    private void parseOne(BasicJavaBean bean) {
        // Only reached after parseZero requested missing ids, so mRLatlngs already holds that
        // reply's cached records.
        String data = bean.getData();
        if (!TextUtils.isEmpty(data)) {
            try {
                RoadLatLng roadLatLng = JSON.parseObject(data, RoadLatLng.class);
                if (roadLatLng != null) {
                    List<RLatlng> rLatlngs = roadLatLng.getRoadList();
                    // insert local sql
                    if (!ListUtils.isEmpty(rLatlngs)) {
                        // 将网络请求的数据插入到数据库中
                        insert(rLatlngs);
                        mRLatlngs.addAll(rLatlngs);
                        drawRoad(mRLatlngs);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Picks the overlay kind from the logo coordinates. An empty logo string means a road with a
     * line and a moving marker. A logo equal to the road string means plain camera markers. A logo
     * containing "*" means camera circles with a radius. Any other logo string draws nothing.
     */
    private void draw(RLatlng rLatlng) {
        // step 1 :
        int id = rLatlng.getrId();
        String lnglats = rLatlng.getLnglat();
        String logoLnglat = rLatlng.getLogoLnglat();
        // step 2:
        if (TextUtils.isEmpty(logoLnglat)) {
            drawPolyLineAndMarker(rLatlng, lnglats);
            // The literal 1 is PUT_TO_MEMORY. Only line roads go into trafficAllMap, so only they
            // can be animated or repositioned by reDraw.
            doTrafficMap(id, rLatlng, 1);
        } else if (lnglats.equals(logoLnglat)) {
            drawNormalCamera(rLatlng, logoLnglat);
        } else if (logoLnglat.contains("*")) {
            drawQiaoquCamera(rLatlng, logoLnglat);
        }
    }

    /**
     * 将网络数据插入到数据库
     *
     * @param rLatlngs
     */
    private void insert(final List<RLatlng> rLatlngs) {
        // Runs the LiteOrm save off the calling thread; the rows are not guaranteed to be stored
        // when the method returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mLiteOrm.save(rLatlngs);
            }
        }).start();
    }

    /**
     * 根据rId查询数据库中路坐标
     *
     * @param id
     * @return
     */
    private RLatlng getRoadLatlngDb(int id) {
        RLatlng rLatlng = null;
        try {
            // Matches on the _rId column and returns the first row, or null when there is none. A
            // query exception is logged and also returns null, so that id is then requested from
            // the server.
            QueryBuilder qb = new QueryBuilder<>(RLatlng.class).
                    whereEquals("_rId", id);
            ArrayList<RLatlng> rLatlngs = mLiteOrm.query(qb);
            if (!ListUtils.isEmpty(rLatlngs)) {
                rLatlng = rLatlngs.get(0);
            }
        } catch (Exception e) {
            Logger.init().e("db exception:" + e.getMessage());
        }
        return rLatlng;
    }

    /**
     * Operation codes shared by doWzids and doTrafficMap. Each method ignores a code whose null
     * and non-null argument pattern does not match.
     */
    private static final int GET_FROM_MEMORY = 0;
    private static final int PUT_TO_MEMORY = 1;
    private static final int REMOVE_FROM_MEMORY = 2;
    private static final int CLEAR_MEMORY = 3;

    private static final int LOOP_MEMORY = 4;
    /**
     * Must equal the 1 that mRunnable sends, since that message is what triggers startAnimation.
     */
    private final int MOVE_TREAD_TRAIL = 1;

    private static final int LOOP_VOLUATION_MEMORY = 5;
    private static final int SERVER_ZERO_CODE = 0;
    private static final int SERVER_ONE_CODE = 1;

    /**
     * Every MOVE_TREAD_TRAIL message runs one animation tick. Other message codes are ignored.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MOVE_TREAD_TRAIL:
                    startAnimation();
                    break;
            }
            return false;
        }
    });

    /**
     * One tick of the marker animation. While mIsIndexChange is true it tries to pick a road and
     * build its path, and each failed check posts a retry after mDelayTime. Once a path exists,
     * each tick moves the marker one point and posts the next tick.
     */
    private void startAnimation() {
        if (mIsIndexChange) {
            // step 1 :
            Integer id = doWzids(null, GET_FROM_MEMORY);
            if (id == null) {
                timer.postDelayed(mRunnable, mDelayTime);
                return;
            }
            // step 2 :
            if (id == mFocusRoadId) {
                timer.postDelayed(mRunnable, mDelayTime);
                return;
            }
            // step 3:
            RLatlng rLatlng = doTrafficMap(id, null, GET_FROM_MEMORY);
            if (rLatlng == null) {
                timer.postDelayed(mRunnable, mDelayTime);
                return;
            }
            // step 4:
            if (ListUtils.isEmpty(oldRoadMarkers)) {
                timer.postDelayed(mRunnable, mDelayTime);
                return;
            }
            // step 5:
            mChangeMarker = null;
            int x = oldRoadMarkers.size();
            for (int i = 0; i < x; i++) {
                Marker marker = oldRoadMarkers.get(i);
                RLatlng t = (RLatlng) marker.getObject();
                if (rLatlng.equals(t)) {
                    mChangeMarker = marker;
                    break;
                }
            }
            if (mChangeMarker == null) {
                timer.postDelayed(mRunnable, mDelayTime);
                return;
            }
            // step 6:
            String title = mChangeMarker.getTitle();
            // This return posts no new tick, so the loop halts until Start is called again, for
            // example from addMarkerToMap or reDraw.
            if (title.equals(mCameraTitle) || title.equals(mQiaoquCameraTitle)) {
                return;
            }

            // step 7:
            LatLng latlng = mChangeMarker.getPosition();
            // The path holds only in-view points plus the marker's own position, so indexOf finds
            // the start point. For example, with 5 points and the marker at index 2, the marker
            // walks forward from index 2.
            mTreadlatlngs = getTreadingList(id, latlng);
            if (ListUtils.isEmpty(mTreadlatlngs)) {
                timer.postDelayed(mRunnable, mDelayTime);
                return;
            }
            mCount = mTreadlatlngs.size();
            mIndex = mTreadlatlngs.indexOf(latlng);
            mOrigin = mIndex;
            mIsIndexChange = false;
        }
        // step 2:
        if (!mIsIndexChange) {
            if (mDirect) {
                mIndex++;
                // mIndex equal to mOrigin only ends a pass when moving forward, so the backward
                // walk passes over the origin and goes on to index 0.
                if (mIndex < mCount && mIndex != mOrigin) {
                    ChangerMarkerPosition(mChangeMarker, mIndex, mTreadlatlngs);
                } else if (mIndex == mOrigin) {
                    mIsIndexChange = true;
                } else if (mIndex == mCount) {
                    mDirect = false;
                }
            } else {
                mIndex--;
                if (mIndex >= 0) {
                    ChangerMarkerPosition(mChangeMarker, mIndex, mTreadlatlngs);
                } else {
                    mDirect = true;
                }
            }
            // Posted on every moving tick, including the ones that only flip direction or end a
            // pass.
            timer.postDelayed(mRunnable, mDelayTime);
        }
    }

    /**
     * 绘制路
     *
     * @param rLatlngs
     */
    private void drawRoad(List<RLatlng> rLatlngs) {
        // 获取移除的和增加的
        List<RLatlng> removeList = getRemoveList(rLatlngs);
        // 移除
        Logger.init().i("markerSize:" + oldRoadMarkers.size() + "    removeSize:" + removeList.size());
        // Removes markers whose road left the new list, together with their polyline, circle,
        // in-view id and coordinate record. The focus road is kept even when it left the list.
        Iterator<Marker> iter = oldRoadMarkers.iterator();
        while (iter.hasNext()) {
            Marker marker = iter.next();
            RLatlng rLatlng = (RLatlng) marker.getObject();
            int id = rLatlng.getrId();
            Logger.init().i("id ======= " + id);
            if (removeList.contains(rLatlng) && (id != mFocusRoadId)) {
                marker.remove();
                iter.remove();
                Polyline polyline = mPolylineHashMap.get(id);
                if (polyline != null) {
                    polyline.remove();
                    mPolylineHashMap.remove(id);
                }
                Circle circle = mCircleHashMap.get(id);
                if (circle != null) {
                    circle.remove();
                    mCircleHashMap.remove(id);
                }
                doWzids(id, REMOVE_FROM_MEMORY);
                doTrafficMap(id, rLatlng, REMOVE_FROM_MEMORY);
                RoadMarkerBean.Road road = mRoadHashMap.get(id);
                if (road != null) {
                    mRoadHashMap.remove(id);
                }
            }
        }
        // 增加
        List<RLatlng> addList = getAddList(rLatlngs);
        addMarkerToMap(addList);

    }

    /**
     * 将Marker添加到地图上
     *
     * @param rLatlngs
     */
    private void addMarkerToMap(List<RLatlng> rLatlngs) {
        // A road whose logo string matches no branch in draw gets no marker, so it appears again
        // as new on the next diff.
        for (int i = 0; i < rLatlngs.size(); i++) {
            RLatlng rLatlng = rLatlngs.get(i);
            draw(rLatlng);
        }
        // 清除原有信息窗口
        if (mOnDrawRoadMarkerListener != null) {
            mOnDrawRoadMarkerListener.onClearMarker();
        }
        // Forces startAnimation to pick a road from the updated id list instead of continuing the
        // old path.
        mIsIndexChange = true;
        // start
        Start();
    }

    /**
     * 绘制测速点折线以及点
     *
     * @param rLatlng
     * @param latlngs
     */
    private void drawPolyLineAndMarker(RLatlng rLatlng, String latlngs) {
        if (!TextUtils.isEmpty(latlngs)) {
            // step 1:
            int id = rLatlng.getrId();
            // step 2:将 String lnglat 转换成List<LatLng>
            ArrayList<LatLng> latLngs = new ArrayList<>();
            // Coordinates come as "lng,lat,lng,lat". For example "116.3,39.9,116.4,39.8" gives two
            // LatLng values with the latitude first. A string without a comma gives no points.
            if (latlngs.contains(",")) {
                String[] lnglatString = TextUtils.split(latlngs, ",");
                int len = lnglatString.length;
                for (int i = 0; i < len; i++) {
                    double lng = Double.parseDouble(lnglatString[i]);
                    ++i;
                    double lat = Double.parseDouble(lnglatString[i]);
                    latLngs.add(new LatLng(lat, lng));
                }
            }
            // step 3:画线
            Polyline polyline = aMap.addPolyline(new PolylineOptions().addAll(latLngs).
                    color(Color.argb(180, 250, 109, 42)).width(15));
            mPolylineHashMap.put(id, polyline);
            // step 4:绘点
            LatLng location = getMarkerLocation(id, latLngs);
            if (location != null) {
                int icon = getPoliceIcon(id);
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(location);
                markerOption.title(mPoliceTitle);
                markerOption.snippet("1");
                markerOption.icon(BitmapDescriptorFactory
                        .fromResource(icon));
                markerOption.zIndex(1000);
                Marker marker = aMap.addMarker(markerOption);
                marker.setObject(rLatlng);
                oldRoadMarkers.add(marker);
                // The traffic switch hides road markers when it is on. Each of the three marker
                // kinds is created with this same rule.
                if (MainActivity.mTrafficSwitch) {
                    marker.setVisible(false);
                } else {
                    marker.setVisible(true);
                }
            }
        }
    }

    /**
     * 获取增加的List
     *
     * @param rLatlngs
     * @return
     */
    private List<RLatlng> getAddList(List<RLatlng> rLatlngs) {
        // Removes every record that already has a marker from the given list, in place, and
        // returns that same list. Duplicates inside the list are only removed once per marker.
        int count = oldRoadMarkers.size();
        for (int i = 0; i < count; i++) {
            Marker marker = oldRoadMarkers.get(i);
            RLatlng rLatlng = (RLatlng) marker.getObject();
            if (rLatlngs.contains(rLatlng)) {
                rLatlngs.remove(rLatlng);
            }
        }
        return rLatlngs;
    }

    /**
     * 获取移除的数据
     *
     * @param rLatlngs
     * @return
     */
    private List<RLatlng> getRemoveList(List<RLatlng> rLatlngs) {
        // Collects the records of existing markers that no longer appear in the new list. Matching
        // uses RLatlng.equals, as it does in getAddList.
        List<RLatlng> removeList = new ArrayList<>();
        int count = oldRoadMarkers.size();
        for (int i = 0; i < count; i++) {
            Marker marker = oldRoadMarkers.get(i);
            RLatlng rLatlng = (RLatlng) marker.getObject();
            if (!rLatlngs.contains(rLatlng)) {
                removeList.add(rLatlng);
            }
        }
        return removeList;
    }

    /**
     * 绘制普通测速点
     *
     * @param rLatlng
     * @param lnglats
     */
    private void drawNormalCamera(RLatlng rLatlng, String lnglats) {
        // Adds one marker for each "lng,lat" pair, so a camera road can own several markers that
        // share one RLatlng.
        if (!TextUtils.isEmpty(lnglats) && lnglats.contains(",")) {
            String[] arr = TextUtils.split(lnglats, ",");
            int len = arr.length;
            for (int i = 0; i < len; i++) {
                double lng = Double.parseDouble(arr[i]);
                ++i;
                double lat = Double.parseDouble(arr[i]);
                LatLng latLng = new LatLng(lat, lng);
                startDrawNormalCamera(rLatlng, latLng);
            }
        }
    }

    /**
     * 绘制桥区测速点
     *
     * @param rLatlng
     * @param lnglats
     */
    private void drawQiaoquCamera(RLatlng rLatlng, String lnglats) {
        // Each pair is "lng,lat*radius". For example "116.3,39.9*50" puts a circle of radius 50
        // centred at latitude 39.9, longitude 116.3. A second part without exactly one "*" is
        // skipped.
        if (!TextUtils.isEmpty(lnglats) && lnglats.contains(",")) {
            String[] arr = TextUtils.split(lnglats, ",");
            int len = arr.length;
            for (int i = 0; i < len; i++) {
                double lng = Double.parseDouble(arr[i]);
                ++i;
                String latRadius = arr[i];
                if (latRadius.contains("*")) {
                    String[] rArr = TextUtils.split(latRadius, "\\*");
                    if (rArr.length == 2) {
                        double lat = Double.parseDouble(rArr[0]);
                        double radius = Double.parseDouble(rArr[1]);
                        LatLng latLng = new LatLng(lat, lng);
                        startDrawQiaoCamera(rLatlng, latLng, radius);
                    }
                }
            }
        }
    }

    /**
     * 绘制桥区测速点
     *
     * @param rLatlng
     * @param latLng
     */
    private void startDrawQiaoCamera(RLatlng rLatlng, LatLng latLng, double circleRadius) {
        int id = rLatlng.getrId();
        // The circle map keeps one entry per road id. When several circles share an id, only the
        // last is kept for later removal and recolouring.
        Circle circle = aMap.addCircle(
                new CircleOptions()
                        .center(latLng)
                        .radius(circleRadius)
                        .strokeColor(Color.argb(30, 153, 153, 153))
                        .fillColor(Color.argb(30, 0, 153, 255))
                        .strokeWidth(5));
        mCircleHashMap.put(id, circle);

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.title(mQiaoquCameraTitle);
        markerOption
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_default_camera_n));
        markerOption.zIndex(1000);
        Marker marker = aMap.addMarker(markerOption);
        marker.setObject(rLatlng);
        oldRoadMarkers.add(marker);
        if (MainActivity.mTrafficSwitch) {
            marker.setVisible(false);
        } else {
            marker.setVisible(true);
        }
    }

    /**
     * 绘制Marker,普通测速点
     *
     * @param latLng
     */
    private void startDrawNormalCamera(RLatlng rLatlng, LatLng latLng) {
        // No polyline or circle is created for a plain camera, so removal and selection only
        // change its icon.
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.title(mCameraTitle);
        markerOption
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_default_camera_n));
        markerOption.zIndex(1000);
        Marker marker = aMap.addMarker(markerOption);
        marker.setObject(rLatlng);
        oldRoadMarkers.add(marker);
        if (MainActivity.mTrafficSwitch) {
            marker.setVisible(false);
        } else {
            marker.setVisible(true);
        }
    }

    /**
     * 根据Id获取警察图标
     *
     * @param id
     * @return
     */
    public int getPoliceIcon(int id) {
        // Danger levels 1 to 5 pick their icon; an unknown road or any other level falls back to
        // the level-one icon.
        int icon = R.mipmap.icon_default_police_1_n;
        RoadMarkerBean.Road road = mRoadHashMap.get(id);
        if (road != null) {
            int danger = road.getDangerLevel();
            if (danger == 1) {
                icon = R.mipmap.icon_default_police_1_n;
            } else if (danger == 2) {
                icon = R.mipmap.icon_default_police_2_n;
            } else if (danger == 3) {
                icon = R.mipmap.icon_default_police_3_n;
            } else if (danger == 4) {
                icon = R.mipmap.icon_default_police_4_n;
            } else if (danger == 5) {
                icon = R.mipmap.icon_default_police_5_n;
            }
        }
        return icon;
    }

    /**
     * 获取Marker位置
     *
     * @param latlngs
     */
    private LatLng getMarkerLocation(int id, List<LatLng> latlngs) {
        // Prefers the middle in-view point. For example, 7 points with 3 inside the bounds give
        // innerlgs index 3/2 = 1. With none inside, the point at 7/2 = 3 of the full list is used.
        LatLng location;
        // step 1:
        ArrayList<LatLng> innerlgs = new ArrayList<LatLng>();
        int x = latlngs.size();
        for (int i = 0; i < x; i++) {
            LatLng latlng = latlngs.get(i);
            if (latlngbounds.contains(latlng)) {
                innerlgs.add(latlng);
            }
        }
        // step 2:
        int index = 0;
        if (!ListUtils.isEmpty(innerlgs)) {
            int size = innerlgs.size();
            if (size > 0) {
                index = size / 2;
            }
            location = innerlgs.get(index);
            // 缓存可视区域的wzid
            doWzids(id, PUT_TO_MEMORY);
        } else {
            if (x > 0) {
                index = x / 2;
            }
            location = latlngs.get(index);
        }
        return location;
    }

    /**
     * 改变Marker位置
     *
     * @param marker
     * @param index
     * @param treadlatlngs
     */
    private void ChangerMarkerPosition(Marker marker, int index, ArrayList<LatLng> treadlatlngs) {
        // The tick pace comes from the zoom. For example, zoom 17.5 gives a 30 ms delay and a 40
        // ms sleep. Zoom 15 or below, or above 20, gives 5 ms and 20 ms.
        LatLng location = treadlatlngs.get(index);
        if (location != null) {
            if (aMap != null) {
                CameraPosition cameraPosition = aMap.getCameraPosition();
                if (cameraPosition != null) {
                    float mZoom = cameraPosition.zoom;
                    try {
                        if (mZoom > 15 && mZoom <= 16) {
                            mDelayTime = 10;
                            mSleepTime = 20;
                        } else if (mZoom > 16 && mZoom <= 17) {
                            mDelayTime = 15;
                            mSleepTime = 30;
                        } else if (mZoom > 17 && mZoom <= 18) {
                            mDelayTime = 30;
                            mSleepTime = 40;
                        } else if (mZoom > 18 && mZoom <= 19) {
                            mDelayTime = 50;
                            mSleepTime = 50;
                        } else if (mZoom > 19 && mZoom <= 20) {
                            mDelayTime = 90;
                            mSleepTime = 50;
                        } else {
                            mSleepTime = 20;
                            mDelayTime = 5;
                        }
                        // Blocks the thread that handles the tick before the marker moves, so each
                        // step costs the sleep time plus the delay time.
                        Thread.sleep(mSleepTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    marker.setPosition(location);
                }
            }
        }
    }

    /**
     * 重新绘制
     */
    public void reDraw() {
        // Does nothing until at least one line road is stored. It stops the loop, rebuilds the
        // bounds, clears and refills the in-view ids, and moves off-screen markers back into view
        // before it restarts.
        if (trafficAllMap != null && trafficAllMap.size() > 0) {
            // step 1:
            this.Stop();
            // step 2:
            createLatLngBounds();
            // step 3:
            doWzids(null, CLEAR_MEMORY);
            // Recomputes each stored road's marker location against the new bounds, which also
            // adds back the ids of roads now in view.
            doTrafficMap(null, null, LOOP_VOLUATION_MEMORY);
            // step 4:
            mIsIndexChange = true;
            // step 5:
            this.Start();
        }
    }

    /**
     * String lnglat  to latlngs.
     *
     * @param lnglats
     * @return
     */
    private List<LatLng> getRoadLatlngs(String lnglats) {
        // Same "lng,lat" pairing as drawPolyLineAndMarker; a string without a comma returns an
        // empty list.
        List<LatLng> latLngs = new ArrayList<>();
        if (lnglats.contains(",")) {
            String[] arr = TextUtils.split(lnglats, ",");
            int len = arr.length;
            for (int i = 0; i < len; i++) {
                double lng = Double.parseDouble(arr[i]);
                ++i;
                double lat = Double.parseDouble(arr[i]);
                LatLng latLng = new LatLng(lat, lng);
                latLngs.add(latLng);
            }
        }
        return latLngs;
    }

    /**
     * 根据id获取经纬度数据
     *
     * @param id
     * @return
     */
    public ArrayList<LatLng> getTreadingList(int id, LatLng markerLatlng) {
        // Builds the animation path for a road. The stored coordinates are written back as a
        // "lng,lat" string, rebuilt by AMapUtil.getlnglatNew, and cut to in-view points. The
        // marker's position is then inserted, and an unknown id returns an empty list.
        ArrayList<LatLng> locationList = new ArrayList<>();
        // step 1:根据id获取RLatlng
        RLatlng rLatlng = doTrafficMap(id, null, GET_FROM_MEMORY);

        if (rLatlng != null) {
            // step 2:获取RLatlng 中的String lnglats
            String lnglats = rLatlng.getLnglat();
            // step 3:将String lnglat 转换成double型经纬度LatLng 集合
            // 将 String lnglat 转换成List<LatLng>
            List<LatLng> latLngs = getRoadLatlngs(lnglats);
            int count = latLngs.size();
            // Writes the points back through AMapUtil.doubleToString, and the trailing comma is
            // cut so the string ends with the last latitude.
            String latlngStr = "";
            for (int i = 0; i < count; i++) {
                LatLng latlng = latLngs.get(i);
                latlngStr += AMapUtil.doubleToString(latlng.longitude) + "," + AMapUtil.doubleToString(latlng.latitude) + ",";
            }
            if (latlngStr.lastIndexOf(",") != -1) {
                latlngStr = latlngStr.substring(0, latlngStr.lastIndexOf(","));
            }

            // step 3:将String lnglats转换成新的lnglats集合
            String lnglatStrNew = AMapUtil.getlnglatNew(latlngStr);
            String[] lnglatString = TextUtils.split(lnglatStrNew, ",");
            int m = 0;
            for (int n = 0; n < lnglatString.length; n++) {
                double lng = Double.parseDouble(lnglatString[n]);
                ++n;
                ++m;
                double lat = Double.parseDouble(lnglatString[n]);
                LatLng location = new LatLng(lat, lng);
                // 判断是否存在屏幕可视区域
                if (latlngbounds.contains(location)) {
                    locationList.add(location);
                }
            }
            // step 4:slice locatinList.
            double lat = markerLatlng.latitude;
            double lng = markerLatlng.longitude;
            // Inserts the marker after the first point whose distance to the next point is at
            // least its distance to the marker. For example, 30 to the marker and 50 to the next
            // point puts it right after that point, and the method returns there.
            int n = locationList.size();
            for (int i = 0; i < n; i++) {
                // When no gap fits, the last pass puts the marker before the final point. A
                // one-point list becomes the marker followed by that point, and an empty list
                // stays empty.
                if (n - i != 1) {
                    // 当前点
                    LatLng curlatlng = locationList.get(i);
                    // 下一个点
                    LatLng nextlatlng = locationList.get(i + 1);

                    double curlat = curlatlng.latitude;
                    double curlng = curlatlng.longitude;
                    double nextlat = nextlatlng.latitude;
                    double nextlng = nextlatlng.longitude;

                    // 计算当前点与靶子点的距离
                    double k1 = AMapUtil.countDistance(curlng, curlat, lng, lat);
                    // 计算当前点与下一个点的距离
                    double k2 = AMapUtil.countDistance(curlng, curlat, nextlng, nextlat);

                    if (k2 >= k1) {
                        // 如果k2大于k1,则说明在两点之间，则在后面插入该点，并退出循环
                        locationList.add(i + 1, markerLatlng);
                        return locationList;
                    }
                } else {
                    // 如果n - i == 1 ,则表明是最后一个点，在其前面插入该点
                    locationList.add(i, markerLatlng);
                }
            }
        }
        return locationList;
    }

    /**
     * Calls Stop first, so repeated Start calls leave only one pending tick; the first tick comes
     * after 10 ms.
     */
    public void Start() {
        this.Stop();
        mIsLive = true;
        timer.postDelayed(mRunnable, 10);
    }

    /**
     * Cancels the pending tick and clears mIsLive.
     */
    public void Stop() {
        timer.removeCallbacks(mRunnable);
        mIsLive = false;
    }

    // 路id;
    private ArrayList<Marker> oldRoadMarkers = new ArrayList<Marker>();
    /**
     * Ids of line roads that had a point in view when their marker was placed; an id can appear
     * more than once, which makes it more likely to be picked.
     */
    private ArrayList<Integer> wzids = new ArrayList<Integer>();
    /**
     * Coordinate records of line roads, keyed by road id; reDraw and the animation read only from
     * here.
     */
    private Map<Integer, RLatlng> trafficAllMap = new HashMap<Integer, RLatlng>();
    /**
     * Server road records keyed by id, used for danger-level icons.
     */
    private HashMap<Integer, RoadMarkerBean.Road> mRoadHashMap = new HashMap<>();
    /**
     * Only line roads get an entry here, and only camera-circle roads get an entry in the circle
     * map.
     */
    private HashMap<Integer, Polyline> mPolylineHashMap = new HashMap<>();
    private HashMap<Integer, Circle> mCircleHashMap = new HashMap<>();

    /**
     * id对应的数据操作封装
     *
     * @param id
     * @param type
     */
    private synchronized Integer doWzids(Integer id, int type) {
        // Serialised access to the in-view id list. A read with a null id returns a random entry,
        // or null when the list is empty. Writes need a non-null id, a clear needs a null id, and
        // every code except the read returns null.
        Integer integer = null;
        switch (type) {
            case GET_FROM_MEMORY:
                if (id == null && !ListUtils.isEmpty(wzids)) {
                    int n = wzids.size();
                    // Math.random is below 1, so the index stays in 0 to n-1. For example, with n
                    // = 4 and 0.6 the index is 2.
                    int index = (int) (Math.random() * n);
                    integer = wzids.get(index);
                }
                break;
            case PUT_TO_MEMORY:
                if (id != null) {
                    wzids.add(id);
                }
                break;
            case REMOVE_FROM_MEMORY:
                if (id != null && !ListUtils.isEmpty(wzids)) {
                    // Removes the Integer object, so only the first copy of a repeated id goes and
                    // any other copies stay.
                    wzids.remove(id);
                }
                break;
            case CLEAR_MEMORY:
                if (id == null && !ListUtils.isEmpty(wzids)) {
                    wzids.clear();
                }
                break;
        }
        return integer;
    }


    /**
     * traffic detail 缓存 map。
     *
     * @param id
     * @param lnglsBean trafficMap操作的实体
     * @param type
     * @return
     */
    private synchronized RLatlng doTrafficMap(Integer id, RLatlng lnglsBean, int type) {
        // Serialised access to the coordinate map. Only a read with an id and a null record
        // returns a value, and the other codes act in place and return null.
        switch (type) {
            case GET_FROM_MEMORY:
                if (id != null && lnglsBean == null) {
                    return trafficAllMap.get(id);
                }
                break;
            case PUT_TO_MEMORY:
                if (id != null && lnglsBean != null) {
                    trafficAllMap.put(id, lnglsBean);
                }
                break;
            case REMOVE_FROM_MEMORY:
                if (id != null && trafficAllMap.containsKey(id)) {
                    trafficAllMap.remove(id);
                }
                break;
            case CLEAR_MEMORY:
                if (id == null && lnglsBean == null) {
                    trafficAllMap.clear();
                }
                break;
            case LOOP_VOLUATION_MEMORY:
                if (id == null && lnglsBean == null) {

                    // Calls getMarkerLocation for each stored road, so this also repopulates the
                    // in-view ids; it is only called from reDraw after they were cleared.
                    for (Map.Entry<Integer, RLatlng> entry : this.trafficAllMap.entrySet()) {
                        RLatlng _rLatlng = entry.getValue();
                        int _id = _rLatlng.getrId();
                        // 如果标记位置在可视区域外面，则赋一个可视区域内的点
                        String latlng = _rLatlng.getLnglat();
                        List<LatLng> latLngs = getRoadLatlngs(latlng);
                        LatLng location = getMarkerLocation(_id, latLngs);
                        setNewMarkerLocation(_rLatlng, location);
                    }

                }
                break;
        }
        return null;
    }

    /**
     * 按区域改变Marker位置
     */
    private void setNewMarkerLocation(RLatlng rLatlng, LatLng location) {
        // Moves only the first marker of this road that is out of view and is not a camera marker;
        // markers still in view keep their position.
        if (location != null && rLatlng != null) {
            int x = oldRoadMarkers.size();
            Marker marker;
            for (int i = 0; i < x; i++) {
                marker = oldRoadMarkers.get(i);
                RLatlng t = (RLatlng) marker.getObject();
                LatLng latlng = marker.getPosition();
                if (rLatlng.equals(t) && !latlngbounds.contains(latlng)) {
                    // 并且标记的类型不能为摄像头
                    String title = marker.getTitle();
                    if (!(title.equals(mCameraTitle) || title.equals(mQiaoquCameraTitle))) {
                        marker.setPosition(location);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 选中Marker，设置路资源
     *
     * @param marker
     */
    public int setRoadResorce(Marker marker, int id) {
        // Marks a tapped road marker as selected and returns its road id, or -1 if the marker
        // carries no road record. The id passed in names the previously selected road, whose
        // marker is reset first.
        String title = marker.getTitle();
        RLatlng rLatlng = (RLatlng) marker.getObject();
        if (rLatlng != null) {
            int getrId = rLatlng.getrId();
            mFocusRoadId = getrId;
            // The reset runs before the new icon is set, so re-selecting the same road still ends
            // highlighted.
            for (int i = 0; i < oldRoadMarkers.size(); i++) {
                Marker _marker = oldRoadMarkers.get(i);
                RLatlng _rLatlng = (RLatlng) _marker.getObject();
                int _id = _rLatlng.getrId();
                if (id == _id) {
                    setMarkerDefault(_marker);
                    break;
                }
            }
            // Titles act as type tags: a police marker switches to its selected danger icon and a
            // thicker, redder line; a plain camera only swaps its icon; a circle camera also tints
            // its circle.
            if (title.equals(mPoliceTitle)) {
                RoadMarkerBean.Road road = mRoadHashMap.get(getrId);
                if (road != null) {
                    int danger = road.getDangerLevel();
                    int icon = getIconPolice_d(danger);
                    marker.setIcon(BitmapDescriptorFactory.fromResource(icon));
                }
                Polyline polyline = mPolylineHashMap.get(getrId);
                if (polyline != null) {
                    polyline.setColor(Color.argb(180, 250, 47, 42));
                    polyline.setWidth(25);
                }
            } else if (title.equals(mCameraTitle)) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_default_camera_d));
            } else if (title.equals(mQiaoquCameraTitle)) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_default_camera_d));
                Circle circle = mCircleHashMap.get(getrId);
                if (circle != null) {
                    circle.setFillColor(Color.argb(30, 250, 47, 50));
                }
            }
            return getrId;
        }
        return -1;
    }

    /**
     * Restores the unselected look chosen by title. The line reset after the branches runs for any
     * title, but only roads with a polyline have one.
     */
    public void setMarkerDefault(Marker marker) {
        RLatlng rLatlng = (RLatlng) marker.getObject();
        if (rLatlng != null) {
            String _title = marker.getTitle();
            int id = rLatlng.getrId();
            if (_title.equals(mPoliceTitle)) {
                RoadMarkerBean.Road road = mRoadHashMap.get(id);
                if (road != null) {
                    int danger = road.getDangerLevel();
                    int icon_n = getIconPolice_n(danger);
                    marker.setIcon(BitmapDescriptorFactory.fromResource(icon_n));
                }
            } else if (_title.equals(mCameraTitle)) {
                marker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_default_camera_n));
            } else if (_title.equals(mQiaoquCameraTitle)) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_default_camera_n));
                Circle circle = mCircleHashMap.get(id);
                if (circle != null) {
                    circle.setFillColor(Color.argb(30, 0, 153, 255));
                }
            }

            Polyline polyline = mPolylineHashMap.get(id);
            if (polyline != null) {
                Logger.init().i("polyline ===== " + polyline);
                polyline.setColor(Color.argb(180, 250, 109, 42));
                polyline.setWidth(15);
            }
        }
    }

    /**
     * Unselected police icon for danger levels 1 to 5; any other level gives the level-one icon.
     */
    public static int getIconPolice_n(int dangerLevel) {
        int i = dangerLevel == 1 ? R.mipmap.icon_default_police_1_n : dangerLevel == 2 ? R.mipmap.icon_default_police_2_n : dangerLevel == 3 ? R.mipmap.icon_default_police_3_n : dangerLevel == 4 ? R.mipmap.icon_default_police_4_n : dangerLevel == 5 ? R.mipmap.icon_default_police_5_n : R.mipmap.icon_default_police_1_n;
        return i;
    }

    /**
     * Selected police icon for levels 1 to 5; any other level falls back to the unselected
     * level-one icon.
     */
    public static int getIconPolice_d(int dangerLevel) {
        int i = dangerLevel == 1 ? R.mipmap.icon_default_police_1_d : dangerLevel == 2 ? R.mipmap.icon_default_police_2_d : dangerLevel == 3 ? R.mipmap.icon_default_police_3_d : dangerLevel == 4 ? R.mipmap.icon_default_police_4_d : dangerLevel == 5 ? R.mipmap.icon_default_police_5_d : R.mipmap.icon_default_police_1_n;
        return i;
    }

    /**
     * 根据地图可视区域设置坐标范围
     */
    private void createLatLngBounds() {
        // The near-left and far-right corners become the south-west and north-east of the bounds.
        // When the projection returns no region, the old bounds and centre stay as they were.
        VisibleRegion visibleRegion = mProjection.getVisibleRegion();
        if (visibleRegion != null) {
            LatLng NearLeftLatLng = visibleRegion.nearLeft;
            LatLng FarRightLatLng = visibleRegion.farRight;
            double nleftlat = NearLeftLatLng.latitude;
            double nleftlng = NearLeftLatLng.longitude;
            double frightlat = FarRightLatLng.latitude;
            double frightlng = FarRightLatLng.longitude;
            // 地图中心点坐标
            LatLng mTarget = aMap.getCameraPosition().target;
            midlat = mTarget.latitude;
            midlng = mTarget.longitude;
            latlngbounds = new LatLngBounds(new LatLng(nleftlat, nleftlng), new LatLng(frightlat, frightlng));
        }
    }

    /**
     * 清除所有缓存
     */
    public synchronized void clearAll_Memory() {
        // step 1:clear oldRoadMarkers from memory.
        int i;
        // Removes every road overlay, circle and car marker from the map before the lists and maps
        // are emptied, so nothing drawn is left without a reference.
        for (i = 0; i < oldRoadMarkers.size(); i++) {
            Marker marker0 = oldRoadMarkers.get(i);
            marker0.remove();
        }

        // step 2:clear mPolylineHashMap from memory.
        Set<Integer> polylineKeySet = mPolylineHashMap.keySet();
        for (Integer key : polylineKeySet) {
            Polyline polyline = mPolylineHashMap.get(key);
            polyline.remove();
        }
        // step 3:clear mCircleHashMap from memory.
        Set<Integer> circleKeySet = mCircleHashMap.keySet();
        for (Integer key : circleKeySet) {
            Circle circle = mCircleHashMap.get(key);
            circle.remove();
        }

        // step 4:clear mOldChatMarkers from memory.
        for (i = 0; i < mOldChatMarkers.size(); i++) {
            mOldChatMarkers.get(i).remove();
        }

        // step 5:clear all caches.
        oldRoadMarkers.clear();
        mPolylineHashMap.clear();
        mCircleHashMap.clear();
        mRoadHashMap.clear();
        mOldChatMarkers.clear();

        // Also empties the in-view ids and coordinate map, and sets the focus id back to its
        // starting value.
        doWzids(null, CLEAR_MEMORY);
        doTrafficMap(null, null, CLEAR_MEMORY);
        mFocusRoadId = 2;
    }

    /**
     * Car markers currently on the map, each carrying its Chat record as the marker object.
     */
    private List<Marker> mOldChatMarkers = new ArrayList<>();

    /**
     * 绘制车图标
     *
     * @param chats
     */
    private void drawCar(List<RoadMarkerBean.Chat> chats) {
        // 移除
        List<RoadMarkerBean.Chat> removeList = getRemoveCarList(chats);
        // Uses the same diff as drawRoad. A car whose user id equals mFocusRoadId is never
        // removed. getAddCarList prunes the passed list in place, so only cars without a marker
        // are drawn.
        Iterator<Marker> iter = mOldChatMarkers.iterator();
        while (iter.hasNext()) {
            Marker marker = iter.next();
            RoadMarkerBean.Chat chat = (RoadMarkerBean.Chat) marker.getObject();
            if (chat != null) {
                int id = chat.getUserId();
                Logger.init().i("id:" + id + "    mFocusId:" + mFocusRoadId);
                if (removeList.contains(chat) && (id != mFocusRoadId)) {
                    marker.remove();
                    iter.remove();
                }
            }
        }

        // add
        List<RoadMarkerBean.Chat> addList = getAddCarList(chats);
        // New cars get the unselected icon for their model and the show name as title, and the
        // traffic switch does not change whether they are shown.
        if (!ListUtils.isEmpty(addList)) {
            int count = addList.size();
            for (int i = 0; i < count; i++) {
                int resourceId = getMarkerResourceId(addList.get(i), false);
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(new LatLng(addList.get(i).getLat(), addList.get(i).getLng()));
                markerOption.title(addList.get(i).getShowName());
                markerOption.icon(BitmapDescriptorFactory
                        .fromResource(resourceId));
                Marker marker = aMap.addMarker(markerOption);
                marker.setObject(addList.get(i));
                mOldChatMarkers.add(marker);
            }
        }
    }

    /**
     * 获取开始与结束经纬度差集-移除
     *
     * @param chats
     * @return
     */
    private List<RoadMarkerBean.Chat> getRemoveCarList(List<RoadMarkerBean.Chat> chats) {
        // Car markers whose Chat is absent from the new list; matching relies on Chat.equals.
        ArrayList<RoadMarkerBean.Chat> removeList = new ArrayList<>();
        int count = mOldChatMarkers.size();
        for (int i = 0; i < count; i++) {
            Marker marker = mOldChatMarkers.get(i);
            RoadMarkerBean.Chat chat = (RoadMarkerBean.Chat) marker.getObject();
            if (!chats.contains(chat)) {
                removeList.add(chat);
            }
        }
        return removeList;
    }

    /**
     * 获取开始与结束经纬度差集-新增
     *
     * @param chats
     * @return
     */
    private List<RoadMarkerBean.Chat> getAddCarList(List<RoadMarkerBean.Chat> chats) {
        // Strips cars that already have a marker from the given list itself and returns it.
        int count = mOldChatMarkers.size();
        for (int i = 0; i < count; i++) {
            Marker marker = mOldChatMarkers.get(i);
            RoadMarkerBean.Chat chat = (RoadMarkerBean.Chat) marker.getObject();
            if (chats.contains(chat)) {
                chats.remove(chat);
            }
        }
        return chats;
    }

    /**
     * 根据车型获取车辆图标
     */
    public int getMarkerResourceId(RoadMarkerBean.Chat chat, boolean isSelected) {

        // Models 0, 1 and 2 have their own icons; any other value uses the model-0 icons.
        int imageMake = chat.getImgMake();
        int resourceId;
        switch (imageMake) {
            case 0:
                if (isSelected) {
                    resourceId = R.mipmap.car0_selected;
                } else {
                    resourceId = R.mipmap.car0_default;
                }

                break;
            case 1:
                if (isSelected) {
                    resourceId = R.mipmap.car1_selected;
                } else {
                    resourceId = R.mipmap.car1_default;
                }
                break;
            case 2:
                if (isSelected) {
                    resourceId = R.mipmap.car2_selected;
                } else {
                    resourceId = R.mipmap.car2_default;
                }
                break;
            default:
                if (isSelected) {
                    resourceId = R.mipmap.car0_selected;
                } else {
                    resourceId = R.mipmap.car0_default;
                }
                break;
        }
        return resourceId;
    }

    /**
     * 设置Marker是否显示
     *
     * @param isShow
     */
    public void setMarkerDisplay(boolean isShow) {
        // Affects car markers only; road and camera markers follow the traffic switch when they
        // are created.
        int count = mOldChatMarkers.size();
        for (int i = 0; i < count; i++) {
            if (isShow) {
                mOldChatMarkers.get(i).setVisible(true);
            } else {
                mOldChatMarkers.get(i).setVisible(false);
            }
        }
    }

    public void setCatMarkerDefault(Marker marker) {
        // Markers that do not carry a Chat are ignored, so road markers passed here keep their
        // icon.
        Object o = marker.getObject();
        if (o instanceof RoadMarkerBean.Chat) {
            RoadMarkerBean.Chat chat = (RoadMarkerBean.Chat) o;
            int iconId = getMarkerResourceId(chat, false);
            marker.setIcon(BitmapDescriptorFactory.fromResource(iconId));
        }
    }

    /**
     * Receives onClearMarker each time new road markers are added.
     */
    public interface onDrawRoadMarkerListener {
        /**
         * clearScreen infoWindow.
         */
        void onClearMarker();

    }

    /**
     * These titles are compared to tell marker kinds apart, so changing a value changes how
     * existing markers are classified.
     */
    public static final String mCameraTitle = "摄像头";
    public static final String mQiaoquCameraTitle = "桥区摄像头";
    public static final String mPoliceTitle = "警察";
}
