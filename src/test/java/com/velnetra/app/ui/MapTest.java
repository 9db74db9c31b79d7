package com.velnetra.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.velnetra.app.ui.bean.MarkerPark;
import com.velnetra.app.ui.bean.RLatlng;
import com.velnetra.app.ui.ui.MainActivity;
import com.velnetra.app.ui.ui.SplashActivity;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.view.ParkBottomView;
import com.velnetra.app.ui.view.RoadBottomInfoView;
import com.velnetra.stub.StubBackend;
import com.velnetra.stub.StubBackendRule;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.badgeview.BGABadgeable;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppHost.enableClicks();
        backend.server().reset();
        AppHost.locateBeijing();
        LiteOrmUtil.getInstance(RuntimeEnvironment.getApplication()).getLiteOrm().deleteAll(RLatlng.class); // kept in a static
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The program's start: launcher, guide pages, the map with the road sections around the fix, a road's card. */
    @Test
    public void startsFromTheLauncherAndOpensARoadCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        View go = splash.findViewById(R.id.btn_go_app);
        assertEquals(View.GONE, go.getVisibility());
        ((ViewPager) splash.findViewById(R.id.viewpage)).setCurrentItem(2);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        AppHost.bindServices();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        AMap map = map(main);
        AppHost.waitFor("road markers", () -> marker(map, "警察") != null);
        assertEquals(new LatLng(39.908, 116.4072), marker(map, "我的位置").getPosition());
        assertEquals("39.908,116.4072", lastCall("road").param("lat") + "," + lastCall("road").param("lng"));
        assertEquals("101,102,103,104,105", lastCall("roadLnglat").param("rIds"));
        assertEquals(3, map.getPolylines().size()); // 101, 103 and 105 are lines; 102 and 104 are cameras

        // the status check: the limit banner and red dots as the server answers for this device
        AppHost.waitFor("status check", () -> lastCall("ifupdate") != null);
        assertEquals("https", lastCall("ifupdate").scheme);
        String token = TokenUtil.getIntance(app).getTokenId();
        JSONObject status = JSON.parseObject(AppHost.get("http://service.example/api/sQliteDataUpdV50?param=ifupdate"
                + "&lat=39.908&lng=116.4072&dogparkVersion=1.0&type=16&phone=&token=" + token));
        String showtext = status.getJSONObject("oneObj").getString("showtext");
        AppHost.waitFor("news red dot", () -> badge(main, R.id.zixun_bottom_layout)); // news not yet read on this device
        assertEquals(showtext.isEmpty() ? View.GONE : View.VISIBLE, main.findViewById(R.id.layout_limit_broadcast).getVisibility());
        if (!showtext.isEmpty()) assertEquals(showtext, text(main, R.id.tv_limit_content));
        assertFalse(badge(main, R.id.weizhang_bottom_layout)); // no cars

        Marker police = marker(map, "警察");
        assertEquals(101, ((RLatlng) police.getObject()).getrId());
        map.performMarkerClick(police);
        AppHost.waitFor("road card", () -> "东长安街(南池子—王府井)".equals(text(main, R.id.tv_road_bottom_adress)));
        assertTrue(card(main) instanceof RoadBottomInfoView);
        assertEquals("101", lastCall("roadMapDetail").param("rId"));
        assertEquals("https", lastCall("roadMapDetail").scheme); // token and phone go encrypted

        // like, then dislike: one vote per device, moved from like to dislike
        String owner = "t" + token;
        main.findViewById(R.id.layout_road_zan).performClick();
        AppHost.waitFor("like stored", () -> Integer.valueOf(1).equals(backend.server().store().votes.get("0|101|" + owner)));
        assertEquals("1", text(main, R.id.tv_road_bottom_zan));
        main.findViewById(R.id.layout_road_cai).performClick();
        AppHost.waitFor("dislike stored", () -> Integer.valueOf(2).equals(backend.server().store().votes.get("0|101|" + owner)));
        assertEquals("0", text(main, R.id.tv_road_bottom_zan));
        assertEquals("1", text(main, R.id.tv_road_bottom_cai));
    }

    /** A road card whose detail can't be loaded (the server out of reach) takes its loading view away. */
    @Test
    public void aRoadCardWhoseDetailFailsHidesItsLoading() throws Exception {
        MainActivity main = startMain();
        AMap map = map(main);
        AppHost.waitFor("road markers", () -> marker(map, "警察") != null);
        backend.server().close();
        try {
            map.performMarkerClick(marker(map, "警察"));
            View loading = card(main).findViewById(R.id.ll_loading);
            assertEquals(View.VISIBLE, loading.getVisibility());
            AppHost.waitFor("loading hidden", () -> loading.getVisibility() == View.GONE);
        } finally {
            backend.server().start();
        }
    }

    /** After several returns to the map, a detail screen's refresh (sent while the map is paused) loads the card once. */
    @Test
    public void aRefreshAfterSeveralReturnsLoadsTheRoadCardOnce() {
        MainActivity main = startMain();
        AppHost.waitFor("road markers", () -> marker(map(main), "警察") != null);
        controller.pause().resume().pause().resume().pause();
        main.sendBroadcast(new Intent("com.velnetra.app.ui.REFRESH_BOTTOM_ROAD_INFO").putExtra("id", 101));
        AppHost.waitFor("road card", () -> lastCall("roadMapDetail") != null);
        settle();
        assertEquals(1, calls("roadMapDetail"));
        controller.resume();
    }

    /** Outside the cities with data (010, 021) the map says so and skips the status check; no road is drawn. */
    @Test
    public void outsideTheServedCitiesShowsTheNoDataMessage() {
        AppHost.locate(23.1291, 113.2644, "020", "广州市");
        MainActivity main = startMain();
        AMap map = map(main);
        AppHost.waitFor("the message", () -> "当地数据尚未录入，敬请期待！".equals(lastToast()));
        assertEquals(new LatLng(23.1291, 113.2644), map.getCameraPosition().target);
        AppHost.waitFor("the map's road request", () -> lastCall("road") != null);
        settle();
        assertNull(lastCall("ifupdate"));
        assertNull(lastCall("roadLnglat"));
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(1, map.getMapScreenMarkers().size()); // only "my location"
    }

    /** The road/park switch: car parks from `park` replace the roads; a car park's card with its detail and votes. */
    @Test
    public void switchesToCarParksAndOpensAParkCard() {
        MainActivity main = startMain();
        AMap map = map(main);
        AppHost.waitFor("road markers", () -> marker(map, "警察") != null);
        main.findViewById(R.id.im_park_road_switch).performClick();
        assertEquals("停车场", lastToast());
        assertTrue(map.getPolylines().isEmpty());
        assertNull(marker(map, "警察"));
        map.moveCamera(CameraUpdateFactory.zoomTo(14)); // the user zooms out to see the car parks around
        AppHost.waitFor("park markers", () -> park(map, 1002) != null && park(map, 2001) != null);
        assertEquals("39.908", lastCall("park").param("lat"));
        assertEquals("充电桩", park(map, 2001).getTitle());

        map.performMarkerClick(park(map, 1002));
        AppHost.waitFor("park card", () -> "王府井百货停车场".equals(text(main, R.id.tv_park_bottom_name)));
        assertTrue(card(main) instanceof ParkBottomView);
        assertEquals("1002", lastCall("parkDetail").param("parkId"));
        assertEquals("10元/时", text(main, R.id.tv_park_bottom_referfee)); // 2.5 per 15 minutes
        String owner = "t" + TokenUtil.getIntance(main).getTokenId();
        main.findViewById(R.id.layout_park_cai).performClick();
        AppHost.waitFor("dislike stored", () -> Integer.valueOf(2).equals(backend.server().store().votes.get("1|1002|" + owner)));
        main.findViewById(R.id.layout_park_zan).performClick();
        AppHost.waitFor("like stored", () -> Integer.valueOf(1).equals(backend.server().store().votes.get("1|1002|" + owner)));
        assertEquals("1", text(main, R.id.tv_park_bottom_zan));
        assertEquals("0", text(main, R.id.tv_park_bottom_cai));

        main.findViewById(R.id.im_park_road_switch).performClick();
        assertEquals("违章路段", lastToast());
        assertNull(park(map, 1002));
        AppHost.waitFor("road lines again", () -> !map.getPolylines().isEmpty());
    }

    /** Live traffic hides the data layers; "my location" re-centres without a new status check; share opens its sheet. */
    @Test
    public void trafficMyLocationAndShare() {
        MainActivity main = startMain();
        AMap map = map(main);
        AppHost.waitFor("road markers", () -> marker(map, "警察") != null && lastCall("ifupdate") != null);
        main.findViewById(R.id.im_traffic_switch).performClick();
        assertTrue(map.isTrafficEnabled());
        assertTrue(map.getPolylines().isEmpty());
        AppHost.idle(); // ButterKnife takes one click per frame
        main.findViewById(R.id.im_traffic_switch).performClick();
        assertFalse(map.isTrafficEnabled());
        AppHost.waitFor("roads again", () -> marker(map, "警察") != null);

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.95, 116.35), 15));
        AppHost.idle();
        int statusChecks = calls("ifupdate");
        main.findViewById(R.id.mylocatioin_btn).performClick();
        AppHost.waitFor("back at the fix", () -> map.getCameraPosition().target.equals(new LatLng(39.908, 116.4072)));
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        settle();
        assertEquals(statusChecks, calls("ifupdate"));

        main.findViewById(R.id.share_bottom_layout).performClick();
        View wechat = main.findViewById(R.id.layout_wechat);
        assertNotNull(wechat);
        assertEquals(main.getResources().getDisplayMetrics().widthPixels / 4, wechat.getLayoutParams().width);
        wechat.performClick();
        assertEquals("分享失败，未安装微信客户端", lastToast());
    }

    private MainActivity startMain() {
        AppHost.bindServices();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    static AMap map(Activity main) {
        return ((MapView) main.findViewById(R.id.map)).getMap();
    }

    static Marker marker(AMap map, String title) {
        for (Marker m : map.getMapScreenMarkers()) if (title.equals(m.getTitle())) return m;
        return null;
    }

    private static Marker park(AMap map, int parkId) {
        for (Marker m : map.getMapScreenMarkers()) if (m.getObject() instanceof MarkerPark && ((MarkerPark) m.getObject()).getParkId() == parkId) return m;
        return null;
    }

    private static View card(Activity main) {
        return ((ViewGroup) main.findViewById(R.id.ll_rootView)).getChildAt(0);
    }

    private static boolean badge(Activity main, int id) {
        return ((BGABadgeable) main.findViewById(id)).isShowBadge();
    }

    private static String text(Activity a, int id) {
        return a.findViewById(id) == null ? null : ((TextView) a.findViewById(id)).getText().toString();
    }

    static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static StubBackend.Request lastCall(String param) {
        StubBackend.Request last = null;
        for (StubBackend.Request r : backend.server().calls()) if (param.equals(r.param("param"))) last = r;
        return last;
    }

    private static int calls(String param) {
        int n = 0;
        for (StubBackend.Request r : backend.server().calls()) if (param.equals(r.param("param"))) n++;
        return n;
    }

    /** Lets replies that are on their way arrive. */
    private static void settle() {
        long end = System.currentTimeMillis() + 800;
        AppHost.waitFor("a moment", () -> System.currentTimeMillis() > end);
    }
}
