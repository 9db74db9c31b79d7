/*
 * Keeps the map's park and charging-point markers in step with the server. init posts the camera
 * centre, and the response callback parses a park list and hands it to drawPark. drawPark compares
 * that list with the markers already drawn, removing those no longer listed (except the focused
 * park) and adding new ones by state. Normal parks get a price icon rendered from a TextView,
 * whose text is cached per park id so setMarkerIconPark can later redraw the icon in its other
 * style. OldParkMarkers and that cache are the shared state; clearAll_Memory empties both.
 */
package com.velnetra.app.ui.engine;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.BasicJavaBean;
import com.velnetra.app.ui.bean.MarkerPark;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.nohttp.define.JavaBeanBasicRequest;
import com.velnetra.app.ui.ui.MainActivity;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DrawPark {
    /**
     * These are compared against MarkerPark.getState(); a park whose state is neither 0 nor 1 is
     * never drawn.
     */
    public static final int PARK_NOMARL_TYPE = 0;
    public static final int POWER_NORMAL_TYPE = 1;
    public static final int QTTC_NORMAL_TYPE = 2;// 二类停车场
    /**
     * Titles given to park markers and charging-point markers.
     */
    public static final String mParkTitle = "停车场";
    public static final String mPowerTitle = "充电桩";
    private AMap aMap;
    private Context mContext;
    /**
     * Every marker this class has placed and not yet removed, each carrying its MarkerPark as the
     * marker object.
     */
    private List<Marker> OldParkMarkers = new ArrayList<>();
    /**
     * A park whose id equals this is never removed by drawPark's comparison, even when the latest
     * list leaves it out.
     */
    public static int focusParkId = 2;
    /**
     * 获取缓存到内存中
     */
    private static final int GET_FROM_MEMORY = 0;
    /**
     * 设置到内存中
     */
    private static final int PUT_TO_MEMORY = 1;
    /**
     * 清除内存缓存
     */
    private static final int CLEAR_MEMORY = 2;
    /**
     * Price text per park id, written by getParkTextPrice and PUT_TO_MEMORY and read back by
     * setMarkerIconPark.
     */
    private HashMap<Integer, String> iconParkMap = new HashMap<>();
    private onDrawParkMarkerListener mOnDrawParkMarkerListener;

    /**
     * The application context is used for views, toasts and requests, so this object holds no
     * activity.
     */
    public DrawPark(AMap aMap) {
        this.aMap = aMap;
        mContext = AppContext.getInstance();
    }

    public void setmOnDrawParkMarkerListener(onDrawParkMarkerListener mOnDrawParkMarkerListener) {
        this.mOnDrawParkMarkerListener = mOnDrawParkMarkerListener;
    }

    /**
     * A null bean and network failures are ignored; a session failure sends the user to login, and
     * any other error shows the server's text.
     */
    private HttpCallBack<BasicJavaBean> mCallBack = new HttpCallBack<BasicJavaBean>() {

        @Override
        public void onSucceed(int what, Response<BasicJavaBean> response) {
            BasicJavaBean bean = response.get();
            if (bean != null) {
                if (bean.isSuccess()) {
                    String data = bean.getData();
                    parse(data);
                } else if (bean.isSessionFail()) {
                    DialogUtil.goLoginActivity(mContext);
                } else {
                    ToastUtil.showToast(mContext, bean.getText());
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        }
    };
    private static final int GET_PARKINFO_SUCCESS = 0;///地图停车场信息请求成功

    /**
     * Removes every marker from the map, empties the list and clears the price cache; the null id
     * and null text passed satisfy CLEAR_MEMORY's guard.
     */
    public synchronized void clearAll_Memory() {
        if (OldParkMarkers != null) {
            for (int i = 0; i < OldParkMarkers.size(); i++) {
                Marker marker = OldParkMarkers.get(i);
                marker.remove();
            }
            OldParkMarkers.clear();
        }
        doIconParkMap(null, null, CLEAR_MEMORY);
    }

    /**
     * 网络请求停车场信息
     */
    public void init() {
        // Nothing is requested when the map has no camera position; otherwise the camera target's
        // coordinates are sent as lng and lat.
        CameraPosition cameraPosition = aMap.getCameraPosition();
        if (cameraPosition != null) {
            LatLng mTarget = cameraPosition.target;
            double midlat = mTarget.latitude;
            double midlng = mTarget.longitude;
            Request<BasicJavaBean> request = new JavaBeanBasicRequest("https://parking-service.example/AppV30/mapV50");
            request.add("param", "park");
            request.add("token", TokenUtil.getIntance(mContext).getTokenId());
            request.add("type", "16");
            request.add("phone", AppContext.getInstance().getPhone());
            request.add("dogparkVersion", UIHelper.getVersion(mContext));
            request.add("lng", midlng);
            request.add("lat", midlat);
            // The result arrives in mCallBack under the what code GET_PARKINFO_SUCCESS.
            CallServer.getRequestInstance().add(mContext, GET_PARKINFO_SUCCESS, request, mCallBack, true, false, false);
        }
    }

    /**
     * 解析数据
     *
     * @param data
     */
    private void parse(String data) {
        // Empty data is ignored. Any exception from parsing or drawing is caught and dropped, so
        // the markers stay as they were up to the point of failure.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = JSON.parseObject(data);
                if (!jsonObject.isEmpty()) {
                    JSONArray jsonArray = jsonObject.getJSONArray("parkList");
                    String result = jsonArray.toString();
                    Logger.init().i("result:" + result);
                    List<MarkerPark> markerParks = JSON.parseArray(result, MarkerPark.class);
                    Logger.init().i("size:" + markerParks.size());
                    drawPark(markerParks);
                }
            } catch (Exception e) {
            }
        }
    }

    /****
     * 绘制停车场
     * @param markerParks
     */
    protected void drawPark(List<MarkerPark> markerParks) {
        // The remove list must be built before getAddParkList, because that call deletes
        // already-drawn parks from markerParks; run the other way, every existing marker would
        // look absent and be removed. For example, with markers for parks A and B and a new list
        // of B and C, A is removed, B is kept and only C is added.
        List<MarkerPark> removeList = getRemoveParkList(markerParks);// 获取需要删除的停车场信息
        Iterator<Marker> iter = OldParkMarkers.iterator();
        while (iter.hasNext()) {
            Marker marker = iter.next();
            MarkerPark markerPark = (MarkerPark) marker.getObject();
            // Markers with no object set are kept.
            if (markerPark != null) {
                int parkId = ((MarkerPark) markerPark).getParkId();
                if (removeList.contains(markerPark) && parkId != focusParkId) {
                    marker.remove();
                    iter.remove();
                }
            }
        }
        List<MarkerPark> addList = getAddParkList(markerParks);// 需要新增的停车场信息
        int count = addList.size();
        for (int i = 0; i < count; i++) {
            MarkerPark markerPark = addList.get(i);
            // Only states 0 and 1 get a marker.
            int state = markerPark.getState();
            if (state == PARK_NOMARL_TYPE) {
                addParkNormalMarker(markerPark);
            } else if (state == POWER_NORMAL_TYPE) {
                addPowerNormalMarker(markerPark);
            }
        }
        // The listener is called after every drawPark, even when nothing was added or removed.
        if (mOnDrawParkMarkerListener != null) {
            mOnDrawParkMarkerListener.onClearMarker();
        }
    }

    /***
     * 显示普通停车场
     *
     * @param markerPark
     */
    @SuppressWarnings("ResourceType")
    private void addParkNormalMarker(MarkerPark markerPark) {
        int id = markerPark.getParkId();
        double day15 = markerPark.getDay15();
        // Such parks are neither drawn nor given a cached price.
        if (day15 != 0 && day15 != -1) {// 免费和价格未知，不显示
            String textprice = getParkTextPrice(id, day15);
            MarkerOptions markerOptions = new MarkerOptions();
            TextView textView = new TextView(mContext);
            textView.setText(textprice);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);// sp
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(6, 0, 0, 33);
            textView.setBackgroundResource(R.mipmap.icon_default_park_1_n);
            // The TextView is rendered into a fixed bitmap, so showing a different look needs a
            // new icon, as setMarkerIconPark builds.
            BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(textView);
            markerOptions.position(new LatLng(markerPark.getLat(), markerPark.getLng())).icon(markerIcon).title(mParkTitle)
                    .zIndex(1000.0F);
            Marker marker = aMap.addMarker(markerOptions);
            marker.setObject(markerPark);
            OldParkMarkers.add(marker);
            // Visibility is set once here: hidden while MainActivity.mTrafficSwitch is on, shown
            // otherwise.
            if (MainActivity.mTrafficSwitch) {
                marker.setVisible(false);
            } else {
                marker.setVisible(true);
            }
        }
    }

    private void addPowerNormalMarker(MarkerPark markerPark) {
        double lat = markerPark.getLat();
        double lng = markerPark.getLng();
        LatLng location = new LatLng(lat, lng);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(location);
        markerOption.title(mPowerTitle);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_default_power_n));
        markerOption.zIndex(1000.0F);
        Marker marker = aMap.addMarker(markerOption);
        marker.setObject(markerPark);
        OldParkMarkers.add(marker);
        if (MainActivity.mTrafficSwitch) {
            marker.setVisible(false);
        } else {
            marker.setVisible(true);
        }
    }

    /****
     * 获取需要新增加的停车场列表
     *
     * @param markerParks
     * @return
     */
    private List<MarkerPark> getAddParkList(List<MarkerPark> markerParks) {
        // Removes from the given list every park that already has a marker and returns that same
        // list, so the caller's list is changed in place. For example, with markers for A and B
        // and an input of B and C, the list becomes just C.
        int count = OldParkMarkers.size();
        for (int i = 0; i < count; i++) {
            Marker marker = OldParkMarkers.get(i);
            MarkerPark markerPark = (MarkerPark) marker.getObject();
            if (markerParks.contains(markerPark)) {// 已经添加
                markerParks.remove(markerPark);// 去重
            }
        }
        return markerParks;
    }

    /****
     * 获取需要删除的停车场列表
     *
     * @param secondPark
     * @return
     */
    private List<MarkerPark> getRemoveParkList(List<MarkerPark> secondPark) {
        // Collects the MarkerPark of each existing marker that the new list does not contain,
        // using MarkerPark's equals.
        int count = OldParkMarkers.size();
        List<MarkerPark> removeList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Marker marker = OldParkMarkers.get(i);
            MarkerPark markerPark = (MarkerPark) marker.getObject();
            if (!secondPark.contains(markerPark)) {
                removeList.add(markerPark);
            }
        }
        return removeList;
    }

    /***
     * 获取停车场价格
     *
     * @param id
     * @param day15
     * @return
     */
    public String getParkTextPrice(int id, double day15) {
        // The label is StringUtils.getRound of day15 times 4; with day15 at 2.5 the product is 10.
        // A result of 0 is raised to 1, so a drawn park never shows 0. The text is also cached
        // under the park id.
        int feehour = StringUtils.getRound(day15 * 4);
        if (feehour == 0) {// 不免费
            feehour = 1;
        }
        String text = "" + feehour;
        iconParkMap.put(id, text);
        return text;
    }

    /**
     * 对停车圈图片进行操作
     *
     * @param id
     * @param text
     * @param type 0标识从缓存读取，1标识将图片添加到缓存中，2标识清除缓存
     */
    public String doIconParkMap(Integer id, String text, int type) {
        // Each action runs only when its argument pattern matches: a get needs an id and empty
        // text, a put needs an id and non-empty text, and a clear needs a null id and empty text;
        // otherwise nothing happens. Only a matching get returns a value, which is null if that id
        // was never cached.
        switch (type) {
            case GET_FROM_MEMORY:
                if (id != null && StringUtils.isEmpty(text)) {
                    return iconParkMap.get(id);
                }
                break;
            case PUT_TO_MEMORY:
                if (id != null && !StringUtils.isEmpty(text)) {
                    iconParkMap.put(id, text);
                }
                break;
            case CLEAR_MEMORY:
                if (id == null && StringUtils.isEmpty(text)) {
                    iconParkMap.clear();
                }
                break;
        }
        return null;
    }

    public interface onDrawParkMarkerListener {
        void onClearMarker();
    }

    /**
     * A type of 0 picks the _d icon and 1 the _n icon, for both parks and charging points; any
     * other type gives a normal park a text icon with no background and leaves a charging point
     * unchanged.
     */
    public void setMarkerIconPark(Marker marker, int type) {
        Object o = marker.getObject();
        if (o instanceof MarkerPark) {
            MarkerPark markerPark = (MarkerPark) o;
            int state = markerPark.getState();
            if (state == PARK_NOMARL_TYPE) {
                int id = markerPark.getParkId();
                // Reuses the cached price text; if none was cached it is null, the label is empty
                // and the put below is skipped.
                String textprice = doIconParkMap(id, null, GET_FROM_MEMORY);
                TextView textView = new TextView(mContext);
                textView.setText(textprice);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);// sp
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(6, 0, 0, 33);
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                if (type == 0) {
                    textView.setBackgroundResource(R.mipmap.icon_default_park_1_d);
                } else if (type == 1) {
                    textView.setBackgroundResource(R.mipmap.icon_default_park_1_n);
                }
                marker.setIcon(BitmapDescriptorFactory.fromView(textView));
                doIconParkMap(id, textprice, 1);
            } else if (state == POWER_NORMAL_TYPE) {
                if (type == 0) {
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_default_power_d));
                } else if (type == 1) {
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_default_power_n));
                }
            }
        }

    }

}
