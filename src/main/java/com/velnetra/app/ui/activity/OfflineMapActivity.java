/*
 * Shows the cities offered for offline map download and keeps a local copy of that list. On start
 * it requests the city list from the server. A successful reply with status 0 replaces cityList,
 * creates the OfflineMapManager and adapter, and rewrites the OfCity table; a failed request
 * rebuilds the list from that table instead. The activity is the manager's download listener, and
 * its callbacks post UPDATE_LIST to the handler, which redraws the adapter. The title bar's right
 * button removes each listed city's offline data, and onDestroy pauses and destroys the manager.
 */
package com.velnetra.app.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.MapView;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.OfflineMapAdapter;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.OfCity;
import com.velnetra.app.ui.bean.OfflineCity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.Utils;
import com.velnetra.app.ui.utils.WeakHandler;
import com.velnetra.app.ui.view.HeaderLayout;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapActivity extends BaseActivity implements
        OfflineMapManager.OfflineMapDownloadListener {
    private MapView mapView;
    private ListView listView;
    private OfflineMapAdapter adapter;
    private OfflineMapManager amapManager = null;
    private static final int UPDATE_LIST = 0;
    private static final int SHOW_MSG = 1;
    /**
     * A successful but empty body is ignored and the list stays empty; only a failed request falls
     * back to the stored rows.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            if (!TextUtils.isEmpty(result)) {
                paresOfflineData(result);
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception,
                             int responseCode, long networkMillis) {
            ToastUtil.showToast(context, R.string.network_not_connected);
            parseFromDb();
        }
    };

    /**
     * Only UPDATE_LIST has an effect here; the null check covers callbacks that arrive before any
     * list has been loaded and bound.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LIST:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Shared by the adapter, the clear button and saveData; paresOfflineData replaces this
     * reference, while parseFromDb appends to it.
     */
    private List<OfflineCity.City> cityList = new ArrayList<OfflineCity.City>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_offlinemap_new;
    }

    @Override
    protected void findViews() {
        initTitleBar("离线地图", R.mipmap.back);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void setListensers() {

    }

    @Override
    public void initTitleBar(String title, int drawableid) {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.tv_header);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
        mHeaderLayout.setTitleLeftImageButton(title, drawableid, new HeaderLayout.onLeftImageButtonClickListener() {
            @Override
            public void onClick() {
                defaultFinish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
        mHeaderLayout.init(HeaderLayout.HeaderStyle.RIGHT_TEXT);
        mHeaderLayout.setRightText("清除",
                new HeaderLayout.onRightTextClickListener() {
                    @Override
                    public void onClick() {
                        Utils.MobBuriedPoint(context,"19");
                        // Removal goes through amapManager, which is only created once a non-empty
                        // list has been bound.
                        if (!ListUtils.isEmpty(cityList)) {
                            for (int i = 0; i < cityList.size(); i++) {
                                OfflineCity.City mCity = cityList.get(i);
                                // The manager is addressed by the stored city name with 市
                                // appended, so a stored name X is removed as X市.
                                String mName = mCity.getCity() + "市";
                                amapManager.remove(mName);
                            }
                        }
                    }
                });
    }

    private void init() {
        // The MapView is kept in a field so onDestroy can release it; the list request follows.
        mapView = new MapView(this);
        initData();
    }

    /**
     * 获取离线城市数据
     */
    private void initData() {
        // Sends phone, token and type 10; the reply arrives in callback with what = 0.
        Request<String> request = NoHttp.createStringRequest("http://api.example/app/offLineV50");
        request.add("phone", appContext.getPhone());
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", 10);
        CallServer.getRequestInstance().add(context, 0, request, callback, true, true, true);
    }

    /**
     * 解析离线城市数据
     */
    private void paresOfflineData(String result) {
        try {
            // Any exception while parsing or binding is caught without a message, which leaves the
            // screen as it was.
            OfflineCity mOfflineCity = JSON.parseObject(result, OfflineCity.class);
            if (mOfflineCity != null) {
                int mStatus = mOfflineCity.getStatus();
                // Status 0 means success; any other status shows the server's text instead.
                if (mStatus == 0) {
                    // The server list replaces cityList; only a non-empty list creates the manager
                    // and adapter and is saved, so an empty list leaves the stored copy untouched.
                    cityList = mOfflineCity.getAddrArray();
                    if (!ListUtils.isEmpty(cityList)) {
                        amapManager = new OfflineMapManager(this, this);
                        adapter = new OfflineMapAdapter(context, amapManager, cityList);
                        listView.setAdapter(adapter);
                        // Runs after binding, so the table mirrors the last non-empty server list.
                        saveData();
                    }
                } else {
                    ToastUtil.showToast(context, mOfflineCity.getText());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 从数据库解析
     */
    private void parseFromDb() {
        try {
            // Rebuilds City objects from stored rows, copying only the name and loadOffon, and
            // appends them to cityList.
            List<OfCity> mCityList = mLiteOrm.query(OfCity.class);
            if (!ListUtils.isEmpty(mCityList)) {
                for (int i = 0; i < mCityList.size(); i++) {
                    OfCity mCity = mCityList.get(i);
                    OfflineCity.City mCityInfo = new OfflineCity.City();
                    mCityInfo.setCity(mCity.getCityName());
                    mCityInfo.setLoadOffon(mCity.getLoadOffon());
                    cityList.add(mCityInfo);
                }
                if (!ListUtils.isEmpty(cityList)) {
                    amapManager = new OfflineMapManager(this, this);
                    adapter = new OfflineMapAdapter(context, amapManager, cityList);
                    listView.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新数据库
    private void saveData() {
        // The table is cleared first so the saved rows match the new list exactly; each row is
        // saved on its own, and a failing row is printed and skipped without stopping the others.
        deleteDb();
        for (int i = 0; i < cityList.size(); i++) {
            OfflineCity.City mCity = cityList.get(i);
            String mCityName = mCity.getCity();
            int mLoadOffon = mCity.getLoadOffon();
            OfCity mCityInfo = new OfCity();
            mCityInfo.setLoadOffon(mLoadOffon);
            mCityInfo.setCityName(mCityName);
            saveDb(mCityInfo);
        }
    }

    private void deleteDb() {
        try {
            mLiteOrm.deleteAll(OfCity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveDb(OfCity mCityInfo) {
        try {
            mLiteOrm.save(mCityInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        // PAUSE is only logged, and a network error shows a toast and pauses the manager; every
        // status, including those reaching default, then triggers a list refresh so progress shown
        // by the adapter updates.
        switch (status) {
            case OfflineMapStatus.PAUSE:
                Log.d("amap-pause", "pause: " + completeCode + "%," + downName);
                break;
            case OfflineMapStatus.EXCEPTION_NETWORK_LOADING:
                ToastUtil.showToast(context, "网络异常");
                amapManager.pause();
                break;
            default:
                break;
        }
        handler.sendEmptyMessage(UPDATE_LIST);
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
        Message message = new Message();
        message.what = SHOW_MSG;
        message.obj = "CheckUpdate " + name + " : " + hasNew;
        handler.sendMessage(message);

    }

    @Override
    public void onRemove(boolean success, String name, String describe) {
        // The list is refreshed after each removal, whether or not it succeeded.
        handler.sendEmptyMessage(UPDATE_LIST);
        Message message = new Message();
        message.what = SHOW_MSG;
        message.obj = "onRemove " + name + " : " + success + " , " + describe;
        handler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager exists only after a non-empty list was bound, hence the null check; it is
        // paused before being destroyed.
        if (amapManager != null) {
            amapManager.pause();
            amapManager.destroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}
