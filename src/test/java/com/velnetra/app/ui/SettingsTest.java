package com.velnetra.app.ui;

import static com.velnetra.app.ui.LoginTest.clickText;
import static com.velnetra.app.ui.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.velnetra.app.ui.ui.FanKuiActivity;
import com.velnetra.app.ui.ui.MainActivity;
import com.velnetra.app.ui.ui.SetActivity;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.stub.StubBackend;
import com.velnetra.stub.StubBackendRule;
import com.velnetra.stub.Store;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;

/** Settings: feedback with the operator's replies, the update check from settings and from the map's start-up check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * One stub backend serves the whole class, and reset() clears it before each test so that
     * earlier requests and records do not count.
     */
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    private static final String PHONE = "13800000001";
    private static final String APK_URL = "http://updates.example/DogParkV30/updateApk/app-1.1.apk";

    @Before
    public void reset() throws Exception {
        AppHost.enableClicks();
        // count(String) and served() look through every call the server has seen, so their numbers
        // depend on this reset.
        backend.server().reset();
    }

    @Test
    public void feedbackShowsTheRepliesAndWhatIsSent() throws Exception {
        AppHost.login(backend.server(), PHONE);
        Store store = backend.server().store();
        // Feedback rows are owned by "u" followed by the user's id, and the sent feedback is
        // checked against this same form.
        String owner = "u" + store.userByPhone(PHONE).id;
        feedback(store, owner, "违章查询很快", "");
        feedback(store, owner, "希望增加夜间模式", "");
        feedback(store, owner, "地图上的停车场位置不准", "已核实并更正，谢谢"); // the operator's reply
        AppContext.getInstance().setSetupNum(1); // as My centre keeps it from its selfCenter reply

        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        BGABadgeImageView badge = (BGABadgeImageView) set.findViewById(R.id.iv_feedback_badge);
        // The badge is set only after the settings screen's own requests answer, so the test waits
        // for it instead of asserting straight after setup.
        AppHost.waitFor("the red dots", badge::isShowBadge);
        assertFalse(((BGABadgeImageView) set.findViewById(R.id.iv_about_badge)).isShowBadge());

        click(set, R.id.tv_layout_fankui);
        // FanKuiActivity is built from the intent that SetActivity started, as the system would
        // hand it over.
        FanKuiActivity fankui = Robolectric.buildActivity(FanKuiActivity.class, next(set)).setup().get();
        RecyclerView list = (RecyclerView) fankui.findViewById(R.id.recyclerview);
        // Only two of the three stored entries show at first, and btn_look_all brings the list to
        // three.
        AppHost.waitFor("the earlier feedback", () -> count(list) == 2 && shows(list, "已核实并更正，谢谢"));
        assertEquals(View.VISIBLE, fankui.findViewById(R.id.btn_look_all).getVisibility());
        click(fankui, R.id.btn_look_all);
        AppHost.waitFor("all feedback", () -> count(list) == 3);

        // An empty text is refused with a toast and nothing is sent.
        click(fankui, R.id.tv_submit_btn);
        assertEquals(fankui.getString(R.string.content_check_null), toast());
        ((TextView) fankui.findViewById(R.id.tv_edittext_context)).setText("请增加充电桩位置");
        click(fankui, R.id.tv_submit_btn);
        // After sending, the list is reloaded to two entries, and the new entry is one of them.
        AppHost.waitFor("the new feedback in the list", () -> count(list) == 2 && shows(list, "请增加充电桩位置"));
        assertEquals("感谢您的反馈！", toast());
        assertEquals("", ((TextView) fankui.findViewById(R.id.tv_edittext_context)).getText().toString());
        Store.Feedback sent = store.feedback.get(store.feedback.size() - 1);
        assertEquals("请增加充电桩位置", sent.content);
        assertEquals(owner, sent.owner);
        // Three seeded entries plus the one sent.
        assertEquals(4, store.feedback.size());
    }

    @Test
    public void settingsCheckSaysUpToDateOrDownloadsTheNewerApk() throws Exception {
        // The update check runs without a login.
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The app treats version code 1 as not newer than itself, so it answers with a toast and
        // opens no dialog.
        backend.server().setVersionXml(versionXml(1, "1.0", null));
        click(set, R.id.tv_layout_updateapp);
        AppHost.waitFor("the answer", () -> "已经是最新版本".equals(toast()));
        assertNull(ShadowDialog.getLatestDialog());

        backend.server().setVersionXml(versionXml(2, "1.1", null));
        // 200,000 zero bytes are served as the APK, which the package check below rejects.
        backend.server().setApk(new byte[200_000]);
        click(set, R.id.tv_layout_updateapp);
        AppHost.waitFor("the update offer", () -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("停车更顺畅", ((TextView) offer.findViewById(R.id.updateinfo_tv)).getText().toString());
        clickText(offer, "立即更新");
        AppHost.waitFor("the download", () -> !offer.isShowing());
        // Only scheme, host and path are compared, so a query string on the request would still
        // match.
        assertTrue(served(APK_URL));
        // not an APK of this app signed like it: the file is removed and no installer opens
        assertFalse(new File(AppConfig.getInstance().APP_PATH_ROOT, "app-1.1.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theMapOffersAnOptionalUpdateOnceADay() throws Exception {
        backend.server().setVersionXml(versionXml(2, "1.1", null));
        Dialog offer = startMapUntilOffer();
        clickText(offer, "稍后更新");
        assertFalse(offer.isShowing());
        // Declining stores today's date under today_date, and a second start-up on the same day
        // skips the offer because of it.
        assertTrue(StringUtils.isToday(AppConfig.getSharedData(RuntimeEnvironment.getApplication(), "today_date")));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        BGABadgeLinearLayout news = (BGABadgeLinearLayout) again.findViewById(R.id.zixun_bottom_layout);
        AppHost.waitFor("the next start-up check's reply", news::isShowBadge);
        // The pause and the idle give any further request time to arrive, so the counts below are
        // final.
        Thread.sleep(300);
        AppHost.idle();
        // Both start-ups send ifupdate, but only the first fetches version.xml.
        assertEquals(2, count("ifupdate"));
        assertEquals(1, count("version.xml"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void declinedForcedUpdateEndsTheApp() throws Exception {
        // A minName makes the offer forced; it is the only difference from the optional case.
        backend.server().setVersionXml(versionXml(2, "1.1", "1.1"));
        Dialog offer = startMapUntilOffer();
        clickText(offer, "稍后更新");
        AppHost.idle();
        assertTrue(toast(), toast().startsWith("您放弃更新"));
        // The process is killed only after a delay, and 3 s of main-looper time lets that delay
        // pass.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The map home as launched, located in Beijing: its start-up check (ifupdate) leads to the update offer. */
    private static Dialog startMapUntilOffer() {
        AppHost.bindServices();
        AppHost.locateBeijing();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The latest dialog may be a different one, and only the dialog holding updateinfo_tv is
        // the offer.
        AppHost.waitFor("the update offer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.updateinfo_tv) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A null minName leaves the element out, which makes the update optional.
     */
    private static String versionXml(int code, String name, String minName) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n<version>" + code + "</version>\n<name>" + name + "</name>\n"
                + (minName == null ? "" : "<minName>" + minName + "</minName>\n") + "<url>" + APK_URL + "</url>\n"
                + "<desc>%E5%81%9C%E8%BD%A6%E6%9B%B4%E9%A1%BA%E7%95%85</desc>\n</update>";
    }

    private static void feedback(Store store, String owner, String content, String reply) {
        Store.Feedback f = new Store.Feedback();
        f.owner = owner;
        f.content = content;
        f.reply = reply;
        // An empty reply gets an empty reply time.
        f.replyTime = reply.isEmpty() ? "" : "2024-05-20 10:00";
        f.time = System.currentTimeMillis();
        store.feedback.add(f);
    }

    private static int count(String what) {
        int n = 0;
        // A call counts if its path ends with the given text or if its "param" parameter equals
        // it.
        for (StubBackend.Request r : backend.server().calls()) if (r.path.endsWith(what) || what.equals(r.param("param"))) n++;
        return n;
    }

    private static boolean served(String url) {
        for (StubBackend.Request r : backend.server().calls()) if (url.equals(r.scheme + "://" + r.host + r.path)) return true;
        return false;
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waitFor can poll it before the first
        // reply.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static boolean shows(View v, String text) {
        // Text is trimmed before comparing, and every descendant is searched, shown or not.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) if (shows(((ViewGroup) v).getChildAt(k), text)) return true;
        }
        return false;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs what the click posted to the main looper before the test goes on.
        AppHost.idle();
    }

    private static Intent next(Activity a) {
        // Each call consumes the intent, so a second call returns the next one or null.
        return shadowOf(a).getNextStartedActivity();
    }
}
