package com.velnetra.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velnetra.app.ui.bean.Cars;
import com.velnetra.app.ui.bean.Pro;
import com.velnetra.app.ui.ui.AddCarActivity;
import com.velnetra.app.ui.ui.CarBrandActivity;
import com.velnetra.app.ui.ui.CarManagerActivity;
import com.velnetra.app.ui.ui.CarTypeActivity;
import com.velnetra.app.ui.ui.UpdateCarActivity;
import com.velnetra.app.ui.ui.WzQueryWebActivity;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.stub.Store;
import com.velnetra.stub.StubBackend;
import com.velnetra.stub.StubBackendRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class CarsTest {
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    @Before
    public void setUp() throws Exception {
        backend.server().reset();
        AppHost.enableClicks();
        AppHost.login(backend.server(), "13800000001");
    }

    @Test
    public void addTwoCarsListEditAndDeleteOne() {
        CarManagerActivity manager = Robolectric.buildActivity(CarManagerActivity.class).setup().get();
        AppHost.waitFor("empty list", () -> text(manager, R.id.load_fail_text).equals(manager.getString(R.string.wz_no_car)));

        // first car, with brand and model
        AddCarActivity add = openAdd(manager);
        type(add, R.id.tv_car_number, "a12345");
        type(add, R.id.tv_motornum_number, "ZX123456");
        chooseModel(add, "丰田", "凯美瑞");
        assertEquals("凯美瑞", text(add, R.id.tv_text_car));
        Intent web = save(add);
        Store.Car first = backend.server().store().cars.values().iterator().next();
        assertEquals("京A12345", first.carNum);
        assertEquals("8", first.brandId);
        assertEquals("22", first.typeId);
        assertEquals(WzQueryWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WzQueryWebActivity.WEB_URL).endsWith("wzQuery.htm?carId=" + first.id));

        // second car, no model
        AddCarActivity add2 = openAdd(manager);
        type(add2, R.id.tv_car_number, "N8B123");
        type(add2, R.id.tv_motornum_number, "76543B");
        save(add2);

        CarManagerActivity list = Robolectric.buildActivity(CarManagerActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.listView);
        AppHost.waitFor("two cars", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("京A▪12345"));
        assertTrue(texts(lv.getAdapter().getView(1, null, lv)).contains("京N▪8B123"));

        // edit (WzInfoActivity's btn_update_car hands the car id the same way) the first car: engine number and model
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), UpdateCarActivity.class).putExtra("car_id", first.id);
        UpdateCarActivity upd = Robolectric.buildActivity(UpdateCarActivity.class, edit).setup().get();
        AppHost.waitFor("car detail", () -> text(upd, R.id.tv_car_number).equals("京A12345"));
        assertEquals("ZX123456", text(upd, R.id.tv_motornum_number));
        assertEquals("凯美瑞", text(upd, R.id.tv_text_car));
        chooseModel(upd, "大众", "途观");
        type(upd, R.id.tv_motornum_number, "ZX654321");
        upd.findViewById(R.id.tv_btn_save).performClick();
        AppHost.waitFor("updated", upd::isFinishing);
        assertEquals("ZX654321", first.engine);
        assertEquals("7", first.brandId);
        assertEquals("20", first.typeId);

        // delete the second car with the swipe menu
        ViewGroup menu = (ViewGroup) ((com.baoyz.swipemenulistview.SwipeMenuListView) lv).openMenu(1);
        assertNotNull(menu);
        menu.getChildAt(0).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确定");
        AppHost.waitFor("one car left", () -> lv.getAdapter().getCount() == 1);
        assertEquals(1, backend.server().store().cars.size());
        assertEquals(first.id, backend.server().store().cars.keySet().iterator().next().intValue());
        assertEquals(Collections.singleton("https"), AppHost.schemes(backend.server(), "carapi.example", "userCarV50")); // list and delete
    }

    @Test
    public void plateAndEngineChecksAndTheProvinceGrid() {
        CarManagerActivity manager = Robolectric.buildActivity(CarManagerActivity.class).setup().get();
        AddCarActivity add = openAdd(manager);
        click(add, R.id.tv_btn_save);
        assertEquals(add.getString(R.string.addcar_check_carnumber), lastToast());
        type(add, R.id.tv_car_number, "b6666");
        click(add, R.id.tv_btn_save);
        assertEquals(add.getString(R.string.addcar_check_carnumcount), lastToast());
        type(add, R.id.tv_car_number, "b66666");
        click(add, R.id.tv_btn_save);
        assertEquals(add.getString(R.string.addcar_check_enginenum), lastToast());
        for (StubBackend.Request r : backend.server().calls()) assertNotEquals("add", r.param("param"));

        // the prefix grid (DialogPlus over the form)
        assertEquals("京", text(add, R.id.tv_car_number_city));
        click(add, R.id.tv_car_number_city);
        GridView grid = (GridView) find(add.getWindow().getDecorView(), v -> v instanceof GridView);
        for (int i = 0; i < grid.getCount(); i++) {
            if ("沪".equals(((Pro) grid.getItemAtPosition(i)).getName())) grid.performItemClick(grid.getChildAt(i), i, i);
        }
        assertEquals("沪", text(add, R.id.tv_car_number_city));
        type(add, R.id.tv_motornum_number, "666666");
        save(add);
        assertEquals("沪B66666", backend.server().store().cars.values().iterator().next().carNum);
    }

    @Test
    public void brandSearchAndModelChoiceReturnToTheForm() {
        CarManagerActivity manager = Robolectric.buildActivity(CarManagerActivity.class).setup().get();
        AddCarActivity add = openAdd(manager);
        click(add, R.id.tv_select_car_layout);
        Intent toBrand = shadowOf(add).getNextStartedActivity();
        CarBrandActivity brands = Robolectric.buildActivity(CarBrandActivity.class, toBrand).setup().get();
        ListView bl = (ListView) brands.findViewById(R.id.tv_car_listview);
        AppHost.waitFor("brands", () -> bl.getAdapter() != null);
        assertEquals(10, bl.getAdapter().getCount());
        assertEquals("奥迪", ((Cars) bl.getAdapter().getItem(0)).getCarBrandName());
        // search by pinyin initials; the click takes the filtered row
        type(brands, R.id.tv_filter_edit, "ft");
        assertEquals(1, bl.getAdapter().getCount());
        bl.performItemClick(null, 0, 0);
        Intent toType = shadowOf(brands).getNextStartedActivity();
        assertEquals("8", toType.getStringExtra("carBrandId"));
        CarTypeActivity types = Robolectric.buildActivity(CarTypeActivity.class, toType).setup().get();
        ListView tl = (ListView) types.findViewById(R.id.listView);
        AppHost.waitFor("models", () -> tl.getAdapter() != null);
        assertEquals(3, tl.getAdapter().getCount());
        // back from the models: nothing chosen, the brand list stays
        types.onBackPressed();
        shadowOf(brands).receiveResult(toType, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertFalse(brands.isFinishing());
        chooseModel(add, "丰田", "卡罗拉");
        assertEquals("卡罗拉", text(add, R.id.tv_text_car));
        assertEquals(R.drawable.brand_toyota, shadowOf(add.findViewById(R.id.iv_car_icon).getBackground()).getCreatedFromResId());
        type(add, R.id.tv_car_number, "A12345");
        type(add, R.id.tv_motornum_number, "123456");
        save(add);
        Store.Car car = backend.server().store().cars.values().iterator().next();
        assertEquals("8", car.brandId);
        assertEquals("21", car.typeId);
    }

    @Test
    public void editModeDeletesTheCheckedCarsTogether() throws Exception {
        addOnServer("京A12345", "123456");
        addOnServer("京N8B123", "76543B");
        CarManagerActivity manager = Robolectric.buildActivity(CarManagerActivity.class).setup().get();
        ListView lv = (ListView) manager.findViewById(R.id.listView);
        AppHost.waitFor("two cars", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        click(manager, R.id.htv_righttext);
        click(manager, R.id.btn_delete);
        assertEquals("请选择删除项", lastToast());
        click(manager, R.id.ck_all);
        assertEquals("选择全部（2）", text(manager, R.id.tv_num));
        click(manager, R.id.btn_delete);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        AppHost.waitFor("no car", () -> backend.server().store().cars.isEmpty() && lv.getAdapter().getCount() == 0);
        assertEquals(manager.getString(R.string.wz_no_car), text(manager, R.id.load_fail_text));
    }

    static int addOnServer(String carNum, String engine) throws Exception {
        String token = TokenUtil.getIntance(RuntimeEnvironment.getApplication()).getTokenId();
        String r = AppHost.get("http://service.example/api/userCarV50?param=add&type=16&token=" + token + "&carNum="
                + AppHost.enc(carNum) + "&engine=" + engine + "&carBrandId=&carTypeId=");
        return JSON.parseObject(r).getIntValue("carId");
    }

    /** A click through butterknife's listener, which takes the next click once the main loop ran. */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.idle();
    }

    static AddCarActivity openAdd(CarManagerActivity manager) {
        manager.findViewById(R.id.btn_add).performClick();
        Intent i = shadowOf(manager).getNextStartedActivity();
        assertEquals(AddCarActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(AddCarActivity.class, i).setup().get();
    }

    static Intent save(AddCarActivity add) {
        add.findViewById(R.id.tv_btn_save).performClick();
        AppHost.waitFor("car saved", add::isFinishing);
        return shadowOf(add).getNextStartedActivity();
    }

    /** The form's brand/model row: brand list → model list → back to the form, the way the system returns results. */
    static void chooseModel(Activity form, String brand, String model) {
        form.findViewById(R.id.tv_select_car_layout).performClick();
        Intent toBrand = shadowOf(form).getNextStartedActivity();
        CarBrandActivity brands = Robolectric.buildActivity(CarBrandActivity.class, toBrand).setup().get();
        ListView bl = (ListView) brands.findViewById(R.id.tv_car_listview);
        AppHost.waitFor("brands", () -> bl.getAdapter() != null);
        pick(bl, brand);
        Intent toType = shadowOf(brands).getNextStartedActivity();
        CarTypeActivity types = Robolectric.buildActivity(CarTypeActivity.class, toType).setup().get();
        ListView tl = (ListView) types.findViewById(R.id.listView);
        AppHost.waitFor("models", () -> tl.getAdapter() != null);
        pick(tl, model);
        assertTrue(types.isFinishing());
        shadowOf(brands).receiveResult(toType, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertTrue(brands.isFinishing());
        shadowOf(form).receiveResult(toBrand, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
    }

    static void pick(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (texts(row).contains(name)) {
                lv.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        if (v instanceof TextView) l.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return l;
    }

    static void clickText(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), x -> x instanceof TextView && ((TextView) x).getText().toString().equals(text));
        assertNotNull(text, v);
        v.performClick();
    }

    static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    /** ToastUtil shows its own toast view; its text is the message. */
    static String lastToast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }
}
