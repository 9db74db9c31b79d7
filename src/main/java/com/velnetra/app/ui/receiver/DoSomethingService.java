package com.velnetra.app.ui.receiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.velnetra.app.ui.bean.TargetEntry;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.TokenUtil;
import com.litesuits.orm.LiteOrm;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DoSomethingService extends IntentService {

    private static final String ACTION_LATLNG = "com.velnetra.app.ui.receiver.action.LATLNG";
    public static final String EXTRA_LAT_PARAM = "extra.lat.param";
    public static final String EXTRA_LNG_PARAM = "extra.lng.param";
    private ScheduledExecutorService executor;
    private LiteOrm liteOrm;
    private Context mContext;
    private AppContext mAppContext;
    private MyBinder myBinder = new MyBinder();

    public DoSomethingService() {
        super("DoSomethingService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mAppContext = (AppContext) getApplication();
        liteOrm = LiteOrmUtil.getInstance(mContext).getLiteOrm();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    public class MyBinder extends Binder {
        public DoSomethingService getDoSomethingService() {
            return DoSomethingService.this;
        }

        public void startTask() {
            executeFixedRate();
        }
    }

    /**
     * Starts this service to perform action LatLng with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public void startActionLatLng(Context context, double lat, double lng) {
        Intent intent = new Intent(context, DoSomethingService.class);
        intent.setAction(ACTION_LATLNG);
        intent.putExtra(EXTRA_LAT_PARAM, lat);
        intent.putExtra(EXTRA_LNG_PARAM, lng);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LATLNG.equals(action)) {
                final double lat = intent.getDoubleExtra(EXTRA_LAT_PARAM, 0.0);
                final double lng = intent.getDoubleExtra(EXTRA_LNG_PARAM, 0.0);
                handleActionLatLng(lat, lng);
            }
        }
    }

    /**
     * Handle action LatLng in the provided background thread with the provided
     * parameters.
     */
    private void handleActionLatLng(double lat, double lng) {
        if (lat != 0.0 && lng != 0.0) {
            TargetEntry targetEntry = new TargetEntry();
            targetEntry.setLat(lat);
            targetEntry.setLng(lng);
            saveTarget(targetEntry);
        }
    }

    private void saveTarget(TargetEntry targetEntry) {
        try {
            liteOrm.save(targetEntry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delTarget() {
        try {
            liteOrm.deleteAll(TargetEntry.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<TargetEntry> getTargetList() {
        List<TargetEntry> targetEntryList = null;
        try {
            targetEntryList = liteOrm.query(TargetEntry.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetEntryList;
    }

    private String getTargetStringBuffer(List<TargetEntry> targetEntryList) {
        StringBuffer sb = new StringBuffer();
        int n = targetEntryList.size();
        for (int i = 0; i < n; i++) {
            TargetEntry targetEntry = targetEntryList.get(i);
            double lat = targetEntry.getLat();
            double lng = targetEntry.getLng();
            sb.append(lng)
                    .append(",")
                    .append(lat)
                    .append(",");
        }
        String param = sb.toString();
        if (param.endsWith(",")) {
            param = param.substring(0, param.length() - 1);
        }
        return param;
    }


    public void executeFixedRate() {
        executor = Executors.newScheduledThreadPool(1);
        executor.scheduleAtFixedRate(new UploadKeptCentres(), 1000, 15 * 1000,
                TimeUnit.MILLISECONDS);
    }

    class UploadKeptCentres implements Runnable {

        @Override
        public void run() {
            List<TargetEntry> targetEntryList = getTargetList();
            if (!ListUtils.isEmpty(targetEntryList)) {
                String sb = getTargetStringBuffer(targetEntryList);
                Logger.init().i("sb:" + sb);
                if (!TextUtils.isEmpty(sb)) {
                    Request<String> request = NoHttp.createStringRequest("http://app-server.example/service/appCenterV50", RequestMethod.POST);
                    request.add("token", TokenUtil.getIntance(mContext).getTokenId());
                    request.add("type", "16");
                    request.add("userLatLng", sb);
                    request.add("phone", mAppContext.getPhone());
                    CallServer.getRequestInstance().add(mContext, 0, request, null, true, false, false);
                    delTarget();
                }
            }

        }
    }

}
