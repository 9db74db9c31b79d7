package com.velnetra.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnetra.app.ui.bean.IdentifyCode;
import com.velnetra.app.ui.ui.AboutActivity;
import com.velnetra.app.ui.ui.AgreeMentActivity;
import com.velnetra.app.ui.ui.LimitCalendarActivity;
import com.velnetra.app.ui.ui.LoginActivity;
import com.velnetra.app.ui.ui.SetActivity;
import com.velnetra.app.ui.ui.VersionActivity;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.stub.StubBackendRule;
import com.velnetra.stub.Store;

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

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Log in with phone and SMS code, the agreement, phone change, expired session, log out and about. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    private static final String PHONE = "13800000001";

    @Before
    public void reset() throws Exception {
        AppHost.enableClicks();
        backend.server().reset();
    }

    @Test
    public void logsInFromAGatedMapButtonAndGoesOnToIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("class_name", LimitCalendarActivity.class.getSimpleName()); // as the map's limit button
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        text(login, R.id.editText_phone).setText(PHONE);
        click(login, R.id.text_selectcar);
        AppHost.waitFor("the SMS code", () -> backend.server().lastCode(PHONE) != null
                && text(login, R.id.text_selectcar).getText().toString().endsWith("秒后可重发"));
        text(login, R.id.editText_code).setText(backend.server().lastCode(PHONE));
        click(login, R.id.btn_register);
        AppHost.waitFor("the login", login::isFinishing);

        assertEquals(PHONE, AppConfig.getSharedData(login, "data_mphone"));
        assertEquals(PHONE, AppContext.getInstance().getPhone());
        assertEquals(LimitCalendarActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode()); // My centre, if it opened the gate, shows the phone
        Store.User user = backend.server().store().userByPhone(PHONE);
        String token = TokenUtil.getIntance(login).getTokenId();
        assertEquals(Integer.valueOf(user.id), backend.server().store().devices.get(token).userId);
        assertTrue(LiteOrmUtil.getInstance(login).getLiteOrm().query(IdentifyCode.class).isEmpty());
        assertEquals(Collections.singleton("https"), AppHost.schemes(backend.server(), "service.example", "userV50")); // code and token go encrypted
    }

    @Test
    public void checksThePhoneCodeAndAgreementBeforeAsking() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.text_selectcar);
        assertEquals("手机号是必填项", toast());
        text(login, R.id.editText_phone).setText("1380000");
        click(login, R.id.text_selectcar);
        assertEquals("手机号格式错误", toast());
        click(login, R.id.btn_register);
        assertEquals("手机号格式错误", toast());
        text(login, R.id.editText_phone).setText(PHONE);
        click(login, R.id.btn_register);
        assertEquals("验证码是必填项", toast());
        text(login, R.id.editText_code).setText("123456");
        ((android.widget.CheckBox) login.findViewById(R.id.checkbox_agreement)).setChecked(false);
        click(login, R.id.btn_register);
        assertEquals("请将同意服务协议打勾", toast());
        AppHost.idle();
        assertTrue(backend.server().calls().isEmpty());

        click(login, R.id.text_lookxiyi);
        Intent agree = next(login);
        assertEquals(AgreeMentActivity.class.getName(), agree.getComponent().getClassName());
        AgreeMentActivity page = Robolectric.buildActivity(AgreeMentActivity.class, agree).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("file:///android_asset/barchart/service.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    @Config(instrumentedPackages = "com.velnetra.app.ui.ui.LoginActivity") // its System.currentTimeMillis() on Robolectric's clock
    public void theCountdownIsKeptAcrossScreensAndAWrongCodeGetsTheServersText() {
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = first.get();
        text(login, R.id.editText_phone).setText(PHONE);
        click(login, R.id.text_selectcar);
        AppHost.waitFor("the SMS code", () -> !codes(login).isEmpty());
        assertFalse(login.findViewById(R.id.text_selectcar).isEnabled());
        assertEquals(PHONE, codes(login).get(0).getPhone());
        click(login, R.id.text_selectcar); // no second code while counting down

        text(login, R.id.editText_code).setText(wrong(backend.server().lastCode(PHONE)));
        click(login, R.id.btn_register);
        AppHost.waitFor("the server's answer", () -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(AppConfig.isLogin(login));
        assertEquals(1, backend.server().store().smsLog.size());

        // leaving and coming back: the screen takes the phone and the rest of the five minutes from the kept row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        first.pause().stop().destroy();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(PHONE, text(again, R.id.editText_phone).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int left = Integer.parseInt(text(again, R.id.text_selectcar).getText().toString().replace("秒后可重发", ""));
        assertTrue("seconds left " + left, left > 170 && left <= 180);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("获取验证码", text(again, R.id.text_selectcar).getText().toString());
        assertTrue(again.findViewById(R.id.text_selectcar).isEnabled());
        assertTrue(codes(again).isEmpty());
    }

    @Test
    public void changesThePhoneOfTheLoggedInUser() throws Exception {
        AppHost.login(backend.server(), PHONE);
        String newPhone = "13900000002";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("login_style_code", 2); // My centre's button when logged in
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        text(login, R.id.editText_phone).setText(newPhone);
        click(login, R.id.text_selectcar);
        AppHost.waitFor("the SMS code", () -> backend.server().lastCode(newPhone) != null);
        text(login, R.id.editText_code).setText(backend.server().lastCode(newPhone));
        click(login, R.id.btn_register);
        AppHost.waitFor("the change", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(newPhone, AppContext.getInstance().getPhone());
        assertNull(backend.server().store().userByPhone(PHONE));
        assertEquals(newPhone, backend.server().store().users.values().iterator().next().phone);
    }

    @Test
    public void aPhoneChangeOnAnEndedSessionTurnsIntoALogin() throws Exception {
        AppHost.login(backend.server(), PHONE);
        AppHost.logInOnDevice(backend.server(), PHONE, "other"); // another device: this session ends
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("login_style_code", 2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        text(login, R.id.editText_phone).setText(PHONE);
        click(login, R.id.text_selectcar);
        AppHost.waitFor("the SMS code", () -> backend.server().lastCode(PHONE) != null); // the other login used the last
        text(login, R.id.editText_code).setText(backend.server().lastCode(PHONE));
        click(login, R.id.btn_register);
        AppHost.waitFor("the login look", () -> !AppConfig.isLogin(login));
        assertEquals("登录", text(login, R.id.btn_register).getText().toString());

        click(login, R.id.btn_register); // the button now logs in
        AppHost.waitFor("the login", () -> AppConfig.isLogin(login));
        assertEquals(PHONE, AppContext.getInstance().getPhone());
    }

    @Test
    public void logsOutFromAboutAndShowsTheVersion() throws Exception {
        AppHost.login(backend.server(), PHONE);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(set, R.id.tv_layout_about);
        Intent versionIntent = next(set);
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, versionIntent).setup().get();

        click(version, R.id.layout_version);
        Intent aboutIntent = next(version);
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        assertEquals(about.getString(R.string.app_name) + " 1.0", text(about, R.id.tv_version).getText().toString());

        assertEquals(View.VISIBLE, version.findViewById(R.id.layout_exit_acount).getVisibility());
        click(version, R.id.layout_exit_acount);
        clickText(ShadowDialog.getLatestDialog(), "退出");
        AppHost.waitFor("the log-out", version::isFinishing);
        assertEquals(1, shadowOf(version).getResultCode());
        assertFalse(AppConfig.isLogin(version));
        assertEquals("", AppContext.getInstance().getPhone());
        assertNull(backend.server().store().devices.get(TokenUtil.getIntance(version).getTokenId()).userId);

        shadowOf(set).receiveResult(versionIntent, 1, null);
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
    }

    @Test
    public void anExpiredSessionLeadsToTheLoginScreen() throws Exception {
        AppHost.login(backend.server(), PHONE);
        AppHost.logInOnDevice(backend.server(), PHONE, "other"); // the same phone logs in on another device: this session ends

        VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
        click(version, R.id.layout_exit_acount);
        clickText(ShadowDialog.getLatestDialog(), "退出");
        AppHost.waitFor("the server's -1", () -> shadowOf(version).peekNextStartedActivity() != null);

        Intent intent = next(version);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("login_style_code", 0));
        assertFalse(AppConfig.isLogin(version));
        assertTrue(AppContext.getInstance().getHasSession());
        assertEquals(version.getString(R.string.login_orther_aready), toast());
    }

    private static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.idle(); // lets ButterKnife's click debouncer take clicks again
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static List<IdentifyCode> codes(Activity a) {
        return LiteOrmUtil.getInstance(a).getLiteOrm().query(IdentifyCode.class);
    }

    private static String wrong(String code) {
        return code.equals("000000") ? "000001" : "000000";
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    static boolean clickText(Dialog dialog, String label) {
        return clickText(dialog.getWindow().getDecorView(), label);
    }

    private static boolean clickText(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) if (clickText(((ViewGroup) v).getChildAt(k), label)) return true;
        }
        return false;
    }
}
