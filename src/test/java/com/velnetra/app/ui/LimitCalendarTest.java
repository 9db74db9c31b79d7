package com.velnetra.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.views.DatePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.ui.AddCarActivity;
import com.velnetra.app.ui.ui.LimitCalendarActivity;
import com.velnetra.app.ui.ui.MainActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Drives the limit calendar against the stub backend: restricted days per car, picking a day, the
 * car drop-down and the month window.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitCalendarTest {
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    @Before
    public void setUp() throws Exception {
        // Cleared before logging in, so each test starts with no cars and gets a fresh token from
        // the login.
        backend.server().reset();
        AppHost.enableClicks();
        AppHost.login(backend.server(), "13800000001");
    }

    @Test
    public void twoCarsShowTheirOwnRestrictedDays() throws Exception {
        // Plates ending in 1 and 3: a car's restricted days are the days whose code lists its last
        // digit, hence daysWith(codes, '1') and daysWith(codes, '3') below.
        addCar("京A12341");
        addCar("京B56783");
        AppHost.locateBeijing();
        AppHost.bindServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The calendar button is clicked only once a fix is stored, because the calendar request
        // takes its lat from that fix.
        AppHost.waitFor("location fix", () -> AppConfig.getSharedPreferences(main).contains("last.location.lat"));
        main.findViewById(R.id.carlimit_bottom_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        LimitCalendarActivity cal = Robolectric.buildActivity(LimitCalendarActivity.class, next).setup().get();
        // The title shows the plate with a dot after the second character, e.g. 京A12341 as
        // 京A·12341.
        AppHost.waitFor("calendar", () -> title(cal).equals("京A·12341"));
        StubBackend.Request req = lastCall(backend.server(), "limitCalendarV50");
        assertEquals("39.908", req.param("lat"));

        Map<String, String> codes = dayCodes();
        Set<String> first = decorated();
        assertEquals(daysWith(codes, '1'), first);
        String today = LocalDate.now().toString();
        assertTrue(text(cal, R.id.tv_limit_shuoming).startsWith(rule(codes.get(today))));
        // The plate line is filled only when the picked day is restricted for the selected car.
        assertEquals(first.contains(today) ? "京A·12341" : "", text(cal, R.id.tv_car_number));

        PopupWindow pop = chooseCar(cal, 1);
        assertFalse(pop.isShowing());
        // The pick must close the drop-down while it still lists both cars.
        assertEquals(2, ((ListView) pop.getContentView()).getAdapter().getCount());
        assertEquals("京B·56783", title(cal));
        Set<String> second = decorated();
        assertEquals(daysWith(codes, '3'), second);
        assertFalse(first.isEmpty() || second.isEmpty());
        // The test expects the two cars never to share a restricted day.
        for (String d : second) assertFalse(first.contains(d));

        // days of this month picked on the month view: one restricted for the second car, one not
        String month = today.substring(0, 8);
        // Throws if the second car has no restricted day in the current month, since pick() can
        // only tap days of the month shown.
        LocalDate on = LocalDate.parse(second.stream().filter(d -> d.startsWith(month)).findFirst().get());
        // Day 1 of the month, or day 2 when the restricted day is itself the 1st; the asserts
        // below expect it unrestricted for the second car.
        LocalDate off = on.withDayOfMonth(on.getDayOfMonth() == 1 ? 2 : 1);
        pick(cal, on);
        assertEquals("京B·56783", text(cal, R.id.tv_car_number));
        assertEquals(on + " " + WEEK[on.getDayOfWeek().getValue() - 1], text(cal, R.id.tv_cur_date));
        assertTrue(text(cal, R.id.tv_limit_shuoming).startsWith(rule(codes.get(on.toString()))));
        pick(cal, off);
        assertEquals("", text(cal, R.id.tv_car_number));
        assertTrue(text(cal, R.id.tv_limit_shuoming).startsWith(rule(codes.get(off.toString()))));
    }

    @Test
    public void noCarYetShowsTodaysRuleAndTheHeaderAddsOne() throws Exception {
        AppConfig.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("last.location.lat", "31.2304").putString("last.location.lng", "121.4737").commit();
        LimitCalendarActivity cal = Robolectric.buildActivity(LimitCalendarActivity.class).setup().get();
        AppHost.waitFor("today", () -> !text(cal, R.id.tv_cur_date).isEmpty());
        LocalDate today = LocalDate.now();
        assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + " " + WEEK[today.getDayOfWeek().getValue() - 1],
                text(cal, R.id.tv_cur_date));
        assertTrue(text(cal, R.id.tv_limit_shuoming).startsWith("上海市不实行尾号限行"));
        assertEquals(View.GONE, cal.findViewById(R.id.header_layout_title_container).getVisibility());

        cal.findViewById(R.id.header_layout_right_imagebuttonlayout).performClick();
        Intent toAdd = shadowOf(cal).getNextStartedActivity();
        AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class, toAdd).setup().get();
        ((EditText) add.findViewById(R.id.tv_car_number)).setText("a12345");
        ((EditText) add.findViewById(R.id.tv_motornum_number)).setText("ZX123456");
        add.findViewById(R.id.tv_btn_save).performClick();
        AppHost.waitFor("car saved", add::isFinishing);
        assertEquals("京A12345", backend.server().store().cars.values().iterator().next().carNum);
        shadowOf(cal).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppHost.waitFor("car shown", () -> title(cal).equals("京A·12345"));
        assertEquals(View.VISIBLE, cal.findViewById(R.id.header_layout_title_container).getVisibility());
        assertTrue(decorated().isEmpty());
    }

    @Test
    public void monthChangeMovesThePickedDayWithinTheWindow() throws Exception {
        addCar("京A12341");
        addCar("京B56783");
        LimitCalendarActivity cal = Robolectric.buildActivity(LimitCalendarActivity.class).setup().get();
        AppHost.waitFor("calendar", () -> title(cal).equals("京A·12341"));
        Map<String, String> codes = dayCodes();
        Set<String> first = daysWith(codes, '1'), second = daysWith(codes, '3');
        // a day whose month-later twin differs for the second car
        LocalDate day = LocalDate.now().withDayOfMonth(1);
        while (second.contains(day.toString()) == second.contains(day.plusMonths(1).toString())) day = day.plusDays(1);
        pick(cal, day);
        TextView left = (TextView) cal.findViewById(R.id.htv_lefttext);
        // The picker allows one month back and three ahead, so three forward swipes reach its last
        // month.
        for (int k = 1; k <= 3; k++) {
            swipe(cal, true);
            LocalDate moved = day.plusMonths(k);
            // The header has no zero padding, e.g. 2024/3.
            assertEquals(moved.getYear() + "/" + moved.getMonthValue(), left.getText().toString());
            assertEquals(moved + " " + WEEK[moved.getDayOfWeek().getValue() - 1], text(cal, R.id.tv_cur_date));
            assertEquals(first.contains(moved.toString()) ? "京A·12341" : "", text(cal, R.id.tv_car_number));
            if (k == 1) {
                // another car, for the day the page moved to
                chooseCar(cal, 1);
                assertEquals(second.contains(moved.toString()) ? "京B·56783" : "", text(cal, R.id.tv_car_number));
                chooseCar(cal, 0);
            }
        }
        // A fourth forward swipe leaves the window: a toast, and the month stays as it was.
        swipe(cal, true);
        assertEquals("只支持查询前一个月和后三个月限行哦", toast());
        LocalDate end = day.plusMonths(3);
        assertEquals(end.getYear() + "/" + end.getMonthValue(), left.getText().toString());
        // Four back swipes from three months ahead land one month before the picked day's month.
        for (int k = 0; k < 4; k++) swipe(cal, false);
        LocalDate start = day.minusMonths(1);
        assertEquals(start.getYear() + "/" + start.getMonthValue(), left.getText().toString());
        assertEquals(start + " " + WEEK[start.getDayOfWeek().getValue() - 1], text(cal, R.id.tv_cur_date));
        // Cleared so the assertion below can only see a toast from the next swipe.
        ShadowToast.reset();
        swipe(cal, false);
        assertEquals("只支持查询前一个月和后三个月限行哦", toast());
    }

    /** The title's drop-down of cars, and a pick from it. */
    private static PopupWindow chooseCar(Activity cal, int index) {
        cal.findViewById(R.id.header_layout_title_container).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) pop.getContentView();
        // The index serves as view, position and id, so index 1 selects the second car added.
        menu.performItemClick(menu.getChildAt(index), index, index);
        return pop;
    }

    private static void addCar(String plate) throws Exception {
        String token = TokenUtil.getIntance(RuntimeEnvironment.getApplication()).getTokenId();
        // Cars are added through the API rather than the screen; status 0 is the success the
        // asserts expect.
        String r = AppHost.get("http://api.example/service/userCarV50?param=add&type=16&token=" + token
                + "&phone=13800000001&engine=ZX1234&carNum=" + AppHost.enc(plate));
        assertEquals(0, JSON.parseObject(r).getIntValue("status"));
    }

    /** The server's restriction code of each day in the calendar window. */
    private static Map<String, String> dayCodes() throws Exception {
        String token = TokenUtil.getIntance(RuntimeEnvironment.getApplication()).getTokenId();
        // Asks with the same fixed Beijing coordinates the first test expects on the app's
        // request, so both see one calendar.
        JSONObject o = JSON.parseObject(AppHost.get("http://service.example/api/limitCalendarV50?param=limitCalendar&type=16&token="
                + token + "&lat=39.908&lng=116.4072"));
        Map<String, String> m = new TreeMap<>();
        for (Object d : o.getJSONArray("calendarArray")) m.put(((JSONObject) d).getString("yearMonthDay"), ((JSONObject) d).getString("ms"));
        return m;
    }

    private static String rule(String code) {
        // "ms0" means no restriction; any other code carries two tail digits at positions 2 and 3,
        // e.g. "ms27" reads as tails 2 and 7.
        return code.equals("ms0") ? "北京市今日不限行" : "北京市限行尾号" + code.charAt(2) + "和" + code.charAt(3);
    }

    private static Set<String> daysWith(Map<String, String> codes, char digit) {
        Set<String> s = new TreeSet<>();
        // The search starts at index 2, past the "ms" prefix; "ms0" never matches '1' or '3'.
        for (Map.Entry<String, String> e : codes.entrySet()) if (e.getValue().indexOf(digit, 2) > 0) s.add(e.getKey());
        return s;
    }

    /** The days the month view draws decorated, over the picker's window. */
    private static Set<String> decorated() {
        Set<String> s = new TreeSet<>();
        // From the 1st of last month, for five months, end excluded: in March that is February 1
        // to June 30.
        LocalDate d = LocalDate.now().withDayOfMonth(1).minusMonths(1), end = d.plusMonths(5);
        for (; d.isBefore(end); d = d.plusDays(1)) {
            // The picker's keys are not zero-padded, e.g. 2024-3-5, unlike LocalDate.toString().
            if (DPCManager.getInstance().isDecorBG(d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth())) s.add(d.toString());
        }
        return s;
    }

    static StubBackend.Request lastCall(StubBackend server, String segment) {
        StubBackend.Request last = null;
        // Keeps the last match; null when no call went to that segment.
        for (StubBackend.Request r : server.calls()) if (r.segment().equals(segment)) last = r;
        return last;
    }

    /** Taps a day of the month shown (the current month) on the month grid. */
    private static void pick(Activity a, LocalDate day) {
        DatePicker p = (DatePicker) a.findViewById(R.id.picker_view);
        AppHost.idle();
        // A 32 dp weekday row tops the grid; the six week rows share the rest of the height.
        float head = 32 * p.getResources().getDisplayMetrics().density;
        // Monday..Sunday give 1..7, and % 7 puts Sunday in column 0. A month starting on a
        // Wednesday puts day 10 in cell 3 + 9 = 12: row 1, column 5.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // Taps the centre of the cell.
        float x = p.getWidth() / 7f * (cell % 7 + 0.5f), y = head + (p.getHeight() - head) / 6f * (cell / 7 + 0.5f);
        touch(p, x, y, x, y);
    }

    private static void swipe(Activity a, boolean forward) {
        DatePicker p = (DatePicker) a.findViewById(R.id.picker_view);
        AppHost.idle();
        // Forward drags right to left, from 90 % to 10 % of the width.
        float y = p.getHeight() / 2f, from = p.getWidth() * (forward ? 0.9f : 0.1f), to = p.getWidth() * (forward ? 0.1f : 0.9f);
        touch(p, from, y, to, y);
    }

    private static void touch(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Down and up 100 ms apart; pick() gives the same point twice, which reads as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static String title(Activity a) {
        return text(a, R.id.header_htv_subtitle);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
