/*
 * Shows one violation, passed as a serialized WzInfo.Msg under "wz_message_object", as text fields
 * and a marker on an AMap map. onCreate binds the MapView and sets a fixed zoom with rotate and
 * tilt gestures off, then init reads the record, fills the views and turns its coordinate string
 * into a marker. The activity's onResume, onPause, onSaveInstanceState and onDestroy are each
 * passed on to the MapView, which the map needs to track its lifecycle.
 */
package com.velnetra.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.WzInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * 显示详细违章信息
 */
public class WzMapActivity extends BaseActivity {

    private AMap aMap;
    private MapView mapView;
    private UiSettings mUiSettings;
    private TextView mWzTimeTv, mWzWhyTv, mWzAddressTv, mWzChufaTv, mWzdbBtn;

    // 违章信息
    private WzInfo.Msg msg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView gets onCreate with the saved state before initMap calls getMap on it.
        mapView.onCreate(savedInstanceState);
        initMap();
        init();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wz_map;
    }

    @Override
    protected void findViews() {
        initTitleBar("违章地图", R.mipmap.back);
        mWzTimeTv = (TextView) findViewById(R.id.tv_wz_time);
        mWzWhyTv = (TextView) findViewById(R.id.tv_wz_why);
        mWzAddressTv = (TextView) findViewById(R.id.tv_wz_address);
        mWzChufaTv = (TextView) findViewById(R.id.tv_wz_chufa);
        mWzdbBtn = ((TextView) findViewById(R.id.btn_wzdb));
    }

    @Override
    protected void setListensers() {
        mWzdbBtn.setOnClickListener(this);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // 设置UI
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setScaleControlsEnabled(false);// 隐藏地图上的比例尺
        mUiSettings.setZoomControlsEnabled(false); // 设置缩放按钮隐藏
        mUiSettings.setRotateGesturesEnabled(false); // 设置地图不可旋转
        mUiSettings.setTiltGesturesEnabled(false);  // 设置地图不可倾斜
        // 控制地图缩放倍数
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
    }

    private void init() {
        getMessage();
        // Without a record the views keep their layout contents and no marker is added.
        if (msg != null) {
            mWzTimeTv.setText(msg.getWzTime());
            mWzWhyTv.setText(msg.getWzDetail());
            mWzAddressTv.setText(msg.getWzAddress());
            mWzChufaTv.setText(msg.getWzChuFa());
            // The button appears only for state 0, and tapping it just closes this screen.
            if (msg.getWzState() == 0) {
                mWzdbBtn.setVisibility(View.VISIBLE);
            } else {
                mWzdbBtn.setVisibility(View.GONE);
            }

            LatLng location = null;
            String wzlatlng = msg.getWzLatLng();
            // The string holds longitude first, e.g. "116.40,39.90" gives LatLng(39.90, 116.40);
            // any other shape leaves location null and no marker is drawn.
            if (wzlatlng.contains(",")) {
                String[] arr = TextUtils.split(wzlatlng, ",");
                if (arr.length == 2) {
                    // 经度
                    double lng = Double.parseDouble(arr[0]);
                    // 纬度
                    double lat = Double.parseDouble(arr[1]);
                    location = new LatLng(lat, lng);
                }
            }
            setMarker(location);
        }
    }


    /**
     * The callback argument is not used, so the camera animates with no notice when it ends.
     */
    public void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        aMap.animateCamera(update);
    }

    /**
     * 在违章地点添加标记，并将可视区域移到该处
     */
    private void setMarker(LatLng location) {
        if (location != null) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(location);
            markerOption.title("违章地点");
            markerOption.snippet("");
            // Hue 0.0 gives the red default marker.
            markerOption.icon(BitmapDescriptorFactory.defaultMarker(0.0F));
            aMap.addMarker(markerOption);
            // Centers on the violation at zoom 17, the same zoom initMap sets, with no tilt and no
            // bearing.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(location, 17, 0, 0));
            changeCamera(cameraUpdate, null);
        }
    }

    private void getMessage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            msg = ((WzInfo.Msg) bundle.getSerializable("wz_message_object"));
        }
    }

    @Override
    public void onClick(View v) {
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
        MobclickAgent.onPageStart(WzMapActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd(WzMapActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    // 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    // 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
