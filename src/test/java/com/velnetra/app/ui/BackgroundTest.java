package com.velnetra.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.velnetra.app.ui.bean.TargetEntry;
import com.velnetra.app.ui.ui.LoginActivity;
import com.velnetra.app.ui.ui.MainActivity;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.stub.Store;
import com.velnetra.stub.StubBackend;
import com.velnetra.stub.StubBackendRule;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * One stub backend serves the whole class. setUp resets it, so each test starts with an empty
     * store and call log.
     */
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend.server().reset();
        AppHost.enableClicks();
        // Every test starts with a Beijing fix, so the map and the status check have a position.
        AppHost.locateBeijing();
        LiteOrmUtil.getInstance(app).getLiteOrm().deleteAll(TargetEntry.class); // the database object outlives a test method
    }

    @Test
    public void deviceTokenIsMadeOnceRegisteredAndKept() {
        SharedPreferences sp = AppConfig.getSharedPreferences(app);
        String token = new TokenUtil(app).getTokenId(); // a first start: no push id, nothing kept
        // A fresh token is 32 lowercase hex characters.
        assertTrue(token, token.matches("[0-9a-f]{32}"));
        AppHost.waitFor("token kept after registering", () -> token.equals(sp.getString("data_token", "")));
        List<StubBackend.Request> upd = calls("userV50", "tokenUpd");
        assertEquals(1, upd.size());
        assertEquals(token, upd.get(0).param("token"));
        // The first registration has no earlier token to replace.
        assertEquals("", upd.get(0).param("oldtoken"));
        assertNotNull(backend.server().store().devices.get(token));

        assertEquals(token, new TokenUtil(app).getTokenId()); // the next start: the kept token, nothing sent
        AppHost.idle();
        // Still one tokenUpd: a kept token is not registered again.
        assertEquals(1, calls("userV50", "tokenUpd").size());
    }

    @Test
    public void mapCentresAreKeptAndPostedEveryFifteenSeconds() {
        // Bound before the activity starts, so the activity's bindService calls connect.
        AppHost.bindServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        // The status check carries the fix, so its arrival means the location came in.
        AppHost.waitFor("located", () -> !calls("sQliteDataUpdV50", "ifupdate").isEmpty());
        // Robolectric only queues startService intents; this hands them to the bound service
        // objects.
        deliverStartedServices();
        // the service deletes every kept point after an upload: pan only once the fix's centre went up and was deleted
        waitLong("the fix's centre posted", () -> !posted().isEmpty());
        // Panning before this deletion would let the delete also remove the pan's point.
        AppHost.waitFor("the fix's centre deleted", this::noCentreKept);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.914, 116.4105), 17)); // the user pans
        AppHost.idle();
        deliverStartedServices();
        // Points are stored lng,lat: the pan to (39.914, 116.4105) shows up as "116.4105,39.914".
        waitLong("centres posted", () -> posted().endsWith("116.4105,39.914"));
        String token = TokenUtil.getIntance(app).getTokenId();
        StringBuilder sent = new StringBuilder();
        for (StubBackend.Request r : calls("appCenterV50", "")) {
            // Joins each upload's userLatLng in call order, for comparison with the stored paths.
            sent.append(sent.length() == 0 ? "" : ",").append(r.param("userLatLng"));
            assertEquals(token, r.param("token"));
        }
        assertEquals(sent.toString(), posted()); // what was posted is what the server keeps
        // The fix at 39.9080, 116.4072 is stored as "116.4072,39.908".
        assertTrue(posted().startsWith("116.4072,39.908")); // the centre on the location fix first
        // Every stored point's owner is "t" followed by the device token.
        for (Store.Record r : backend.server().store().records("pos")) assertEquals("t" + token, r.owner);
        AppHost.waitFor("kept centres cleared", this::noCentreKept);

        main.findViewById(R.id.im_traffic_switch).performClick(); // in the traffic view no centre is kept
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.92, 116.41), 17));
        AppHost.idle();
        // Panning in this view starts no service, so nothing goes up.
        assertNull(shadowOf(app).peekNextStartedService());
        // Switches back to the normal map view.
        main.findViewById(R.id.im_traffic_switch).performClick();
    }

    @Test
    public void statusCheckAfterTheFixShowsBannerDotsMessagesAndKeepsPlates() throws Exception {
        // Logged in so that the status check carries a phone and the unread chats belong to "me".
        AppHost.login(backend.server(), "13800000001");
        Store store = backend.server().store();
        Store.User me = store.userByPhone("13800000001"), other = new Store.User();
        other.id = store.next();
        other.phone = "13800000002";
        store.users.put(other.id, other);
        // One unread chat from the other user, for the "1" badge.
        addChats(store, other, me, 1);
        AppHost.bindServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitFor("status check", () -> !calls("sQliteDataUpdV50", "ifupdate").isEmpty());
        // Lets the status answer, posted from a worker thread, reach the views.
        AppHost.idle();
        BGABadgeLinearLayout msg = main.findViewById(R.id.ll_new_msg);
        AppHost.waitFor("message count", msg::isShowBadge);
        assertEquals("1", msg.getBadgeViewHelper().getBadgeText());

        // the screen shows what the server answers for this place and user
        StubBackend.Request q = calls("sQliteDataUpdV50", "ifupdate").get(0);
        // Asks the stub with the same lng, lat, token and phone the app sent, so the expected
        // values follow whatever the stub answers.
        JSONObject basis = JSON.parseObject(AppHost.get("http://service.example/api/sQliteDataUpdV50?param=ifupdate&type=16&lng=" + q.param("lng")
                + "&lat=" + q.param("lat") + "&token=" + q.param("token") + "&phone=" + q.param("phone")));
        String banner = basis.getJSONObject("oneObj").getString("showtext");
        // An empty showtext hides the banner; any other text is shown verbatim.
        assertEquals(banner.isEmpty() ? View.GONE : View.VISIBLE, main.findViewById(R.id.layout_limit_broadcast).getVisibility());
        if (!banner.isEmpty()) assertEquals(banner, ((android.widget.TextView) main.findViewById(R.id.tv_limit_content)).getText().toString());
        JSONObject dots = basis.getJSONObject("redDotObj");
        int[] ids = {R.id.weizhang_bottom_layout, R.id.carlimit_bottom_layout, R.id.zixun_bottom_layout, R.id.share_bottom_layout, R.id.more_bottom_layout};
        String[] keys = {"one", "two", "three", "four", "five"};
        for (int k = 0; k < ids.length; k++) {
            // The five bottom tabs take keys "one" to "five" in order. A tab shows its dot only
            // when its count is above zero.
            assertEquals(keys[k], dots.getIntValue(keys[k]) > 0, ((BGABadgeLinearLayout) main.findViewById(ids[k])).isShowBadge());
        }
        List<String> plates = new ArrayList<>();
        for (Object c : basis.getJSONArray("cityArray")) plates.add(((JSONObject) c).getString("cityName"));
        assertFalse(plates.isEmpty());
        // The plates are kept as the city names joined by commas, in server order.
        assertEquals(String.join(",", plates), AppConfig.getSharedPreferences(app).getString("province.key", ""));

        // more than 99 unread: "99+"; then the phone logs in elsewhere: back to the login screen
        addChats(store, other, me, 99);
        // With 100 unread, the badge caps at "99+". The broadcast makes the app run the status
        // check again.
        app.sendBroadcast(new Intent("com.velnetra.app.ui.REFRESH_SERVER_ACTION"));
        AppHost.waitFor("99+", () -> "99+".equals(msg.getBadgeViewHelper().getBadgeText()));
        // Registering the same phone under another token takes the login away from this device.
        AppHost.get("http://service.example/api/userV50?param=getCheckNumber&type=16&token=another-device&phone=13800000001");
        AppHost.get("http://service.example/api/userV50?param=register&type=16&token=another-device&phone=13800000001&checkNum="
                + backend.server().lastCode("13800000001"));
        app.sendBroadcast(new Intent("com.velnetra.app.ui.REFRESH_SERVER_ACTION"));
        AppHost.waitFor("login screen", () -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The kept phone is cleared on the way back to the login screen.
        assertEquals("", AppContext.getInstance().getPhone());
    }

    /**
     * Each chat gets a fresh id, the same content and the current time.
     */
    private static void addChats(Store store, Store.User from, Store.User to, int n) {
        for (int k = 0; k < n; k++) {
            Store.Chat ch = new Store.Chat();
            ch.id = store.next();
            ch.from = from.id;
            ch.to = to.id;
            ch.content = "挪车";
            ch.time = System.currentTimeMillis();
            store.chats.add(ch);
        }
    }

    /** No map centre is kept for the upload service's next upload. */
    private boolean noCentreKept() {
        // An empty table means nothing is waiting for the next upload.
        return LiteOrmUtil.getInstance(app).getLiteOrm().query(TargetEntry.class).isEmpty();
    }

    /** The points the server stored from the centre uploads, in order. */
    private static String posted() {
        StringBuilder sb = new StringBuilder();
        // Joined by commas in store order; "" when nothing was stored.
        for (Store.Record r : backend.server().store().records("pos")) sb.append(sb.length() == 0 ? "" : ",").append(r.fields.get("path"));
        return sb.toString();
    }

    private static List<StubBackend.Request> calls(String segment, String param) {
        List<StubBackend.Request> l = new ArrayList<>();
        for (StubBackend.Request r : backend.server().calls()) {
            // An empty param selects calls whose param value is empty, as with the appCenterV50
            // uploads.
            if (r.segment().equals(segment) && r.param("param").equals(param)) l.add(r);
        }
        return l;
    }

    /** The app's startService calls reach the service objects it is bound to. */
    private void deliverStartedServices() {
        Intent i;
        // Drains the whole queue. Start ids count 1, 2, … within one call.
        for (int id = 1; (i = shadowOf(app).getNextStartedService()) != null; id++) {
            Service s = AppHost.bound(i.getComponent() == null ? null : classOf(i));
            assertNotNull("not bound: " + i, s);
            // Passes a copy, so the service gets its own intent object.
            s.onStartCommand(new Intent(i), 0, id);
        }
    }

    private static Class<? extends Service> classOf(Intent i) {
        try {
            // asSubclass throws ClassCastException when the component is not a Service.
            return Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The upload runs every 15 s of real time on its own thread. */
    private static void waitLong(String what, BooleanSupplier condition) {
        // Up to three waits of 15 s each, about 45 s in all. The third failure is rethrown.
        for (int k = 0; ; k++) {
            try {
                AppHost.waitFor(what, condition);
                return;
            } catch (AssertionError e) {
                if (k == 2) throw e;
            }
        }
    }
}
