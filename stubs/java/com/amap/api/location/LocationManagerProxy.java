// Stand-in for the AMap SDK class LocationManagerProxy (the old location API), served by AMapLocationClient.
package com.amap.api.location;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private static LocationManagerProxy instance;

    private final Context context;
    private final Map<AMapLocationListener, AMapLocationClient> clients = new HashMap<AMapLocationListener, AMapLocationClient>();

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy(context);
        }
        return instance;
    }

    /** A minTime of 0 or less asks for one fix, otherwise a fix every minTime ms; minDistance is not used. */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        // The provider is ignored as well; the SDK proxy chooses network or GPS positioning by it.
        removeUpdates(listener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(minTime <= 0);
        option.setInterval(minTime);
        AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationOption(option);
        client.setLocationListener(listener);
        clients.put(listener, client);
        client.startLocation();
    }

    public void removeUpdates(AMapLocationListener listener) {
        AMapLocationClient client = clients.remove(listener);
        if (client != null) {
            client.onDestroy();
        }
    }

    public void destory() {
        for (AMapLocationClient client : clients.values()) {
            client.onDestroy();
        }
        clients.clear();
        synchronized (LocationManagerProxy.class) {
            instance = null;
        }
    }
}
