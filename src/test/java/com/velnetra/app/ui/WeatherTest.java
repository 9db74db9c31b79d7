package com.velnetra.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.ui.MyCenterActivity;
import com.velnetra.app.ui.ui.WeatherActivity;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.stub.StubBackend;
import com.velnetra.stub.StubBackendRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    @Before
    public void setUp() throws Exception {
        backend.server().reset();
        AppHost.enableClicks();
    }

    @Test
    public void showsTheForecastOfTheCityMyCentreWasOpenedFor() throws Exception {
        WeatherActivity w = openFromMyCentre(31.2304, 121.4737);
        AppHost.waitFor("weather", () -> text(w, R.id.tv_city).equals("上海市"));
        String token = TokenUtil.getIntance(w).getTokenId();
        StubBackend.Request req = LimitCalendarTest.lastCall(backend.server(), "weatherV50");
        assertEquals("31.2304", req.param("lat"));
        assertEquals("121.4737", req.param("lng"));
        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), backend.server().store().devices.get(token).weatherDay);

        // what the server answers for the same place and day
        JSONObject mes = JSON.parseObject(AppHost.get("http://app.example/ServiceV30/weatherV50?type=16&lat=31.2304&lng=121.4737&token="
                + token)).getJSONObject("weatherMes");
        String[] one = mes.getString("one").split(","), two = mes.getString("two").split(","), life = mes.getString("life").split(",");
        RecyclerView list = (RecyclerView) w.findViewById(R.id.recyclerview);
        View head = cell(list, 0), foot = cell(list, 7);
        assertTrue(text(head, R.id.tv_date).startsWith(today.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))));
        assertTrue(text(head, R.id.tv_weather_cur).startsWith(one[2] + " "));
        assertEquals(today.format(DateTimeFormatter.ofPattern("MM月dd日")), text(head, R.id.tv_today_date));
        assertEquals(one[1], text(head, R.id.tv_today_temperature));
        assertEquals(one[2], text(head, R.id.tv_today_weather));
        assertEquals(two[0], text(head, R.id.tv_tomorrow_date));
        assertEquals(two[1], text(head, R.id.tv_tomorrow_temperature));
        assertEquals(two[2], text(head, R.id.tv_tomorrow_weather));
        assertEquals(life[0], text(foot, R.id.tv_air_condition));
        assertEquals(life[1], text(foot, R.id.tv_play_condition));
        assertEquals(life[2], text(foot, R.id.tv_cleacar_condition));
        assertEquals(life[3], text(foot, R.id.tv_ult_condition));
        String icon = one[3].substring(one[3].lastIndexOf('/'));
        AppHost.waitFor("today's icon", () -> backend.server().calls().stream().anyMatch(r -> r.path.endsWith(icon)));

        // the coming six days, in order, one cell each
        String[] keys = {"two2", "three", "four", "five", "six", "seven"};
        assertEquals(8, list.getAdapter().getItemCount());
        for (int k = 0; k < 6; k++) {
            View cell = cell(list, k + 1);
            LocalDate d = today.plusDays(k + 1);
            String[] f = mes.getString(keys[k]).split(",");
            assertEquals("周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1), text(cell, R.id.tv_week));
            assertEquals(d.format(DateTimeFormatter.ofPattern("MM-dd")), text(cell, R.id.tv_date));
            assertEquals(f[2], text(cell, R.id.tv_temp));
        }
    }

    /** My centre stops once the weather screen that it opened shows; the weather screen's own request still answers. */
    @Test
    public void theForecastLoadsWhenTheScreenThatOpenedItStops() {
        ActivityController<MyCenterActivity> center = openMyCentre(31.2304, 121.4737);
        Intent toWeather = tap(center.get(), "天气");
        center.pause();
        WeatherActivity w;
        synchronized (backend.server().api()) { // the server answers only after My centre has stopped
            w = Robolectric.buildActivity(WeatherActivity.class, toWeather).setup().get();
            center.stop();
        }
        AppHost.waitFor("weather", () -> text(w, R.id.tv_city).equals("上海市"));
    }

    @Test
    public void aRefusedRequestShowsTheServersMessageAndKeepsThePlaceholders() throws Exception {
        AppHost.login(backend.server(), "13800000001");
        MyCenterActivity center = myCentre(39.9080, 116.4072);
        AppHost.waitFor("my centre", () -> LimitCalendarTest.lastCall(backend.server(), "userV50").param("param").equals("selfCenter"));
        // while My centre is open, the same phone logs in on another device, which ends this device's session
        AppHost.logInOnDevice(backend.server(), "13800000001", "other");
        WeatherActivity w = Robolectric.buildActivity(WeatherActivity.class, tap(center, "天气")).setup().get();
        AppHost.waitFor("message", () -> "登录已失效或账号已在其他设备登录，请重新登录".equals(LimitCalendarTest.toast()));
        RecyclerView list = (RecyclerView) w.findViewById(R.id.recyclerview);
        for (int k = 1; k <= 6; k++) assertEquals("--", text(cell(list, k), R.id.tv_temp));
        assertEquals("", text(w, R.id.tv_city));
        assertEquals("", text(cell(list, 7), R.id.tv_air_condition));
        assertEquals("", backend.server().store().devices.get(TokenUtil.getIntance(w).getTokenId()).weatherDay);
    }

    private static WeatherActivity openFromMyCentre(double lat, double lng) {
        return Robolectric.buildActivity(WeatherActivity.class, tap(myCentre(lat, lng), "天气")).setup().get();
    }

    /** My centre opened from the map with the location. */
    static MyCenterActivity myCentre(double lat, double lng) {
        return openMyCentre(lat, lng).get();
    }

    private static ActivityController<MyCenterActivity> openMyCentre(double lat, double lng) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class).putExtra("lat.str", lat).putExtra("lng.str", lng);
        return Robolectric.buildActivity(MyCenterActivity.class, i).setup();
    }

    /** One of My centre's items: the Intent it starts. */
    static Intent tap(MyCenterActivity center, String title) {
        RecyclerView grid = (RecyclerView) center.findViewById(R.id.recyclerview);
        View item = null;
        for (int k = 1; item == null; k++) {
            TextView t = (TextView) cell(grid, k).findViewById(R.id.tv_title);
            if (t.getText().toString().equals(title)) item = cell(grid, k).findViewById(R.id.home_item_root);
        }
        item.performClick();
        return shadowOf(center).getNextStartedActivity();
    }

    /** The view of an adapter position, laid out on a tall screen where the window cuts it off. */
    static View cell(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < list.getChildCount(); k++) {
                if (list.getChildLayoutPosition(list.getChildAt(k)) == position) return list.getChildAt(k);
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
        }
        throw new AssertionError("no view at " + position);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
