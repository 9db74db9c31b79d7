package com.velnetra.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.litesuits.orm.LiteOrm;
import com.velnetra.app.ui.bean.MarkerPark;
import com.velnetra.app.ui.bean.RLatlng;
import com.velnetra.app.ui.bean.TimerInfo;
import com.velnetra.app.ui.receiver.NormalParkService;
import com.velnetra.app.ui.receiver.WzParkService;
import com.velnetra.app.ui.ui.MainActivity;
import com.velnetra.app.ui.ui.WzDetailActivity;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.stub.Store;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    /**
     * The time zone is JVM-wide, so the zone in place before the test is kept here and tearDown
     * restores it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Started services are kept by class across deliveries, so a later startService reaches the
     * same running instance, as on a device.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> started = new HashMap<>();
    /**
     * Every delivery gets a new start id.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        backend.server().reset();
        AppHost.enableClicks();
        AppHost.locateBeijing();
        AppConfig.clearTimerInfo(RuntimeEnvironment.getApplication()); // the database object outlives a test method
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void roadSideParkingRemindsAndEndsWithTicketFeedback() throws Exception {
        atLocalTime(7, 56, 10); // road 101's tickets rise from hour 7 (13) to hour 8 (22)
        Application app = RuntimeEnvironment.getApplication();
        AppHost.bindServices();
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = ctl.get();
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        AppHost.waitFor("road markers", () -> marker(map, RLatlng.class, 101) != null);
        map.performMarkerClick(marker(map, RLatlng.class, 101));
        AppHost.waitFor("road card", () -> text(main, R.id.btn_road_park_here) != null && main.findViewById(R.id.btn_road_park_here).isShown());
        main.findViewById(R.id.btn_road_park_here).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.tv_road_dialog_checkbox)).setChecked(true);
        confirm.findViewById(R.id.btn_road_dialog_confirm).performClick();
        // Confirming only queues startService, and no service runs until the intents are delivered
        // here.
        deliverStartedServices();
        // Running times under ten seconds show as 00:00:0x.
        AppHost.waitFor("running time on the map", () -> text(main, R.id.tv_road_timeshow).startsWith("00:00:0"));
        AppHost.waitFor("park report", () -> last("park") != null);
        Store.Record parked = last("park");
        // parkType 0 marks a road and parkState 0 marks arrival; car parks send parkType 1, and
        // the leave report sends parkState 1.
        assertEquals("0", parked.fields.get("parkType"));
        assertEquals("101", parked.fields.get("id"));
        assertEquals("0", parked.fields.get("parkState"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Road reminders use notification id 101, and car-park reminders use 102.
        AppHost.waitFor("ticket reminder", () -> shadowOf(nm).getNotification(101) != null);
        Notification n = shadowOf(nm).getNotification(101);
        assertTrue(shadowOf(n).getContentText().toString().contains("下一小时是警察叔叔贴条高发时段"));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // the app restarts (a new process: new service objects); the stored timer carries on
        ctl.pause().stop().destroy();
        AppHost.bindServices();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Delivery runs inside the wait because the resumed screen may start its service only
        // after setup's replies.
        AppHost.waitFor("continued timer", () -> { deliverStartedServices(); return text(again, R.id.tv_road_timeshow).startsWith("00:00:"); });
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_road_circle_time).getVisibility());
        again.findViewById(R.id.layout_road_circle_time).performClick();
        assertEquals("东长安街(南池子—王府井)", text(again, R.id.tv_roadpark_parking_adress));

        // the end: confirm, report leaving, "ticketed" feedback and the road's detail with that result
        again.findViewById(R.id.btn_road_bottom_finish_park).performClick();
        // clickText returns false when no "确定" is found, so the assertion catches a missing
        // confirm.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(text(result, R.id.tv_road_finish_time).startsWith("停车结束！停车"));
        result.findViewById(R.id.btn_road_is_tietiao).performClick();
        AppHost.waitFor("ticket feedback and leave report", () -> last("tie") != null && "1".equals(last("park").fields.get("parkState")));
        assertEquals("0", last("tie").fields.get("tieType"));
        assertEquals("101", last("tie").fields.get("id"));
        Intent detail = shadowOf(again).getNextStartedActivity();
        assertEquals(WzDetailActivity.class.getName(), detail.getComponent().getClassName());
        WzDetailActivity wz = Robolectric.buildActivity(WzDetailActivity.class, detail).setup().get();
        assertEquals("我在东长安街(南池子—王府井)被贴条了！", text(wz, R.id.edittext_content));
        deliverStartedServices();
        // The timer row is removed only after the service gets its stop, so the intents are
        // delivered first.
        AppHost.waitFor("timer cleared", () -> LiteOrmUtil.getInstance(app).getLiteOrm().query(TimerInfo.class).isEmpty());
        // started holds WzParkService only if it was started rather than bound, otherwise get()
        // finds no entry.
        AppHost.waitFor("reminders stopped", () -> shadowOf(started.get(WzParkService.class).get()).isStoppedBySelf());
    }

    @Test
    public void carParkTimerShowsTheFeeAndRemindsThroughTheAlarm() throws Exception {
        atLocalTime(10, 0, 30);
        Application app = RuntimeEnvironment.getApplication();
        AppHost.bindServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        AppHost.waitFor("located", () -> marker(map, RLatlng.class, 101) != null);
        main.findViewById(R.id.im_park_road_switch).performClick();
        // At the start location only road markers show; after the switch, moving the camera loads
        // the car-park markers for the new view.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9090, 116.4130), 17)); // the user pans to the car park
        AppHost.waitFor("park markers", () -> marker(map, MarkerPark.class, 1001) != null);
        map.performMarkerClick(marker(map, MarkerPark.class, 1001));
        AppHost.waitFor("park card", () -> "东方广场地下停车场".equals(text(main, R.id.tv_park_bottom_name)));
        main.findViewById(R.id.btn_park_park_here).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.tv_road_dialog_checkbox)).setChecked(true);
        confirm.findViewById(R.id.btn_road_dialog_confirm).performClick();
        // Taken right after confirming, so the alarm's first trigger is measured from about the
        // timer's start.
        long startedAt = System.currentTimeMillis();
        deliverStartedServices();
        AppHost.waitFor("fee and time on the map", () -> text(main, R.id.tv_park_circle_time).startsWith("00:00:0"));
        assertEquals("¥3.0", text(main, R.id.tv_park_circle_fee)); // the first 15 minutes at 3.0
        AppHost.waitFor("park report", () -> last("park") != null);
        assertEquals("1", last("park").fields.get("parkType"));
        assertEquals("1001", last("park").fields.get("id"));
        assertEquals("0", last("park").fields.get("parkState"));

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(60 * 60_000L, alarm.getIntervalMs());
        // The timer started at 10:00:30 and the trigger is at 10:55:00, which is 54 min 30 s later
        // and inside the checked range.
        long first = alarm.getTriggerAtMs() - startedAt; // 55 minutes on, at a whole minute (10:55:00)
        assertTrue(first > 54 * 60_000L && first <= 55 * 60_000L);
        // 55 minutes pass: the timer's start lies that far back, and the alarm goes off
        LiteOrm orm = LiteOrmUtil.getInstance(app).getLiteOrm();
        TimerInfo info = orm.query(TimerInfo.class).get(0);
        // The fee comes from the stored start, so moving the start back 55 minutes makes the
        // service see 55 minutes parked.
        info.setStartCurrentTimeMillis(info.getStartCurrentTimeMillis() - 55 * 60_000L);
        orm.update(info);
        atLocalTime(10, 55, 0);
        alarm.operation.send();
        deliverStartedServices();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(102);
        // 55 minutes are four started quarters, so 4 × 3.0 = 12.0.
        assertEquals("主人，您已停放快1小时，费用大约12.0元", shadowOf(n).getContentText().toString());

        // the end: confirm, the summary with the fee, the report of leaving
        main.findViewById(R.id.btn_park_bottom_finish_park).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals("停车结束！总时长55分钟，费用约为12.0元", text(ShadowDialog.getLatestDialog(), R.id.tv_park_finish_time));
        AppHost.waitFor("leave report", () -> "1".equals(last("park").fields.get("parkState")));
        deliverStartedServices();
        AppHost.waitFor("timer cleared", () -> orm.query(TimerInfo.class).isEmpty());

        // parked at a road later: the car park's alarm, if still set, must not remind of that
        TimerInfo road = new TimerInfo();
        // Style 1 marks a road timer keyed by WzId, and style 2 marks a car-park timer keyed by
        // ParkId.
        road.setStyle(1);
        road.setWzId(101);
        road.setStartCurrentTimeMillis(System.currentTimeMillis());
        orm.save(road);
        nm.cancelAll();
        // The old alarm fires again while a road timer is stored, so no car-park reminder is shown
        // and the alarm is cancelled.
        alarm.operation.send();
        deliverStartedServices();
        assertNull(shadowOf(nm).getNotification(102));
        assertNull(shadowOf(am).peekNextScheduledAlarm());
    }

    @Test
    public void carParkTimerSurvivesARestartChargesStartedQuartersAndStopsRemindingAtTen() throws Exception {
        atLocalTime(21, 10, 0);
        Application app = RuntimeEnvironment.getApplication();
        LiteOrm orm = LiteOrmUtil.getInstance(app).getLiteOrm();
        TimerInfo kept = new TimerInfo(); // what the app stored 31 minutes ago, before it was closed
        kept.setStyle(2);
        kept.setParkId(1001);
        kept.setAddress("东方广场地下停车场");
        kept.setFee15(3.0);
        kept.setCheckBox(true);
        kept.setIsPark(true);
        // With 31 minutes gone, the screen resumes at 00:31 and charges ceil(31 / 15) = 3
        // quarters, so 3 × 3.0 = 9.0.
        kept.setStartCurrentTimeMillis(System.currentTimeMillis() - 31 * 60_000L);
        orm.save(kept);
        AppHost.bindServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitFor("continued timer", () -> { deliverStartedServices(); return text(main, R.id.tv_park_circle_time).startsWith("00:31:"); });
        assertEquals("¥9.0", text(main, R.id.tv_park_circle_fee)); // 31 minutes: three started quarters (of the day price)
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_park_circle_time).getVisibility());

        // the reminder alarm comes at 22:05: nothing is shown, the alarm and the service end
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        // At 22:05 the service shows nothing, cancels the alarm and stops itself.
        atLocalTime(22, 5, 0);
        alarm.operation.send();
        deliverStartedServices();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(102));
        assertNull(shadowOf(am).peekNextScheduledAlarm());
        // NormalParkService reached the app through the started map, not through binding.
        assertTrue(shadowOf(started.get(NormalParkService.class).get()).isStoppedBySelf());
    }

    @Test
    public void roadRemindersEndAfterTwentyFour() {
        atLocalTime(9, 0, 0);
        // The service is only created, and the loop calls its tick directly without startCommand.
        ServiceController<WzParkService> sc = Robolectric.buildService(WzParkService.class).create();
        // It is still running before each of the 25 ticks and stopped after them, so the 25th tick
        // ends it.
        for (int k = 0; k < 25; k++) {
            assertFalse("stopped after " + k, shadowOf(sc.get()).isStoppedBySelf());
            // The hours go 9, 11, …, wrap past midnight and end at 9 again; a 9:55 tick ran first
            // without stopping the service, so the count ends it, not the hour.
            atLocalTime((9 + 2 * k) % 24, 55, 0); // the service's tick at :55:00 of another hour
            sc.get().StartWzPark();
        }
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
    }

    // ---------------------------------------------------------------- host: clock, services

    /** The device's wall clock shows this time of day now (by its time zone, within +-12 h of UTC). */
    private static void atLocalTime(int h, int m, int s) {
        // now is the milliseconds since UTC midnight. For 07:56:10 wanted at 02:00:00 UTC, the
        // offset is +5 h 56 min 10 s and the label reads GMT+05:56.
        long day = 24 * 3600_000L, now = System.currentTimeMillis() % day;
        long offset = Math.floorMod(((h * 60L + m) * 60 + s) * 1000 - now, day);
        // Offsets over 12 h go to the negative side: 20:00 wanted at 02:00 UTC gives 18 h, which
        // becomes −6 h.
        if (offset > day / 2) offset -= day;
        long min = offset / 60_000;
        // The raw offset in milliseconds, seconds included, sets the clock, while the label drops
        // the seconds; the zone has no daylight saving.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, String.format("GMT%s%02d:%02d", min < 0 ? "-" : "+", Math.abs(min) / 60, Math.abs(min) % 60)));
    }

    /** What the system does with the app's startService calls: the bound object or a running (else new) service gets it. */
    private void deliverStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            i = new Intent(i); // the system hands a service a copy
            // This mirrors the system, which refuses implicit service intents.
            if (i.getComponent() == null && i.getPackage() == null) throw new IllegalArgumentException("Service Intent must be explicit: " + i);
            ResolveInfo ri = app.getPackageManager().resolveService(i, 0);
            assertNotNull("no service for " + i, ri);
            Class<? extends Service> c;
            try {
                c = Class.forName(ri.serviceInfo.name).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // A bound instance gets onStartCommand directly, so a single object handles both
            // binding and starts.
            Service bound = AppHost.bound(c);
            if (bound != null) {
                bound.onStartCommand(i, 0, ++startId);
            } else {
                ServiceController<? extends Service> sc = started.get(c);
                // A service that stopped itself is replaced by a new one, as the system creates
                // one on the next start.
                if (sc == null || shadowOf(sc.get()).isStoppedBySelf()) started.put(c, sc = Robolectric.buildService(c, i).create());
                sc.withIntent(i).startCommand(0, ++startId);
            }
        }
    }

    /** The road (RLatlng) or car park (MarkerPark) marker of that id on the screen. */
    private static Marker marker(AMap map, Class<?> kind, int id) {
        for (Marker m : map.getMapScreenMarkers()) {
            Object o = m.getObject();
            // The kind check comes first, so the cast matches the object; objects of other kinds
            // are skipped.
            if (kind.isInstance(o) && (o instanceof RLatlng ? ((RLatlng) o).getrId() : ((MarkerPark) o).getParkId()) == id) return m;
        }
        return null;
    }

    private static Store.Record last(String kind) {
        List<Store.Record> l = backend.server().store().records(kind);
        // Returns null while no record of that kind exists, so waitFor can poll it.
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        View v = root.findViewById(id);
        // Returns null for a missing view or a view that shows no text.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    private static boolean clickText(View v, String label) {
        // The match is exact and untrimmed, hidden views are included, and the result is
        // performClick's.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v.performClick();
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            if (clickText(((ViewGroup) v).getChildAt(k), label)) return true;
        }
        return false;
    }
}
