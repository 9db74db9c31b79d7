/*
 * Shows one violation record handed over in the intent extras: four lines of text, a button whose
 * visibility depends on the record's state, and a red marker at the record's location on an AMap
 * map. findViews binds the views and starts the MapView, and initVariable then configures the map
 * before reading the record and filling it in. When the record's coordinate string parses, a
 * marker is added and the camera is animated to it. The lifecycle callbacks forward to the MapView
 * and pair analytics page start and end calls.
 */
package com.velnetra.app.ui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.WzInfo;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 违章地图
 */
public class WzMapActivity extends BaseActivity {
    /**
     * 地图显示
     */
    private MapView mapView;
    /**
     * 地图参数对象
     */
    private AMap aMap;
    /**
     * 保存的状态，供 findViews 中创建地图使用
     */
    private Bundle mSavedState;
    /**
     * 违章信息
     */
    private WzInfo.Msg msg = null;
    @Bind(R.id.tv_wz_time)
    TextView mWzTimeTv;
    @Bind(R.id.tv_wz_why)
    TextView mWzWhyTv;
    @Bind(R.id.tv_wz_address)
    TextView mWzAddressTv;
    @Bind(R.id.tv_wz_chufa)
    TextView mWzChufaTv;
    @Bind(R.id.btn_wzdb)
    TextView mWzdbBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so the field is already set if findViews runs during the
        // base class's onCreate.
        mSavedState = savedInstanceState;
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.map);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wz_map;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
        mapView = (MapView) findViewById(R.id.map); // initVariable (initMap) runs inside super.onCreate
        if (mapView != null) {
            // The MapView receives its onCreate with the saved state here, before initMap asks it
            // for the map.
            mapView.onCreate(mSavedState);
        }
        initTitleBar("违章地图", R.mipmap.back);
    }

    @Override
    protected void setListensers() {
    }

    @Override
    protected void initVariable() {
        initMap();
        init();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The map object is fetched once and reused, and this depends on findViews having already
        // set mapView.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setScaleControlsEnabled(false);
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        // Starts at zoom 17, so the view is already close in even when no marker position is
        // available.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
    }

    /**
     * 上一页面传递过来的参数处理
     * 设置地图 标注点位置
     */
    private void init() {
        // 从上一个页面获取数据
        getMessage();
        if (msg != null) {
            mWzTimeTv.setText(msg.getWzTime());
            mWzWhyTv.setText(msg.getWzDetail());
            mWzAddressTv.setText(msg.getWzAddress());
            mWzChufaTv.setText(msg.getWzChuFa());
            // A state of 0 shows the button, and any other state hides it.
            if (msg.getWzState() == 0) {
                mWzdbBtn.setVisibility(View.VISIBLE);
            } else {
                mWzdbBtn.setVisibility(View.GONE);
            }
            String wzlatlng = msg.getWzLatLng();
            LatLng location = null;
            // 格式为 "经度,纬度"
            if (wzlatlng.contains(",")) {
                String[] arr = TextUtils.split(wzlatlng, ",");
                // For example, "116.40,39.90" splits into two parts and becomes LatLng(39.90,
                // 116.40), because LatLng takes latitude first. A string without a comma, or with
                // more than two parts, leaves location null.
                if (arr.length == 2) {
                    double lng = Double.parseDouble(arr[0]);
                    double lat = Double.parseDouble(arr[1]);
                    location = new LatLng(lat, lng);
                }
            }
            // A null location adds no marker and leaves the camera at the initial zoom.
            setMarker(location);
        }
    }

    /**
     * 视图移动到指定位置
     *
     * @param update
     */
    public void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        // The camera moves with an animation instead of jumping to the new position.
        aMap.animateCamera(update);
    }

    /**
     * 根据地址设置标注对象
     *
     * @param location
     */
    private void setMarker(LatLng location) {
        if (location != null) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(location);
            markerOption.title("违章地点").snippet("");
            markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            aMap.addMarker(markerOption);
            // Centers on the marker at zoom 17 with tilt and bearing both 0, matching the zoom set
            // in initMap.
            changeCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(location, 17, 0, 0)), null);
        }
    }

    /**
     * 获取上一页面传递过来的数据
     */
    private void getMessage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, msg stays null and init fills in nothing.
            msg = (WzInfo.Msg) bundle.getSerializable("wz_message_object");
        }

    }

    @OnClick({R.id.btn_wzdb})
    @Override
    public void onClick(View v) {
        // Only the button's id is handled, and it hands off to the base class's defaultFinish.
        switch (v.getId()) {
            case R.id.btn_wzdb:
                defaultFinish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Page start and end both use the simple class name, so the calls in onPause close the
        // page opened here.
        MobclickAgent.onPageStart(WzMapActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd(WzMapActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map save its own state into the same bundle that comes back to onCreate when
        // the activity is recreated.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded after super.onDestroy, so the MapView's lifecycle ends together with the
        // activity's.
        mapView.onDestroy();
    }

}
