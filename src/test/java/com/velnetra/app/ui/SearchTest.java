package com.velnetra.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.velnetra.app.ui.bean.PlaceSearch;
import com.velnetra.app.ui.bean.RLatlng;
import com.velnetra.app.ui.fragment.HotSearchFragment;
import com.velnetra.app.ui.fragment.SearchFragment;
import com.velnetra.app.ui.ui.MainActivity;
import com.velnetra.app.ui.ui.SearchMapActivity;
import com.velnetra.app.ui.utils.LiteOrmUtil;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    private static final LatLng PALACE = new LatLng(39.917839, 116.397029);
    private static final LatLng TEMPLE = new LatLng(39.881913, 116.410829);

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private LiteOrm orm;

    @Before
    public void setUp() throws Exception {
        AppHost.enableClicks();
        backend.server().reset();
        AppHost.locateBeijing();
        orm = LiteOrmUtil.getInstance(RuntimeEnvironment.getApplication()).getLiteOrm(); // kept in a static
        orm.deleteAll(PlaceSearch.class);
        orm.deleteAll(RLatlng.class);
        AppHost.bindServices();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        AppHost.waitFor("the map's data", () -> MapTest.marker(MapTest.map(main), "警察") != null);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Search bar, keyword search in the current city, pick a result: the map goes there, loads its data, keeps the place. */
    @Test
    public void searchesAPlaceAndMovesTheMapThere() {
        SearchMapActivity search = openSearch();
        type(search, "故宫");
        AppHost.waitFor("results", () -> rows(list(search, SearchFragment.class)) > 0);
        RecyclerView results = list(search, SearchFragment.class);
        assertEquals(1, rows(results));
        assertEquals("故宫博物院", title(results, 0));
        assertEquals("北京市-东城区-景山前街4号", ((TextView) results.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());
        results.getChildAt(0).performClick();
        returnToMap(search);

        AMap map = MapTest.map(main);
        AppHost.waitFor("the map there", () -> PALACE.equals(map.getCameraPosition().target));
        AppHost.waitFor("the data around it", () -> "39.917839".equals(lastRoadCall().param("lat")));
        assertEquals("116.397029", lastRoadCall().param("lng"));
        AppHost.waitFor("road lines there", () -> !map.getPolylines().isEmpty());
        Marker pin = null;
        for (Marker m : map.getMapScreenMarkers()) if (m.getTitle() == null && PALACE.equals(m.getPosition())) pin = m;
        map.performMarkerClick(pin); // a tap on the search pin opens nothing
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ll_rootView)).getChildCount());
        List<PlaceSearch> history = history();
        assertEquals(1, history.size());
        assertEquals("BJ0002", history.get(0).getPoilId());
        assertEquals("{故宫}博物院", history.get(0).getTitle());
        assertEquals(PALACE, new LatLng(history.get(0).getLat(), history.get(0).getLng()));
    }

    /** No place of that name in the city: the code's message and back to the tabs. */
    @Test
    public void noMatchShowsTheMessage() {
        SearchMapActivity search = openSearch();
        type(search, "火星基地");
        AppHost.waitFor("the message", () -> search.getString(R.string.no_result).equals(MapTest.lastToast()));
        assertTrue(search.getSupportFragmentManager().getFragments().get(0).isVisible()); // the history/hot tabs
    }

    /** The history keeps every pick, newest first; picking from it re-saves that row; hot searches count the picks. */
    @Test
    public void historyOrderAndDuplicates() {
        pick("故宫", PALACE);
        pick("天坛", TEMPLE);
        pick("故宫", PALACE);
        List<PlaceSearch> before = history();
        assertEquals(3, before.size());

        SearchMapActivity search = openSearch();
        RecyclerView rows = (RecyclerView) search.findViewById(R.id.recyclerview_history);
        AppHost.waitFor("history", () -> rows(rows) == 4); // three places and "clear history"
        assertEquals("故宫博物院", title(rows, 0));
        assertEquals("天坛公园", title(rows, 1));
        assertEquals("故宫博物院", title(rows, 2));
        ((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView hot = list(search, HotSearchFragment.class);
        AppHost.waitFor("hot searches", () -> rows(hot) == 2);
        assertEquals("故宫博物院", title(hot, 0)); // picked twice
        assertEquals("天坛公园", title(hot, 1));

        ((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(0);
        AppHost.idle();
        rows.getChildAt(1).performClick(); // the temple, from the history
        returnToMap(search);
        AppHost.waitFor("the map there", () -> TEMPLE.equals(MapTest.map(main).getCameraPosition().target));
        List<PlaceSearch> history = history();
        assertEquals(3, history.size()); // the same row saved again, not a new one
        assertEquals(before.get(1).getId(), history.get(1).getId());

        search = openSearch();
        RecyclerView again = (RecyclerView) search.findViewById(R.id.recyclerview_history);
        AppHost.waitFor("history", () -> rows(again) == 4);
        again.getChildAt(3).performClick(); // "clear history"
        AppHost.waitFor("cleared", () -> rows(again) == 0);
        assertTrue(history().isEmpty());
    }

    private void pick(String keyword, LatLng where) {
        SearchMapActivity search = openSearch();
        type(search, keyword);
        AppHost.waitFor("results", () -> rows(list(search, SearchFragment.class)) > 0);
        list(search, SearchFragment.class).getChildAt(0).performClick();
        returnToMap(search);
        AppHost.waitFor("the map there", () -> where.equals(MapTest.map(main).getCameraPosition().target));
    }

    private ShadowActivity.IntentForResult request;

    /** Taps the search bar and starts the search screen as the system would; the map goes to the background. */
    private SearchMapActivity openSearch() {
        AppHost.idle();
        main.findViewById(R.id.map_serach_layout).performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        assertEquals("010", request.intent.getStringExtra(SearchMapActivity.INTENT_CITY_CODE));
        controller.pause().stop();
        return Robolectric.buildActivity(SearchMapActivity.class, request.intent).setup().get();
    }

    /** The search screen finished with its result: the map comes back and receives it. */
    private void returnToMap(SearchMapActivity search) {
        assertTrue(search.isFinishing());
        ShadowActivity s = shadowOf(search);
        controller.restart();
        shadowOf(main).receiveResult(request.intent, s.getResultCode(), s.getResultIntent());
        controller.resume();
    }

    private static StubBackend.Request lastRoadCall() {
        StubBackend.Request last = null;
        for (StubBackend.Request r : backend.server().calls()) if (r.param("param").equals("road")) last = r;
        return last;
    }

    private static void type(SearchMapActivity search, String text) {
        ((EditText) search.findViewById(R.id.tv_filter_edit)).setText(text);
    }

    private List<PlaceSearch> history() {
        return orm.query(new QueryBuilder<>(PlaceSearch.class).appendOrderDescBy("_id"));
    }

    /** The list of the search screen's fragment of that class (the search results and hot searches share a layout). */
    private static RecyclerView list(SearchMapActivity search, Class<? extends Fragment> cls) {
        List<Fragment> all = new ArrayList<>(search.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) { // the tab pages sit in the tab fragment's own manager
            Fragment f = all.get(i);
            if (f.isAdded()) all.addAll(f.getChildFragmentManager().getFragments());
            if (cls.isInstance(f) && f.getView() != null) return (RecyclerView) f.getView().findViewById(R.id.recyclerview_search);
        }
        return null;
    }

    private static int rows(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String title(RecyclerView list, int row) {
        AppHost.waitFor("row " + row, () -> list.getChildAt(row) != null);
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }
}
