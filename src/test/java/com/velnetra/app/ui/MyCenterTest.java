package com.velnetra.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.ui.BxPriceInputActivity;
import com.velnetra.app.ui.ui.CarMovedActivity;
import com.velnetra.app.ui.ui.CounponActivity;
import com.velnetra.app.ui.ui.LoginActivity;
import com.velnetra.app.ui.ui.MyCenterActivity;
import com.velnetra.app.ui.ui.OfflineMapActivity;
import com.velnetra.app.ui.ui.SetActivity;
import com.velnetra.app.ui.ui.StopRecordActivity;
import com.velnetra.app.ui.ui.WeatherActivity;
import com.velnetra.app.ui.view.SlideBottomPanel;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {
    /**
     * One stub backend serves the whole class, and setUp resets it before each test.
     */
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    private static final String A = "13800000001";
    /**
     * The order must match the grid after its header row. cell() derives adapter positions from
     * these indexes, and toolsGridOpensEachScreen pairs them with its screens.
     */
    private static final String[] TOOLS = {"优惠卡券", "离线地图", "停车记录", "停车管理员查询", "保险算价", "一键挪车", "天气", "设置"};

    @Before
    public void setUp() throws Exception {
        backend.server().reset();
        AppHost.enableClicks();
    }

    @Test
    public void centreShowsUserAndRedDotsAndUploadsTheCroppedAvatar() throws Exception {
        AppHost.login(backend.server(), A);
        ActivityController<MyCenterActivity> ctl = open();
        MyCenterActivity me = ctl.get();
        assertEquals(A, ((Button) me.findViewById(R.id.btn_login)).getText().toString());
        // The red dots appear only after the server answers, so the test waits for them.
        AppHost.waitFor("red dots", () -> dot(me, "离线地图"));
        assertTrue(dot(me, "天气"));
        // Tools with nothing new show no dot.
        assertFalse(dot(me, "优惠卡券") || dot(me, "设置"));

        // the offline list seen: its dot goes when the centre shows again
        tool(me, "离线地图");
        // The offline screen is built from the very intent the centre started. The server counts
        // the city list as seen for the device.
        Robolectric.buildActivity(OfflineMapActivity.class, shadowOf(me).getNextStartedActivity()).setup();
        AppHost.waitFor("city list", () -> backend.server().store().devices.values().stream().anyMatch(d -> d.citiesSeen > 0));
        // The dots are re-checked when the centre resumes, so a pause and resume is needed to
        // clear the seen one.
        ctl.pause().resume();
        AppHost.waitFor("offline dot cleared", () -> !dot(me, "离线地图"));
        assertTrue(dot(me, "天气"));

        // avatar: the camera keeps its photo in the file it was given, which goes to the crop
        View head = cell(me, "").itemView.findViewById(R.id.image_head);
        head.performClick();
        // When the user is logged in, tapping the avatar opens the bottom panel rather than the
        // login screen.
        assertTrue(((SlideBottomPanel) me.findViewById(R.id.sbv)).isPanelShowing());
        me.findViewById(R.id.btn_take_photo).performClick();
        IntentForResult camera = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera answers with no data intent. The photo is in the EXTRA_OUTPUT file, so the
        // crop must be started on that same Uri.
        shadowOf(me).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(me).getNextStartedActivityForResult().intent.getData());

        // or from the gallery: pick, crop, upload
        AppHost.idle();
        head.performClick();
        me.findViewById(R.id.btn_pick_photo).performClick();
        IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picture, crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The crop answers with a bitmap in the "data" extra. Its size and colour are not checked.
        shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Store.User u = backend.server().store().userByPhone(A);
        // The upload finishes asynchronously. The non-empty check keeps two empty values from
        // counting as a match.
        AppHost.waitFor("avatar stored", () -> AppContext.getInstance().getuImageUrl().equals(u.img) && !u.img.isEmpty());
        assertEquals("image/jpeg", u.avatarType);
        // The new image URL is also persisted in the preferences under CONF_UIMG.
        assertEquals(u.img, AppConfig.getSharedPreferences(me).getString(AppConfig.CONF_UIMG, ""));
    }

    @Test
    public void toolsGridOpensEachScreen() throws Exception {
        AppHost.login(backend.server(), A);
        MyCenterActivity me = open().get();
        // These screens pair with TOOLS by index.
        Class<?>[] screens = {CounponActivity.class, OfflineMapActivity.class, StopRecordActivity.class, CaptureActivity.class,
                BxPriceInputActivity.class, CarMovedActivity.class, WeatherActivity.class, SetActivity.class};
        for (int k = 0; k < TOOLS.length; k++) {
            tool(me, TOOLS[k]);
            Intent next = shadowOf(me).getNextStartedActivity();
            // The tool's title is the assertion message, so a failure names the tool.
            assertEquals(TOOLS[k], screens[k].getName(), next.getComponent().getClassName());
            // Settings is started for a result, and its request code must be 4.
            if (screens[k] == SetActivity.class) assertEquals(4, shadowOf(me).getNextStartedActivityForResult().requestCode);
            // The weather screen receives the latitude that open() gave the centre.
            if (screens[k] == WeatherActivity.class) assertEquals(39.9080, next.getDoubleExtra("lat.str", 0), 1e-9);
            if (screens[k] == CounponActivity.class) {
                Activity coupon = Robolectric.buildActivity(CounponActivity.class, next).setup().get();
                assertEquals("优惠卡券", ((TextView) coupon.findViewById(R.id.header_htv_subtitle)).getText().toString());
            }
        }
        // With no camera available, the scanner finishes at once.
        assertTrue(Robolectric.buildActivity(CaptureActivity.class).setup().get().isFinishing()); // no camera: cancelled
    }

    @Test
    public void loggedOutOrExpiredItOffersLogin() throws Exception {
        // a phone kept from a session the server no longer holds
        AppConfig.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(AppConfig.CONF_UPHONE, A).commit();
        // The app user is reloaded from the preferences just written.
        AppContext.getInstance().initAppUser();
        MyCenterActivity me = open().get();
        Button login = me.findViewById(R.id.btn_login);
        // The centre checks with the server and falls back to the logged-out label.
        AppHost.waitFor("logged out", () -> login.getText().toString().equals("请登录"));
        assertFalse(AppConfig.isLogin(me));

        me.findViewById(R.id.image_head).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // When logged out, the avatar opens login instead of the photo panel.
        assertFalse(((SlideBottomPanel) me.findViewById(R.id.sbv)).isPanelShowing());
        AppHost.idle();
        tool(me, "一键挪车");
        IntentForResult move = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), move.intent.getComponent().getClassName());
        // The login intent names the screen it was opened for.
        assertEquals(CarMovedActivity.class.getSimpleName(), move.intent.getStringExtra("class_name"));
        // The grid scrolls back to its header row before the login button is tapped.
        cell(me, "");
        login.performClick();
        IntentForResult byButton = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(Constants.loginphone_style, byButton.intent.getIntExtra(Constants.LOGIN_STYLE_CODE, 0));

        // This runs before the result is delivered, so the refreshed button can read the phone.
        AppHost.login(backend.server(), A); // the login screen's job, then it answers OK
        shadowOf(me).receiveResult(byButton.intent, Activity.RESULT_OK, null);
        // The button shows the phone as soon as the result arrives, with no wait.
        assertEquals(A, login.getText().toString());
        AppHost.idle();
        login.performClick();
        // Once the user is logged in, the same button opens login in its update-phone style.
        assertEquals(Constants.updatephone_style, shadowOf(me).getNextStartedActivityForResult().intent.getIntExtra(Constants.LOGIN_STYLE_CODE, 0));
    }

    /** As the map starts it: "more" or the my-location marker, with the last fix. */
    private static ActivityController<MyCenterActivity> open() {
        // Both coordinates go in, as the centre expects them.
        Bundle b = new Bundle();
        b.putDouble("lat.str", 39.9080);
        b.putDouble("lng.str", 116.4072);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class).putExtras(b);
        return Robolectric.buildActivity(MyCenterActivity.class, intent).setup();
    }

    /** The grid cell of a tool as shown (after the header row; "" is the header). */
    private static RecyclerView.ViewHolder cell(MyCenterActivity me, String title) {
        RecyclerView rv = me.findViewById(R.id.recyclerview);
        // indexOf returns -1 for "", which gives position 0, the header. For example, "离线地图" gives
        // position 2.
        int pos = 1 + java.util.Arrays.asList(TOOLS).indexOf(title);
        // findViewHolderForAdapterPosition returns null for an unbound position, so the grid
        // scrolls there and settles first.
        rv.scrollToPosition(pos);
        AppHost.idle();
        return rv.findViewHolderForAdapterPosition(pos);
    }

    private static boolean dot(MyCenterActivity me, String title) {
        return ((BGABadgeImageView) cell(me, title).itemView.findViewById(R.id.iv_img)).isShowBadge();
    }

    private static void tool(MyCenterActivity me, String title) {
        AppHost.idle(); // the click debounce
        RecyclerView.ViewHolder h = cell(me, title);
        // This guards the index-to-position mapping before the click.
        assertEquals(title, ((TextView) h.itemView.findViewById(R.id.tv_title)).getText().toString());
        h.itemView.findViewById(R.id.home_item_root).performClick();
    }
}
