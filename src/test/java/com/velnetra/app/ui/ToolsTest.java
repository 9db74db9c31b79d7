package com.velnetra.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetra.app.ui.bean.OfCity;
import com.velnetra.app.ui.ui.LoginActivity;
import com.velnetra.app.ui.ui.OfflineMapActivity;
import com.velnetra.app.ui.ui.ResultQueryActivity;
import com.velnetra.app.ui.ui.StopRecordActivity;
import com.velnetra.app.ui.ui.ZixunActivity;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.stub.Store;
import com.velnetra.stub.StubBackendRule;
import com.zbar.lib.CaptureActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    private static final String A = "13800000001";

    @Before
    public void setUp() throws Exception {
        backend.server().reset();
        AppHost.enableClicks();
    }

    @Test
    public void offlineMapsListedCachedDownloadedWithProgressAndCleared() throws Exception {
        OfflineMapActivity page = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
        ListView list = page.findViewById(R.id.listView);
        AppHost.waitFor("city list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("北京市", text(list, 0, 0));
        assertEquals("下载", text(list, 0, 2));
        List<OfCity> cached = LiteOrmUtil.getInstance(page).getLiteOrm().query(OfCity.class);
        assertEquals(2, cached.size());
        assertEquals("上海", cached.get(1).getCityName());

        list.getAdapter().getView(0, null, list).performClick();
        List<String> seen = new ArrayList<>();
        AppHost.waitFor("downloaded", () -> {
            String state = text(list, 0, 2);
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(state)) seen.add(state);
            return state.equals("已下载");
        });
        assertTrue(seen.toString(), seen.contains("下载中 40%") && seen.contains("下载中 100%"));

        page.findViewById(R.id.header_layout_right_imagebuttonlayout).performClick(); // 清除
        AppHost.waitFor("removed", () -> text(list, 0, 2).equals("下载"));
    }

    @Test
    public void offlineMapsFromTheCacheWhenTheServerIsUnreachable() throws Exception {
        ActivityController<OfflineMapActivity> first = Robolectric.buildActivity(OfflineMapActivity.class).setup();
        AppHost.waitFor("cached", () -> LiteOrmUtil.getInstance(first.get()).getLiteOrm().query(OfCity.class).size() == 2);
        first.pause().stop().destroy();
        backend.server().close();
        try {
            OfflineMapActivity page = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
            ListView list = page.findViewById(R.id.listView);
            AppHost.waitFor("list from cache", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            assertEquals("上海市", text(list, 1, 0));
            assertEquals(page.getString(R.string.network_not_connected), ChatTest.toast());
        } finally {
            backend.server().start();
        }
    }

    @Test
    public void parkingRecordsAndNewsArePagesOfTheServer() throws Exception {
        AppHost.login(backend.server(), A);
        Store.Record rec = new Store.Record();
        rec.kind = "park";
        rec.owner = "u" + backend.server().store().userByPhone(A).id;
        rec.fields.put("id", "1");
        rec.fields.put("parkType", "1");
        rec.fields.put("phoneDate", "2024-05-20 08:30");
        rec.fields.put("parkState", "0");
        backend.server().store().records.add(rec);

        StopRecordActivity records = Robolectric.buildActivity(StopRecordActivity.class).setup().get();
        WebView web = records.findViewById(R.id.baseweb_webview);
        AppHost.waitFor("record page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("停车记录", ((TextView) records.findViewById(R.id.header_htv_subtitle)).getText().toString());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("token=" + TokenUtil.getIntance(records).getTokenId()) && url.endsWith("phone=" + A));
        String page = AppHost.get(url);
        assertTrue(page, page.contains("2024-05-20 08:30") && page.contains("停放"));

        ZixunActivity news = Robolectric.buildActivity(ZixunActivity.class).setup().get();
        WebView newsWeb = news.findViewById(R.id.baseweb_webview);
        AppHost.waitFor("news page", () -> shadowOf(newsWeb).getLastLoadedUrl() != null);
        assertEquals("http://service.example/AppV30/page/news.htm", shadowOf(newsWeb).getLastLoadedUrl());
        assertTrue(backend.server().store().devices.get(TokenUtil.getIntance(news).getTokenId()).newsSeen);
        AppHost.callFromPage(newsWeb, "HtmlcallJava"); // the page has loaded
        assertEquals(View.GONE, news.findViewById(R.id.loading_view).getVisibility());

        // the session gone: the news screen sends the user to login
        backend.server().reset();
        ZixunActivity again = Robolectric.buildActivity(ZixunActivity.class).setup().get();
        AppHost.waitFor("login", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!AppConfig.isLogin(again));
    }

    @Test
    public void scannedPermitShowsTheAttendantOrTheServersNotFoundText() throws Exception {
        ResultQueryActivity found = scanned("BJ2024001");
        View ok = found.findViewById(R.id.ll_result_success);
        AppHost.waitFor("attendant", () -> ok.getVisibility() == View.VISIBLE);
        assertEquals("张建国", ((TextView) found.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("东城区东长安街路段", ((TextView) found.findViewById(R.id.tv_area)).getText().toString());
        assertEquals("北京市东城区交通委员会", ((TextView) found.findViewById(R.id.tv_fzjg)).getText().toString());

        ResultQueryActivity unknown = scanned("XX0000000");
        View empty = unknown.findViewById(R.id.ll_result_empity);
        AppHost.waitFor("not found", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("未查询到编号为XX0000000的停车管理员", ((TextView) unknown.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(View.GONE, unknown.findViewById(R.id.ll_result_success).getVisibility());

        unknown.findViewById(R.id.btn_repeat_query).performClick(); // scan again
        Intent scan = shadowOf(unknown).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(unknown.isFinishing());
    }

    /** What the scanner hands over after reading a permit's code. */
    private static ResultQueryActivity scanned(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultQueryActivity.class);
        intent.putExtra(ResultQueryActivity.SGZ_CODE, code);
        return Robolectric.buildActivity(ResultQueryActivity.class, intent).setup().get();
    }

    /** The k-th text of a row of the offline list as the adapter shows it now. */
    private static String text(ListView list, int row, int k) {
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) ((android.view.ViewGroup) v).getChildAt(k)).getText().toString();
    }
}
