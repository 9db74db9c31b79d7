// Stand-in for the AMap SDK class PoiSearch. The place server is replaced by the place list /amap/places.json on the
// class path: a keyword search (every word of the keyword in the name, or else in the address or type) within the
// query's city (city code such as "010" or city name; empty: every city), paged (page numbers from 0), answered on
// the main thread. rCode 0 is success; 1 means the place list could not be read.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {

        final String keyword;
        final String category;
        final String city;
        int pageSize = 20;
        int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            this.category = category == null ? "" : category.trim();
            this.city = city == null ? "" : city.trim();
        }

        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(1, pageSize);
        }

        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(0, pageNum);
        }
    }

    private static JSONArray places;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored here, unlike AMap's PoiSearch, which uses it for its server requests.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int rCode = 0;
                try {
                    result = search(query, loadPlaces());
                } catch (IOException | RuntimeException e) {
                    rCode = 1;
                }
                final PoiResult r = result;
                final int code = rCode;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(r, code);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    private static synchronized JSONArray loadPlaces() throws IOException {
        if (places == null) {
            InputStream in = PoiSearch.class.getResourceAsStream("/amap/places.json");
            if (in == null) {
                throw new IOException("/amap/places.json not on the class path");
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                places = JSON.parseArray(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        }
        return places;
    }

    private static PoiResult search(Query q, JSONArray all) {
        String[] words = q.keyword.toLowerCase(Locale.ROOT).split("\\s+");
        List<JSONObject> byName = new ArrayList<JSONObject>();
        List<JSONObject> byOther = new ArrayList<JSONObject>();
        Map<String, SuggestionCity> elsewhere = new LinkedHashMap<String, SuggestionCity>();
        for (int i = 0; i < all.size(); i++) {
            JSONObject p = all.getJSONObject(i);
            String type = p.getString("type");
            if (!q.category.isEmpty() && (type == null || !type.contains(q.category))) {
                continue;
            }
            boolean inName = containsAll(p.getString("name"), words);
            if (!inName && !containsAll(p.getString("address") + " " + type, words)) {
                continue;
            }
            if (inCity(p, q.city)) {
                (inName ? byName : byOther).add(p);
            } else {
                String city = p.getString("city");
                SuggestionCity s = elsewhere.get(city);
                elsewhere.put(city, new SuggestionCity(city, p.getString("citycode"), s == null ? 1 : s.getSuggestionNum() + 1));
            }
        }
        byName.addAll(byOther);
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        for (int i = q.pageNum * q.pageSize; i < byName.size() && page.size() < q.pageSize; i++) {
            JSONObject p = byName.get(i);
            page.add(new PoiItem(p.getString("id"), new LatLonPoint(p.getDoubleValue("lat"), p.getDoubleValue("lng")),
                    p.getString("name"), p.getString("address"), p.getString("city"), p.getString("district")));
        }
        List<SuggestionCity> suggestions = byName.isEmpty()
                ? new ArrayList<SuggestionCity>(elsewhere.values()) : new ArrayList<SuggestionCity>();
        return new PoiResult(q, page, suggestions);
    }

    private static boolean containsAll(String text, String[] words) {
        String t = text == null ? "" : text.toLowerCase(Locale.ROOT);
        for (String w : words) {
            if (!t.contains(w)) {
                return false;
            }
        }
        return true;
    }

    private static boolean inCity(JSONObject p, String city) {
        if (city.isEmpty() || city.equals(p.getString("citycode"))) {
            return true;
        }
        String name = p.getString("city");
        return name != null && (name.equals(city) || name.equals(city + "市"));
    }
}
