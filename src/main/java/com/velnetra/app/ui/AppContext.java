package com.velnetra.app.ui;

import android.app.Application;
import android.content.SharedPreferences;

import com.amap.api.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.app.ui.utils.Utils;
import com.yolanda.nohttp.NoHttp;

import java.io.File;

/**
 * 全局应用程序类：用户信息、停车状态及界面状态
 */
public class AppContext extends Application {

    /**
     * Null until onCreate runs, so getInstance() must not be called earlier.
     */
    private static AppContext instance;

    /**
     * 本地路况数据库
     */
    public static File dbfile = Constants.dbfile;
    /**
     * 当前登录手机号
     */
    public static String mPhone;
    /**
     * 微信支付订单号
     */
    public static String out_trade_no;

    private String phone;
    private String uImageUrl;
    private String sessionId;
    private boolean hasSession = false;
    private boolean bottomHttp = false;
    private boolean pressHome = false;
    private double lat;
    private double lng;
    private double latVal;
    private double lngVal;
    private LatLng markerLatLng;
    private int parkHour;
    private int parkMinute;
    private int setupNum;
    private int vesionNum;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the process check below, so getInstance() and the user fields work in every
        // process, including those that return early.
        instance = this;
        initAppUser();
        // 其他进程不再初始化第三方库
        if (Utils.isApplicationRepeat(this)) {
            return;
        }
        // NoHttp, LiteOrm and ImageLoader are only set up in a process that gets past the check
        // above.
        NoHttp.initialize(this);
        LiteOrmUtil.getInstance(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * 从SharedPreferences读取用户信息
     */
    public void initAppUser() {
        SharedPreferences sp = AppConfig.getSharedPreferences(this);
        phone = sp.getString(AppConfig.CONF_UPHONE, "");
        uImageUrl = sp.getString(AppConfig.CONF_UIMG, "");
        mPhone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public String getuImageUrl() {
        return uImageUrl;
    }

    public void setuImageUrl(String uImageUrl) {
        this.uImageUrl = uImageUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean getHasSession() {
        return hasSession;
    }

    public void setHasSession(boolean hasSession) {
        this.hasSession = hasSession;
    }

    public boolean getBottomHttp() {
        return bottomHttp;
    }

    public void setBottomHttp(boolean bottomHttp) {
        this.bottomHttp = bottomHttp;
    }

    public boolean getPressHome() {
        return pressHome;
    }

    public void setPressHome(boolean pressHome) {
        this.pressHome = pressHome;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLatVal() {
        return latVal;
    }

    public double getLngVal() {
        return lngVal;
    }

    public LatLng getMarkerLatLng() {
        return markerLatLng;
    }

    public void setMarkerLatLng(LatLng markerLatLng) {
        this.markerLatLng = markerLatLng;
    }

    public int getParkHour() {
        return parkHour;
    }

    public void setParkHour(int parkHour) {
        this.parkHour = parkHour;
    }

    public int getParkMinute() {
        return parkMinute;
    }

    public void setParkMinute(int parkMinute) {
        this.parkMinute = parkMinute;
    }

    /**
     * Writes the static field, so the value is shared by every user of AppContext, not kept per
     * instance.
     */
    public void setOutTradeNo(String outTradeNo) {
        out_trade_no = outTradeNo;
    }

    public int getSetupNum() {
        return setupNum;
    }

    public void setSetupNum(int setupNum) {
        this.setupNum = setupNum;
    }

    public int getVesionNum() {
        return vesionNum;
    }

    public void setVesionNum(int vesionNum) {
        this.vesionNum = vesionNum;
    }
}
