package com.velnetra.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velnetra.app.ui.bean.ParkDetail;
import com.velnetra.app.ui.bean.RoadInfo;
import com.velnetra.app.ui.ui.ParkDetailActivity;
import com.velnetra.app.ui.ui.ParkErrorActivity;
import com.velnetra.app.ui.ui.WzDetailActivity;
import com.velnetra.app.ui.xlistview.XListView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

/** Road section and car park details: statistics, comments, replies, likes, share, navigation, park error report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DetailTest {
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    private static final int ROAD = 101, PARK = 1001, PILE = 2001;
    /** Road 101's tickets by hour in the server's data file (no user reports in these tests). */
    private static final int[] HOURS = {2, 0, 0, 0, 0, 2, 5, 13, 22, 37, 35, 19, 14, 18, 24, 26, 21, 14, 10, 6, 5, 3, 2, 2};

    @Before
    public void reset() throws Exception {
        backend.server().reset();
        AppHost.enableClicks();
    }

    @Test
    public void roadSectionShowsStatisticsTakesCommentsRepliesLikesAndRefreshesTheCard() throws Exception {
        AppHost.login(backend.server(), "13800000001");
        ActivityController<WzDetailActivity> c = road(0, ROAD);
        WzDetailActivity a = c.get();
        TextView address = a.findViewById(R.id.tv_road__adress);
        AppHost.waitFor("road detail", () -> address.getText().length() > 0);
        assertEquals("东长安街(南池子—王府井)", address.getText().toString());
        assertEquals("280次", text(a, R.id.tv_month6_count));
        int h = LocalDateTime.now().getHour();
        assertTrue(text(a, R.id.tv_hour_percent).startsWith(h + "点违章占比"));
        assertTrue(text(a, R.id.tv_hour_percent).endsWith("违章" + HOURS[h] + "次"));
        String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        assertTrue(text(a, R.id.tv_week_percent).startsWith(week[LocalDateTime.now().getDayOfWeek().getValue() - 1] + "处罚占比"));
        assertEquals(24, ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(7, ((RecyclerView) a.findViewById(R.id.recyclerview2)).getAdapter().getItemCount());

        // write a comment from the comment bar of the list's head
        AppHost.waitFor("comment head", () -> a.findViewById(R.id.layout_pl) != null);
        a.findViewById(R.id.layout_pl).performClick();
        AppHost.waitFor("comment bar", () -> a.findViewById(R.id.rl_bottom_comment).getVisibility() == View.VISIBLE);
        send(a, "早上八点有人贴条");
        AppHost.waitFor("comment listed", () -> row(a, "早上八点有人贴条") != null);
        Store.Comment stored = backend.server().store().comments.get(0);
        assertEquals(0, stored.style);
        assertEquals(ROAD, stored.target);
        assertEquals("提交成功！", toast());

        // reply to it, then like the section
        row(a, "早上八点有人贴条").performClick();
        send(a, "谢谢提醒");
        AppHost.waitFor("reply shown", () -> "回复成功".equals(toast()));
        assertEquals("谢谢提醒", stored.replies.get(0)[1]);
        assertTrue(((TextView) row(a, "早上八点有人贴条").findViewById(R.id.tv_child)).getText().toString().endsWith("谢谢提醒"));
        a.findViewById(R.id.layout_zan).performClick();
        AppHost.waitFor("like stored", () -> !backend.server().store().votes.isEmpty());
        assertEquals(Integer.valueOf(1), backend.server().store().votes.values().iterator().next());
        assertEquals("1", text(a, R.id.tv_park_zan));
        assertEquals(Collections.singleton("https"), AppHost.schemes(backend.server(), "comments.example", "userV50")); // token and phone go encrypted

        // leaving the screen asks the map to refresh the road card
        c.pause();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.velnetra.app.ui.REFRESH_BOTTOM_ROAD_INFO", last.getAction());
        assertEquals(ROAD, last.getIntExtra("id", 0));
    }

    @Test
    public void refusedOrEmptyCommentsShowTheFailureShareNeedsTheAppStopHereReturnsTheRoad() throws Exception {
        WzDetailActivity a = road(1, ROAD).get(); // not logged in
        AppHost.waitFor("comment list", () -> a.findViewById(R.id.layout_pl) != null);
        send(a, "");
        assertEquals("评论内容为空！", toast());
        send(a, "这里能停吗");
        AppHost.waitFor("answer", () -> !"评论内容为空！".equals(toast()));
        assertEquals("登录已失效或账号已在其他设备登录，请重新登录", toast());
        assertTrue(backend.server().store().comments.isEmpty());

        a.findViewById(R.id.header_layout_right_imagebuttonlayout).performClick();
        AppHost.idle();
        assertNotNull(a.findViewById(R.id.layout_shortmessage));
        a.findViewById(R.id.layout_wechat).performClick();
        assertEquals("分享失败，未安装微信客户端", toast());

        WzDetailActivity d = road(0, ROAD).get(); // "stop here" hands the section back to the map
        AppHost.waitFor("road detail", () -> text(d, R.id.tv_road__adress).length() > 0);
        d.findViewById(R.id.tv_stop_here).performClick();
        assertEquals(WzDetailActivity.RESULT_STOP_HERE_CODE, shadowOf(d).getResultCode());
        assertEquals(ROAD, ((RoadInfo) shadowOf(d).getResultIntent().getSerializableExtra(WzDetailActivity.ROADINFO_OBJECT)).getRId());
    }

    @Test
    public void commentsArePagedUntilTheLastOne() throws Exception {
        AppHost.login(backend.server(), "13800000001");
        for (int k = 1; k <= 11; k++) post("userCommentAdd", "&style=0&id=" + ROAD + "&content=c" + k);
        WzDetailActivity a = road(1, ROAD).get();
        XListView list = a.findViewById(R.id.xlistview);
        AppHost.waitFor("first page", () -> row(a, "c11") != null);
        assertEquals(null, row(a, "c1"));
        HeaderViewListAdapter ad = (HeaderViewListAdapter) list.getAdapter();
        ad.getView(ad.getCount() - 1, null, list).performClick(); // the load-more footer
        AppHost.waitFor("oldest comment", () -> row(a, "c1") != null);
    }

    @Test
    public void parkShowsFeesTakesCommentsReportsErrorsAndNeedsANavigationApp() throws Exception {
        AppHost.login(backend.server(), "13800000001");
        ParkDetail.Park park = JSON.parseObject(JSON.parseObject(AppHost.get("http://service.example/api/mapV50?param=parkDetail&parkId="
                + PARK + "&type=16")).getString("data"), ParkDetail.class).getParkObj();
        Bundle b = new Bundle();
        b.putSerializable("park_object", park);
        b.putInt("click_type", 0);
        ParkDetailActivity a = Robolectric.buildActivity(ParkDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParkDetailActivity.class).putExtras(b)).setup().get();
        assertEquals("东方广场地下停车场", text(a, R.id.tv_park_address));
        assertEquals("白天(7:00-21:00) 3元/15分钟\n夜间(21:00-7:00) 1元/小时", text(a, R.id.tv_park_daytime));
        assertEquals("24小时开放，限高2.1米", text(a, R.id.tv_park_limit));

        AppHost.waitFor("comment head", () -> a.findViewById(R.id.layout_pl) != null);
        a.findViewById(R.id.layout_pl).performClick();
        AppHost.waitFor("comment bar", () -> a.findViewById(R.id.rl_bottom_comment).getVisibility() == View.VISIBLE);
        send(a, "出口排队很久");
        AppHost.waitFor("comment listed", () -> row(a, "出口排队很久") != null);
        assertEquals(PARK, backend.server().store().comments.get(0).target);
        assertEquals(1, backend.server().store().comments.get(0).style);
        assertEquals(Collections.singleton("https"), AppHost.schemes(backend.server(), "pl.app-server.example", "userV50"));

        a.findViewById(R.id.layout_navi_park).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && hasText(d.getWindow().getDecorView(), "您没有安装高德或百度导航软件，请安装后再使用本功能。"));
        d.dismiss();

        a.findViewById(R.id.tv_park_doerror).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ParkErrorActivity.class.getName(), next.getComponent().getClassName());
        ParkErrorActivity e = Robolectric.buildActivity(ParkErrorActivity.class, next).setup().get();
        EditText content = e.findViewById(R.id.tv_edittext_context);
        assertEquals("东方广场地下停车场数据有误", content.getText().toString());
        content.setText("");
        e.findViewById(R.id.btn_submit).performClick();
        assertEquals("内容不能为空", toast());
        content.setText("夜间收费已改为2元/小时");
        e.findViewById(R.id.btn_submit).performClick();
        AppHost.waitFor("report stored", () -> !backend.server().store().records("parkError").isEmpty());
        Store.Record r = backend.server().store().records("parkError").get(0);
        assertEquals(String.valueOf(PARK), r.fields.get("parkId"));
        assertEquals("夜间收费已改为2元/小时", r.fields.get("content"));
        AppHost.waitFor("thanks", () -> "非常感谢您的反馈".equals(toast()));
    }

    @Test
    public void chargingPileCardCommentsGoToThatPile() throws Exception {
        AppHost.login(backend.server(), "13800000001");
        Bundle b = new Bundle(); // as MainActivity's charging-pile card passes it
        b.putInt("park_id_key", PILE);
        b.putInt("click_type", 2);
        ParkDetailActivity a = Robolectric.buildActivity(ParkDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParkDetailActivity.class).putExtras(b)).setup().get();
        AppHost.waitFor("comment list", () -> a.findViewById(R.id.layout_pl) != null);
        send(a, "两个快充桩坏了");
        AppHost.waitFor("comment listed", () -> row(a, "两个快充桩坏了") != null);
        assertEquals(PILE, backend.server().store().comments.get(0).target);
    }

    private static ActivityController<WzDetailActivity> road(int clickType, int id) {
        Bundle b = new Bundle(); // as the map's road card passes it
        b.putInt("traffic_id_key", id);
        b.putInt("click_type", clickType);
        return Robolectric.buildActivity(WzDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WzDetailActivity.class).putExtras(b)).setup();
    }

    private static void send(Activity a, String content) {
        ((EditText) a.findViewById(R.id.edittext_content)).setText(content);
        AppHost.idle(); // ButterKnife's click handler takes one click per looper turn
        a.findViewById(R.id.btn_send).performClick();
    }

    private static void post(String param, String rest) throws Exception {
        String token = com.velnetra.app.ui.utils.TokenUtil.getIntance(RuntimeEnvironment.getApplication()).getTokenId();
        AppHost.get("http://service.example/api/userV50?param=" + param + "&type=16&token=" + token
                + "&phone=" + AppContext.getInstance().getPhone() + rest);
    }

    /** The comment row on screen that shows this content. */
    private static View row(Activity a, String content) {
        XListView list = a.findViewById(R.id.xlistview);
        for (int k = 0; k < list.getChildCount(); k++) {
            View row = list.getChildAt(k).findViewById(R.id.ll_pl);
            if (row != null && content.equals(((TextView) row.findViewById(R.id.tv_content)).getText().toString())) return row;
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }

    private static boolean hasText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) if (hasText(((ViewGroup) v).getChildAt(k), s)) return true;
        }
        return false;
    }
}
