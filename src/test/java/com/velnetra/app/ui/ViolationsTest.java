package com.velnetra.app.ui;

import static com.velnetra.app.ui.CarsTest.text;
import static com.velnetra.app.ui.CarsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velnetra.app.ui.bean.WzFee;
import com.velnetra.app.ui.ui.AddCarActivity;
import com.velnetra.app.ui.ui.AgreeMent2Activity;
import com.velnetra.app.ui.ui.CarManagerActivity;
import com.velnetra.app.ui.ui.OrderActivity;
import com.velnetra.app.ui.ui.WzInfoActivity;
import com.velnetra.app.ui.ui.WzMapActivity;
import com.velnetra.app.ui.ui.WzQueryWebActivity;
import com.velnetra.stub.Store;
import com.velnetra.stub.StubBackendRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViolationsTest {
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    @Before
    public void setUp() throws Exception {
        backend.server().reset();
        AppHost.enableClicks();
        AppHost.login(backend.server(), "13800000001");
        WXAPIFactory.setClientInstalled(false); // no WeChat client on this device
        sentBefore = WXAPIFactory.sentRequests().size();
    }

    private int sentBefore;

    @Test
    public void queryViolationsSeeOneOnTheMapAndOrderTheFines() throws Exception {
        // add a car from the car list: the app goes on to the car's query page
        CarManagerActivity manager = Robolectric.buildActivity(CarManagerActivity.class).setup().get();
        Store.Car car = addCar(manager, "A12345", "123456");
        assertTrue(car.seenWz.isEmpty());
        WzQueryWebActivity web = Robolectric.buildActivity(WzQueryWebActivity.class, toWeb).setup().get();
        WebView wv = (WebView) web.findViewById(R.id.baseweb_webview);
        AppHost.waitFor("query page", () -> shadowOf(wv).getLastLoadedUrl() != null);
        assertEquals(toWeb.getStringExtra(WzQueryWebActivity.WEB_URL), shadowOf(wv).getLastLoadedUrl());
        AppHost.waitFor("red dot cleared", () -> car.seenWz.size() == 3);
        AppHost.callFromPage(wv, "HtmlcallJava", "[]");
        assertEquals(View.GONE, web.findViewById(R.id.loading_view).getVisibility());

        // from the car list: no red dot (badge text empty) now, a row opens the same page
        CarManagerActivity list = Robolectric.buildActivity(CarManagerActivity.class).setup().get();
        ListView cars = (ListView) list.findViewById(R.id.listView);
        AppHost.waitFor("car list", () -> cars.getAdapter() != null);
        assertEquals("[, 京A▪12345, , 删除]", CarsTest.texts(cars.getAdapter().getView(0, null, cars)).toString());
        cars.performItemClick(null, 0, 0);
        Intent again = shadowOf(list).getNextStartedActivity();
        assertEquals(toWeb.getStringExtra(WzQueryWebActivity.WEB_URL), again.getStringExtra(WzQueryWebActivity.WEB_URL));
        assertEquals("京A12345", again.getStringExtra(WzQueryWebActivity.CAR_NUM));

        // the violation list with its fees
        WzInfoActivity info = openInfo(car);
        ListView lv = (ListView) info.findViewById(R.id.listView);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("京A•12345", text(info, R.id.tv_carNum));
        assertEquals("合计：440.00元", text(info, R.id.tv_fee_total));
        assertEquals("含40.00元服务费", text(info, R.id.tv_fee_service));

        // a row on the map
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_go_map).performClick();
        Intent toMap = shadowOf(info).getNextStartedActivity();
        WzMapActivity map = Robolectric.buildActivity(WzMapActivity.class, toMap).setup().get();
        assertEquals("东长安街南池子路口", text(map, R.id.tv_wz_address));
        List<Marker> markers = ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(39.9079, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(116.4055, markers.get(0).getPosition().longitude, 1e-9);

        // the agreement, ticked, then the order
        CarsTest.click(info, R.id.layout_agreement);
        AgreeMent2Activity agreement = Robolectric.buildActivity(AgreeMent2Activity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("服务使用协议", text(agreement, R.id.header_htv_subtitle));
        ((CheckBox) info.findViewById(R.id.checkbox_read)).setChecked(true);
        info.findViewById(R.id.btn_submit).performClick();
        Intent toOrder = shadowOf(info).getNextStartedActivity();
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, toOrder).setup().get();
        assertEquals("2条", text(order, R.id.tv_wz_num));
        assertEquals("¥440", text(order, R.id.tv_order_fee_total));
        order.findViewById(R.id.btn_order_sure).performClick();
        AppHost.waitFor("order", () -> !backend.server().store().records("order").isEmpty());
        Store.Record rec = backend.server().store().records("order").get(0);
        assertEquals("44000", rec.fields.get("total_fee"));
        assertEquals("W1001,W1002", rec.fields.get("ids"));
        AppHost.idle();
        assertNull(backend.server().store().wzState.get("W1002")); // unpaid: still payable
        // no WeChat client here: nothing is paid and the order screen stays
        assertEquals(sentBefore, WXAPIFactory.sentRequests().size());
        assertFalse(order.isFinishing());
    }

    @Test
    public void noRecordShowsTheCarsOwnButtons() throws Exception {
        int id = CarsTest.addOnServer("京B11111", "111111");
        WzInfoActivity info = openInfo(backend.server().store().cars.get(id));
        assertEquals(View.GONE, info.findViewById(R.id.layout_bottom1).getVisibility());
        assertEquals(info.getString(R.string.wz_query_car_nojilu), text(info, R.id.load_fail_text));
        CarsTest.click(info, R.id.btn_update_car);
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(id, edit.getIntExtra("car_id", -1));
        CarsTest.click(info, R.id.btn_delete_car);
        CarsTest.clickText(ShadowDialog.getLatestDialog(), "确定");
        AppHost.waitFor("deleted", info::isFinishing);
        assertTrue(backend.server().store().cars.isEmpty());
    }

    @Test
    public void agreementMustBeTickedAndTheFeeIsTheCheckedRowsSum() throws Exception {
        int id = CarsTest.addOnServer("京A12345", "123456");
        WzInfoActivity info = openInfo(backend.server().store().cars.get(id));
        CarsTest.click(info, R.id.btn_submit);
        assertEquals("您还未勾选已阅读《服务协议》哦！", CarsTest.lastToast());
        assertNull(shadowOf(info).getNextStartedActivity());
        // W1003 cannot be handled: no box; unticking W1001 leaves W1002's fine and fee
        ListView lv = (ListView) info.findViewById(R.id.listView);
        assertEquals(View.GONE, lv.getAdapter().getView(2, null, lv).findViewById(R.id.cbox_wz).getVisibility());
        assertEquals(View.VISIBLE, ((View) lv.getAdapter().getView(0, null, lv).findViewById(R.id.cbox_wz).getParent()).getVisibility());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.cbox_wz).performClick();
        assertEquals("合计：220.00元", text(info, R.id.tv_fee_total));
        assertEquals("含20.00元服务费", text(info, R.id.tv_fee_service));
        ((CheckBox) info.findViewById(R.id.checkbox_read)).setChecked(true);
        CarsTest.click(info, R.id.btn_submit);
        Intent toOrder = shadowOf(info).getNextStartedActivity();
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, toOrder).setup().get();
        assertEquals("1条", text(order, R.id.tv_wz_num));
        assertEquals("¥220", text(order, R.id.tv_order_fee_total));
        // nothing ticked: nothing to order; the agreement stays ticked on the next visit
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.cbox_wz).performClick();
        CarsTest.click(info, R.id.btn_submit);
        assertEquals("请选择要代办的违章项", CarsTest.lastToast());
        assertTrue(((CheckBox) openInfo(backend.server().store().cars.get(id)).findViewById(R.id.checkbox_read)).isChecked());
    }

    @Test
    public void aZeroFeeOrderIsDoneWithoutWeChat() throws Exception {
        int id = CarsTest.addOnServer("京B22222", "222222");
        WzInfoActivity info = openInfo(backend.server().store().cars.get(id));
        assertEquals("合计：0.00元", text(info, R.id.tv_fee_total));
        ((CheckBox) info.findViewById(R.id.checkbox_read)).setChecked(true);
        CarsTest.click(info, R.id.btn_submit);
        assertEquals("请选择要代办的违章项", CarsTest.lastToast());
        // the order screen, handed such a fee the way the list hands one
        WzFee fee = new WzFee();
        fee.setWzids("W3001");
        fee.setWzNum(1);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("wz_fee_object", fee);
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, i).setup().get();
        CarsTest.click(order, R.id.btn_order_sure);
        AppHost.waitFor("order dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", backend.server().store().records("order").get(0).fields.get("total_fee"));
        assertEquals(2, backend.server().store().wzState.get("W3001").intValue());
        CarsTest.clickText(ShadowDialog.getLatestDialog(), "知道了");
        assertTrue(order.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        assertEquals(sentBefore, WXAPIFactory.sentRequests().size());
    }

    private AddCarActivity lastAdd;
    private Intent toWeb;

    private Store.Car addCar(CarManagerActivity manager, String plate, String engine) {
        lastAdd = CarsTest.openAdd(manager);
        type(lastAdd, R.id.tv_car_number, plate);
        type(lastAdd, R.id.tv_motornum_number, engine);
        toWeb = CarsTest.save(lastAdd);
        return backend.server().store().cars.values().iterator().next();
    }

    private static WzInfoActivity openInfo(Store.Car car) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WzInfoActivity.class).putExtra("car_id", car.id);
        WzInfoActivity info = Robolectric.buildActivity(WzInfoActivity.class, i).setup().get();
        AppHost.waitFor("violations", () -> info.findViewById(R.id.layout_bottom1).getVisibility() == View.VISIBLE
                || info.findViewById(R.id.layout_bottom2).getVisibility() == View.VISIBLE);
        return info;
    }
}
