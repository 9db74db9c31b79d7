/*
 * Shows the list of cities available for offline map download, fetched from the server and cached
 * in the local database so the list can be rebuilt when the request fails. initVariable creates
 * the OfflineMapManager with this activity as its download listener and starts the request. The
 * success callback parses the reply, swaps in cityList, builds the adapter and rewrites the cache,
 * while the failure callback reads the cache back. The manager reports through onDownload,
 * onCheckUpdate and onRemove, which post messages to handler so the adapter is redrawn through it.
 * cityList, adapter and amapManager are shared by all of these paths, and the manager is paused
 * and destroyed in onDestroy.
 */
package com.velnetra.app.ui.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.MapView;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.OfflineMapAdapter;
import com.velnetra.app.ui.bean.OfCity;
import com.velnetra.app.ui.bean.OfflineCity;
import com.velnetra.app.ui.common.base.BaseActivity;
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

    /**
     * Message code that onCheckUpdate and onRemove post, written there as the literal 1; handler's
     * switch has no case for it, so those messages reach the default branch.
     */
    private final static int SHOW_MSG = 1;
    private final static int UPDATE_LIST = 0;// 控制adapter更新界面
	private MapView mapView;
    private OfflineMapManager amapManager = null;// 离线地图下载控制器
	private OfflineMapAdapter adapter;

    @Bind(R.id.listView)
    ListView listView;

    /**
     * Cities shown in the list and walked by the clear button; a status-0 reply replaces it
     * outright, while reading the cache appends to it.
     */
    private List<OfflineCity.City> cityList = new ArrayList<OfflineCity.City>();
    /**
     * Reply handler for the city-list request: a non-empty body goes to paresOfflineData and an
     * empty one is dropped, while a failure shows a toast and falls back to the cached cities.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (!TextUtils.isEmpty(data))
                paresOfflineData(data);
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            ToastUtil.showToast(context, R.string.network_not_connected);
            parseFromDb();
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.activity_offlinemap_new;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
        initTitleBar("离线地图", R.mipmap.back);
    }

    @Override
    protected void setListensers() {

    }

    @Override
    protected void initVariable() {
        // The manager is built with this activity as listener so its progress arrives in
        // onDownload, onCheckUpdate and onRemove; it must exist before the request is sent because
        // the adapter built from the reply is handed amapManager.
        mapView = new MapView(this);
        amapManager = new OfflineMapManager(this, this);
        initData();
    }

    @Override
    public void initTitleBar(String title, int drawableid) {
        mHeaderLayout =  (HeaderLayout) findViewById(R.id.tv_header);
        if (mHeaderLayout != null) {
            mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
            mHeaderLayout.setTitleLeftImageButton(title, drawableid,
                    new HeaderLayout.onLeftImageButtonClickListener() {
                        @Override
                        public void onClick() {
                            defaultFinish();
                            overridePendingTransition(R.anim.push_right_in,
                                    R.anim.push_right_out);

                        }
                    });
            // The header is initialised once per style, first for the left back button and then
            // for the right text, so both controls get set up.
            mHeaderLayout.init(HeaderLayout.HeaderStyle.RIGHT_TEXT);
            mHeaderLayout.setRightText("清除", new HeaderLayout.onRightTextClickListener() {
                @Override
                public void onClick() {
                    Utils.MobBuriedPoint(context,"19");
                    // Clearing removes each listed city from the offline map manager by its name
                    // plus the suffix 市, so a city stored as X is removed as X市; with an empty
                    // list nothing happens.
                    if(!ListUtils.isEmpty(cityList)) {
                        for (int i = 0; i < cityList.size(); i++) {
                            OfflineCity.City city = cityList.get(i);
                            String cityName = city.getCity()+"市";
                            amapManager.remove(cityName);
                        }
                    }
                }
            });
        }

    }

    /**
     * Sends phone number, token and a fixed type value under request code UPDATE_LIST; the reply
     * arrives in callback.
     */
    private void initData() {
        Request<String> request = NoHttp
                .createStringRequest("http://api.example/AppV30/offLineV50");
        request.add("phone", appContext.getPhone());
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", "16");
        CallServer.getRequestInstance().add(context, UPDATE_LIST, request, callback, true, true,true);

    }

    /**
     * 获得Map城市列表
     *
     * @param data
     */
    private void paresOfflineData(String data) {

        // Status 0 always replaces cityList, but the adapter and the cache are only rebuilt when
        // the new list is non-empty; any other status shows the server's text, and a parse error
        // is swallowed so the screen stays as it was.
        try {
            OfflineCity offlineCity = JSON.parseObject(data, OfflineCity.class);
            if (offlineCity != null) {
                if (offlineCity.getStatus() == 0) {
                    cityList = offlineCity.getAddrArray();
                    if (!ListUtils.isEmpty(cityList)) {
                        adapter = new OfflineMapAdapter(context, amapManager,cityList);
                        listView.setAdapter(adapter);
                        saveData();
                    }
                }
                else {
                    ToastUtil.showToast(context,offlineCity.getText());
                }
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Fallback for a failed request: each stored OfCity row becomes a City with its name and load
     * flag, is appended to cityList and shown; an empty table leaves the list untouched, and
     * errors only print a stack trace.
     */
    private void parseFromDb() {
        try {
            List<OfCity> ofCityList = mLiteOrm.query(OfCity.class);
            if(!ListUtils.isEmpty(ofCityList)) {
                for (int i = 0; i < ofCityList.size(); i++) {
                    OfCity ofCity = ofCityList.get(i);
                    OfflineCity.City city = new OfflineCity.City();
                    city.setCity(ofCity.getCityName());
                    city.setLoadOffon(ofCity.getLoadOffon());
                    cityList.add(city);
                }
                if (!ListUtils.isEmpty(cityList)) {
                    adapter = new OfflineMapAdapter(context, amapManager,cityList);
                    listView.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the cache with the current list: all OfCity rows are deleted first, then one row
     * per city is saved with its name and load flag, so the table mirrors the last successful
     * reply.
     */
    private void saveData() {
        deleteDb();
        for (int i = 0; i < cityList.size(); i++) {
            OfflineCity.City city = cityList.get(i);
            String name = city.getCity();
            int load = city.getLoadOffon();
            OfCity ofCity = new OfCity();
            ofCity.setLoadOffon(load);
            ofCity.setCityName(name);
            saveDb(ofCity);
        }
    }

    private void deleteDb() {
        try {
            mLiteOrm.deleteAll(OfCity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are printed and not rethrown, so saveData carries on with the next city.
     */
    private void saveDb(OfCity ofCity) {
        try {
            mLiteOrm.save(ofCity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param status  状态码
     * @param completeCode   下载进度 0 - 100
     * @param downName 地名名称
     */
    @Override
    public void onDownload(int status, int completeCode, String downName) {
        // Only pause (logged with its percentage) and network error (toast plus pausing the
        // manager) get special handling; every status, these included, ends with an UPDATE_LIST
        // message so the list redraws the progress.
        switch (status) {
        case 3:// 暂停
            Log.d("amap-pause", "pause: " + completeCode + "%," + downName);
            break;
        case 101:// 网络异常
            ToastUtil.showToast(context,"网络异常");
            amapManager.pause();
            break;
        default:
            break;
        }
        handler.sendEmptyMessage(UPDATE_LIST);
    }

    /**
     * 更新
     * hasNew 是否有新版本
     * name 名称
     */
    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
        // Posts the result as a what=1 message carrying a text summary, for example "CheckUpdate
        // name : true".
        final Message message = new Message();
        message.what = 1;
        message.obj = "CheckUpdate " + name + " : " + hasNew;
        handler.sendMessage(message);
    }

    /**
     * 删除
     * name 名称
     * describe 详情
     */
    @Override
    public void onRemove(boolean success, String name, String describe) {
        // Redraws the list first, then posts a what=1 summary of the removal result and its
        // description.
        handler.sendEmptyMessage(UPDATE_LIST);

        final Message message = new Message();
        message.what = 1;
        message.obj = "onRemove " + name + " : " + success + " , " + describe;
        handler.sendMessage(message);
    }

    /**
     * Handles posted messages: UPDATE_LIST redraws the adapter once one has been built, other
     * codes fall through; returning false means this Handler.Callback does not mark the message as
     * handled.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
            case UPDATE_LIST:
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                break;

            }
            return false;
        }
    });


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is paused before it is destroyed; mapView is destroyed here because
        // initVariable created it.
        if (amapManager != null) {
            amapManager.pause();
            amapManager.destroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }

    }


}
