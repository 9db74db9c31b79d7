// Stand-in for the AMap SDK class OfflineMapManager. There are no map packages to fetch: the cities come from
// /amap/offline_cities.json, and a download walks on the main thread through WAITING, LOADING (0-100 in steps) and
// UNZIP to SUCCESS, one city at a time, shared by every manager of the process. Each step is reported to the
// listener of the manager that started it. Finished cities are kept in the preferences file "amap_offline".
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfflineMapManager {

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    private static final long STEP_MS = 300;
    private static final int STEP_PERCENT = 20;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static List<OfflineMapCity> cities;
    private static SharedPreferences store;
    /** Downloads not finished, in order; each city with the manager that started it. */
    private static final Map<OfflineMapCity, OfflineMapManager> QUEUE = new LinkedHashMap<OfflineMapCity, OfflineMapManager>();
    private static OfflineMapCity running;

    private final Context context;
    private volatile OfflineMapDownloadListener listener;

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        load(this.context);
    }

    /** The city named, with or without the trailing "市"; null if there is none. */
    public OfflineMapCity getItemByCityName(String name) {
        for (OfflineMapCity c : cities) {
            if (c.getCity().equals(name) || c.getCity().equals(name + "市")) {
                return c;
            }
        }
        return null;
    }

    public void downloadByCityName(String name) throws AMapException {
        OfflineMapCity c = getItemByCityName(name);
        if (c == null) {
            throw new AMapException("no offline map for city " + name);
        }
        download(listOf(c));
    }

    /** Every city of the province; a municipality, or a city name, gives that city. */
    public void downloadByProvinceName(String name) throws AMapException {
        List<OfflineMapCity> found = new ArrayList<OfflineMapCity>();
        for (OfflineMapCity c : cities) {
            if (c.province.equals(name)) {
                found.add(c);
            }
        }
        if (found.isEmpty() && getItemByCityName(name) != null) {
            found.add(getItemByCityName(name));
        }
        if (found.isEmpty()) {
            throw new AMapException("no offline map for province " + name);
        }
        download(found);
    }

    /** Pauses every download of the process. */
    public void pause() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                running = null;
                for (Map.Entry<OfflineMapCity, OfflineMapManager> e : QUEUE.entrySet()) {
                    OfflineMapCity c = e.getKey();
                    if (c.getState() != OfflineMapStatus.PAUSE) {
                        c.set(OfflineMapStatus.PAUSE, c.getcompleteCode());
                        e.getValue().report(OfflineMapStatus.PAUSE, c);
                    }
                }
            }
        });
    }

    /** Resumes the paused downloads. */
    public void restart() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<OfflineMapCity, OfflineMapManager> e : QUEUE.entrySet()) {
                    OfflineMapCity c = e.getKey();
                    if (c.getState() == OfflineMapStatus.PAUSE) {
                        c.set(OfflineMapStatus.WAITING, c.getcompleteCode());
                        e.getValue().report(OfflineMapStatus.WAITING, c);
                    }
                }
                startNext();
            }
        });
    }

    /** Deletes the city's package, or stops its download; onRemove reports whether there was one. */
    public void remove(final String name) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                OfflineMapCity c = getItemByCityName(name);
                boolean had = c != null && c.getState() != OfflineMapStatus.CHECKUPDATES;
                if (had) {
                    QUEUE.remove(c);
                    c.set(OfflineMapStatus.CHECKUPDATES, 0);
                    store.edit().remove(c.getCity()).apply();
                    if (running == c) {
                        running = null;
                        startNext();
                    }
                }
                OfflineMapDownloadListener l = listener;
                if (l != null) {
                    l.onRemove(had, name, had ? "" : "no offline map of " + name + " to remove");
                }
            }
        });
    }

    /** This manager's listener hears nothing more. */
    public void destroy() {
        listener = null;
    }

    private void download(final List<OfflineMapCity> list) throws AMapException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm != null ? cm.getActiveNetworkInfo() : null;
        if (net == null || !net.isConnected()) {
            throw new AMapException("no network connection");
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (OfflineMapCity c : list) {
                    if (c.getState() != OfflineMapStatus.SUCCESS && !QUEUE.containsKey(c)) {
                        QUEUE.put(c, OfflineMapManager.this);
                        c.set(OfflineMapStatus.WAITING, c.getcompleteCode());
                        report(OfflineMapStatus.WAITING, c);
                    }
                }
                startNext();
            }
        });
    }

    private static void startNext() {
        if (running != null) {
            return;
        }
        for (OfflineMapCity c : QUEUE.keySet()) {
            if (c.getState() == OfflineMapStatus.WAITING) {
                running = c;
                c.set(OfflineMapStatus.LOADING, c.getcompleteCode());
                MAIN.postDelayed(new Step(c), STEP_MS);
                return;
            }
        }
    }

    private static final class Step implements Runnable {
        private final OfflineMapCity city;

        Step(OfflineMapCity city) {
            this.city = city;
        }

        @Override
        public void run() {
            OfflineMapManager owner = QUEUE.get(city);
            if (running != city || owner == null) {
                return;
            }
            if (city.getState() == OfflineMapStatus.LOADING) {
                NetworkInfo net = ((ConnectivityManager) owner.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (net == null || !net.isConnected()) {
                    owner.report(OfflineMapStatus.EXCEPTION_NETWORK_LOADING, city);
                } else if (city.getcompleteCode() < 100) {
                    city.set(OfflineMapStatus.LOADING, Math.min(100, city.getcompleteCode() + STEP_PERCENT));
                    owner.report(OfflineMapStatus.LOADING, city);
                } else {
                    city.set(OfflineMapStatus.UNZIP, 100);
                    owner.report(OfflineMapStatus.UNZIP, city);
                }
                MAIN.postDelayed(this, STEP_MS);
            } else if (city.getState() == OfflineMapStatus.UNZIP) {
                QUEUE.remove(city);
                running = null;
                city.set(OfflineMapStatus.SUCCESS, 100);
                store.edit().putBoolean(city.getCity(), true).apply();
                owner.report(OfflineMapStatus.SUCCESS, city);
                startNext();
            }
        }
    }

    private void report(int status, OfflineMapCity c) {
        OfflineMapDownloadListener l = listener;
        if (l != null) {
            l.onDownload(status, c.getcompleteCode(), c.getCity());
        }
    }

    private static List<OfflineMapCity> listOf(OfflineMapCity c) {
        List<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
        list.add(c);
        return list;
    }

    private static synchronized void load(Context context) {
        if (cities != null) {
            return;
        }
        store = context.getSharedPreferences("amap_offline", Context.MODE_PRIVATE);
        List<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
        InputStream in = OfflineMapManager.class.getResourceAsStream("/amap/offline_cities.json");
        if (in != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                JSONArray array = JSON.parseArray(out.toString("UTF-8"));
                for (int i = 0; i < array.size(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    OfflineMapCity c = new OfflineMapCity(o.getString("city"), o.getString("code"),
                            o.getString("province"), o.getLongValue("size"));
                    if (store.getBoolean(c.getCity(), false)) {
                        c.set(OfflineMapStatus.SUCCESS, 100);
                    }
                    list.add(c);
                }
            } catch (IOException e) {
                // no list: no cities
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        cities = list;
    }
}
