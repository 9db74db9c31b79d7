package com.velnetra.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetra.app.ui.bean.CarInputPast;
import com.velnetra.app.ui.bean.Pro;
import com.velnetra.app.ui.ui.BaoXianPriceActivity;
import com.velnetra.app.ui.ui.BxPriceInputActivity;
import com.velnetra.app.ui.ui.fragment.PersonTailorFragment;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.stub.Store;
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
import java.util.List;

/**
 * Quotes come from the stub backend; the totals asserted are the prices it returns for these
 * inputs.
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    /**
     * 17 characters, the length the server requires; the 9-character "LSVAU2180" below is refused
     * for that reason.
     */
    private static final String VIN = "LSVAU2180N2123456";

    @Before
    public void setUp() throws Exception {
        backend.server().reset();
        AppHost.enableClicks();
        AppHost.login(backend.server(), "13800000001");
        // Saved car inputs survive between tests, so they are cleared to keep the history counts
        // exact.
        LiteOrmUtil.getInstance(RuntimeEnvironment.getApplication()).getLiteOrm().delete(CarInputPast.class);
    }

    @Test
    public void twoCarsGetTheirOwnQuotesAndAreKeptAsHistory() {
        ActivityController<BxPriceInputActivity> form = openForm();
        BaoXianPriceActivity q = quote(form.get(), "京", "A12345", VIN, "ZX123456", "张三");
        AppHost.waitFor("quote", () -> !text(q, R.id.tv_total_price).isEmpty());
        assertEquals("4488.00", text(q, R.id.tv_total_price));
        // Only the tailored plan's tab (index 2) shows the button to price again.
        assertEquals(View.GONE, q.findViewById(R.id.btn_query_price).getVisibility());
        tab(q, 1);
        assertEquals("5993.00", text(q, R.id.tv_total_price));
        tab(q, 2);
        assertEquals("4818.00", text(q, R.id.tv_total_price));
        assertEquals(View.VISIBLE, q.findViewById(R.id.btn_query_price).getVisibility());
        assertEquals("京A12345", backend.server().store().quotes.values().iterator().next().licenseNo);

        // Pausing and resuming brings the form back to the front so a second car can be entered.
        form.pause().resume();
        BaoXianPriceActivity q2 = quote(form.get(), "沪", "B67890", VIN, "ZX654321", "李四");
        AppHost.waitFor("quote", () -> !text(q2, R.id.tv_total_price).isEmpty());
        assertEquals("4712.40", text(q2, R.id.tv_total_price));
        assertEquals(2, backend.server().store().quotes.size());

        // both inputs kept, newest first; a tap refills the form and asks again
        form.pause().resume();
        RecyclerView list = (RecyclerView) form.get().findViewById(R.id.wrap_recyclerview);
        // Two kept inputs fill four items; cell 2 holds the older car.
        AppHost.waitFor("history", () -> list.getAdapter().getItemCount() == 4);
        List<CarInputPast> kept = LiteOrmUtil.getInstance(form.get()).getLiteOrm().query(CarInputPast.class);
        assertEquals(2, kept.size());
        View older = WeatherTest.cell(list, 2);
        assertTrue(CarsTest.texts(older).contains("京A12345"));
        older.performClick();
        assertEquals("京", text(form.get(), R.id.tv_car_number_city));
        assertEquals("A12345", text(form.get(), R.id.edit_car_number));
        assertEquals("张三", text(form.get(), R.id.edit_car_username));
        // Tapping a kept input also starts a new quote screen.
        Intent again = shadowOf(form.get()).getNextStartedActivity();
        BaoXianPriceActivity q3 = Robolectric.buildActivity(BaoXianPriceActivity.class, again).setup().get();
        AppHost.waitFor("quote", () -> !text(q3, R.id.tv_total_price).isEmpty());
        assertEquals("4488.00", text(q3, R.id.tv_total_price));
        // Asking again for a car that is already kept adds no second record.
        assertEquals(2, LiteOrmUtil.getInstance(form.get()).getLiteOrm().query(CarInputPast.class).size());
    }

    @Test
    public void missingOrMalformedInputGetsItsMessage() {
        BxPriceInputActivity in = openForm().get();
        // Each step is plate, VIN, engine number, owner and the expected message. The first step
        // has a plate but no province, and still gets the plate message.
        String[][] steps = {{"A12345", "", "", "", "请填写车牌号码！"}, {"", "", "", "", "请填写车牌号码！"},
                {"A12345", "", "", "", "请填写车辆识别码或车架号！"}, {"A12345", VIN, "", "", "请填写发动机号！"},
                {"A12345", VIN, "ZX123456", "", "请填写车主姓名！"}};
        for (int k = 0; k < steps.length; k++) {
            if (k == 1) {
                // the picker offers the supported provinces only
                in.findViewById(R.id.ll_select_pro).performClick();
                GridView grid = find(in.getWindow().getDecorView(), GridView.class);
                ListAdapter cells = grid.getAdapter();
                for (int c = 0; c < cells.getCount(); c++) {
                    String name = ((Pro) cells.getItem(c)).getName();
                    // The first argument is the failure message; only 京 and 沪 may be enabled.
                    assertEquals(name, name.equals("京") || name.equals("沪"), cells.isEnabled(c));
                }
                // Cell 0 is 京, as the next assertion confirms.
                grid.performItemClick(null, 0, 0);
                settle();
                assertEquals("京", text(in, R.id.tv_car_number_city));
            }
            String[] s = steps[k];
            fill(in, s[0], s[1], s[2], s[3]);
            in.findViewById(R.id.btn_get_jq_price).performClick();
            assertEquals(s[4], LimitCalendarTest.toast());
            // A refusal on the client side never opens the quote screen.
            assertNull(shadowOf(in).getNextStartedActivity());
        }

        // the server's checks: a short frame number, a malformed plate
        String[][] bad = {{"A12345", "LSVAU2180", "车架号应为17位"}, {"A1", VIN, "车牌号格式不正确"}};
        for (String[] s : bad) {
            fill(in, s[0], s[1], "ZX123456", "张三");
            in.findViewById(R.id.btn_get_jq_price).performClick();
            Intent next = shadowOf(in).getNextStartedActivity();
            BaoXianPriceActivity q = Robolectric.buildActivity(BaoXianPriceActivity.class, next).setup().get();
            AppHost.waitFor(s[2], () -> s[2].equals(LimitCalendarTest.toast()));
            // When the server refuses, the quote screen opens but hides its bottom bar.
            assertEquals(View.GONE, q.findViewById(R.id.ll_bottom).getVisibility());
        }
        // Neither the server nor the local history keeps refused input.
        assertTrue(backend.server().store().quotes.isEmpty());
        assertTrue(LiteOrmUtil.getInstance(in).getLiteOrm().query(CarInputPast.class).isEmpty());
    }

    @Test
    public void theTailoredPlanIsPricedForThePickedItems() {
        BaoXianPriceActivity q = tailoredQuote();
        ListView lv = tailored(q);

        // add theft cover (a check box), raise third-party cover to 2,000,000 (an option list)
        ((CheckBox) row(lv, "全车盗抢险").findViewById(R.id.checkbox_kindname)).performClick();
        // Changing an item clears the total to 0.0 until the plan is priced again; price() waits
        // for that value to change.
        assertEquals("0.0", text(q, R.id.tv_total_price));
        row(lv, "第三者责任险").findViewById(R.id.ll_showval).performClick();
        // Filtering by ArrayAdapter tells the option list apart from the plan's own ListView.
        ListView options = find(q.getWindow().getDecorView(), ListView.class, ArrayAdapter.class);
        assertEquals(4, options.getAdapter().getCount());
        // There are four options; index 3 is 200万, stored as "2000000" under B.
        options.performItemClick(null, 3, 3);
        settle();
        assertEquals("200万", ((TextView) row(lv, "第三者责任险").findViewById(R.id.tv_showval)).getText().toString());
        assertEquals("5888.00", price(q));
        Store.Quote stored = backend.server().store().quotes.values().iterator().next();
        assertEquals("1", stored.choice.get("G1"));
        assertEquals("2000000", stored.choice.get("B"));

        // drop vehicle damage cover
        ((CheckBox) row(lv, "车辆损失险").findViewById(R.id.checkbox_kindname)).performClick();
        assertEquals("3620.00", price(q));
        assertFalse(stored.choice.containsKey("A"));
        assertFalse(((CheckBox) row(lv, "车辆损失险").findViewById(R.id.checkbox_kindname)).isChecked());
        // Tab 0's total stays 4488.00, so tailoring changes only the tailored plan.
        assertEquals("4488.00", tabTotal(q, 0));
    }

    @Test
    public void changingOnlyAnOptionPricesTheWholePlanOnScreen() {
        BaoXianPriceActivity q = tailoredQuote();
        ListView lv = tailored(q);
        row(lv, "司机座位责任险").findViewById(R.id.ll_showval).performClick();
        // Index 2 of the option list is 5万, stored as "50000" under D3.
        find(q.getWindow().getDecorView(), ListView.class, ArrayAdapter.class).performItemClick(null, 2, 2); // 5万
        settle();
        assertEquals("5021.00", price(q));
        Store.Quote stored = backend.server().store().quotes.values().iterator().next();
        // A stays in the stored choice, so the whole plan is sent even when only one option
        // changed.
        assertEquals("1", stored.choice.get("A"));
        assertEquals("50000", stored.choice.get("D3"));
        assertTrue(((CheckBox) row(lv, "车辆损失险").findViewById(R.id.checkbox_kindname)).isChecked());
    }

    /** A quote for 京A12345, on the tailored plan's tab. */
    private static BaoXianPriceActivity tailoredQuote() {
        BaoXianPriceActivity q = quote(openForm().get(), "京", "A12345", VIN, "ZX123456", "张三");
        AppHost.waitFor("quote", () -> !text(q, R.id.tv_total_price).isEmpty());
        tab(q, 2);
        return q;
    }

    /** The tailored plan priced again, as 马上询价 asks; the new total. */
    private static String price(BaoXianPriceActivity q) {
        q.findViewById(R.id.btn_query_price).performClick();
        AppHost.waitFor("priced", () -> !text(q, R.id.tv_total_price).equals("0.0"));
        return text(q, R.id.tv_total_price);
    }

    /** My centre's insurance item. */
    private static ActivityController<BxPriceInputActivity> openForm() {
        Intent i = WeatherTest.tap(WeatherTest.myCentre(39.9080, 116.4072), "保险算价");
        ActivityController<BxPriceInputActivity> c = Robolectric.buildActivity(BxPriceInputActivity.class, i).setup();
        // The province picker is empty until the support call has been answered.
        AppHost.waitFor("supported provinces", () -> backend.server().calls().stream().anyMatch(r -> r.param("param").equals("support")));
        settle();
        return c;
    }

    private static BaoXianPriceActivity quote(BxPriceInputActivity in, String pro, String plate, String vin, String engine, String owner) {
        in.findViewById(R.id.ll_select_pro).performClick();
        GridView grid = find(in.getWindow().getDecorView(), GridView.class);
        for (int c = 0; c < grid.getAdapter().getCount(); c++) {
            if (((Pro) grid.getAdapter().getItem(c)).getName().equals(pro)) grid.performItemClick(null, c, c);
        }
        settle();
        fill(in, plate, vin, engine, owner);
        in.findViewById(R.id.btn_get_jq_price).performClick();
        Intent next = shadowOf(in).getNextStartedActivity();
        return Robolectric.buildActivity(BaoXianPriceActivity.class, next).setup().get();
    }

    private static void fill(BxPriceInputActivity in, String plate, String vin, String engine, String owner) {
        ((EditText) in.findViewById(R.id.edit_car_number)).setText(plate);
        ((EditText) in.findViewById(R.id.edit_car_sbcode)).setText(vin);
        ((EditText) in.findViewById(R.id.edit_car_montor)).setText(engine);
        ((EditText) in.findViewById(R.id.edit_car_username)).setText(owner);
    }

    private static void tab(BaoXianPriceActivity q, int k) {
        ((ViewGroup) q.findViewById(R.id.tab)).getChildAt(k).performClick();
        settle();
    }

    private static String tabTotal(BaoXianPriceActivity q, int k) {
        tab(q, k);
        return text(q, R.id.tv_total_price);
    }

    private static ListView tailored(BaoXianPriceActivity q) {
        for (Fragment f : q.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonTailorFragment) return (ListView) f.getView().findViewById(R.id.listview);
        }
        throw new AssertionError("no tailored plan");
    }

    /** A row of the list as its adapter draws it now (clicks on it act on the live state). */
    private static View row(ListView lv, String kind) {
        ListAdapter a = lv.getAdapter();
        for (int k = 0; k < a.getCount(); k++) {
            // A negative view type marks a header or footer row, which has no plan item.
            if (a.getItemViewType(k) < 0) continue;
            View v = a.getView(k, null, lv);
            if (CarsTest.texts(v).contains(kind)) return v;
        }
        throw new AssertionError(kind);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type, Class<?>... adapter) {
        // When an adapter class is given, type must be an AdapterView, because of the cast.
        if (type.isInstance(v) && (adapter.length == 0 || adapter[0].isInstance(((AdapterView<?>) v).getAdapter()))) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type, adapter);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Lets a dialog's animation run out. */
    private static void settle() {
        // 600 ms of main-looper time lets a dialog's animation finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
