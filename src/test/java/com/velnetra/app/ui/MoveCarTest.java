package com.velnetra.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velnetra.app.ui.bean.MoveCar;
import com.velnetra.app.ui.ui.CarMovedActivity;
import com.velnetra.app.ui.ui.LoginActivity;
import com.velnetra.app.ui.ui.fragment.CallMoveCarFragment;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.stub.Store;
import com.velnetra.stub.StubBackendRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** One-tap move-car: asking the owner of a blocking car to move it, and my own move-car cards. */
@RunWith(RobolectricTestRunner.class)
public class MoveCarTest {
    /**
     * The stub backend is shared by every test in the class, so reset() must clear its cars, texts
     * and codes before each test.
     */
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    private static final String A = "13800000001", B = "13800000002", PLATE = "京A12345";

    @Before
    public void reset() throws Exception {
        backend.server().reset();
        AppHost.enableClicks();
    }

    @Test
    public void askingToMoveACarTextsItsOwner() throws Exception {
        AppHost.login(backend.server(), B);
        addCar(B, PLATE);
        // B adds the car under B's own token. A then logs in to be the caller, so the card's phone
        // is still B's.
        AppHost.login(backend.server(), A);
        CarMovedActivity a = open();
        // The plate is typed in lower case, yet the owner is texted, so the lookup must not depend
        // on the letter case of the plate.
        call(a, "京a12345");
        // The server answers asynchronously. The toast is the first sign that it has answered.
        AppHost.waitFor("the server's answer", () -> toast() != null);
        assertEquals("已通知车主挪车", toast());
        assertTrue(backend.server().store().smsLog.contains("[stub-sms] " + B + " 您的车辆" + PLATE + "挡住了他人的车，请尽快挪车"));
        // After a successful call the plate field is emptied.
        assertEquals("", callView(a, EditText.class).getText().toString());
    }

    @Test
    public void myCardsPhoneAndSwitchDecideWhoIsTexted() throws Exception {
        AppHost.login(backend.server(), B);
        addCar(B, PLATE);
        CarMovedActivity a = open();
        ((TextView) ((ViewGroup) callView(a, Button.class).getParent()).getChildAt(3)).performClick(); // "set my move-car phone"
        // The view at child index 3 of the call button's parent must switch the pager to tab 1.
        // Reordering that layout moves the tapped view.
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        // The card list is the first child of the tab-1 fragment's root view.
        RecyclerView list = (RecyclerView) ((ViewGroup) fragment(a, 1).getView()).getChildAt(0);
        AppHost.waitFor("my card", () -> list.getChildCount() == 1);
        assertEquals(PLATE, text(list, R.id.tv_carnum));
        assertEquals(B, text(list, R.id.tv_phone));

        // change the phone the card rings, through the login screen in its move-car style
        list.getChildAt(0).findViewById(R.id.tv_update).performClick();
        Intent toLogin = shadowOf(a).getNextStartedActivity();
        // The card opens the login screen with this style code and the card itself as the MCOBJECT
        // extra.
        assertEquals(3, toLogin.getIntExtra("login_style_code", 0));
        assertEquals(PLATE, ((MoveCar.Mc) toLogin.getSerializableExtra(LoginActivity.MCOBJECT)).getCarnum());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        String phone = "13900000009";
        ((EditText) login.findViewById(R.id.editText_phone)).setText(phone);
        login.findViewById(R.id.text_selectcar).performClick();
        // The verification code is read from the stub server rather than from an SMS.
        AppHost.waitFor("the code", () -> backend.server().lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.editText_code)).setText(backend.server().lastCode(phone));
        AppHost.idle();
        login.findViewById(R.id.btn_register).performClick();
        AppHost.waitFor("login screen done", login::isFinishing);
        // The store holds only the car added above, so the first value is that car.
        Store.Car car = backend.server().store().cars.values().iterator().next();
        assertEquals(phone, car.movePhone);
        // The login screen's RESULT_OK is delivered by hand. The card list reloads on it.
        shadowOf(a).receiveResult(toLogin, Activity.RESULT_OK, null);
        AppHost.waitFor("new phone listed", () -> list.getChildCount() == 1 && phone.equals(text(list, R.id.tv_phone)));

        // From now on A's calls must text the new move phone, not B.
        AppHost.login(backend.server(), A);
        call(a, PLATE);
        AppHost.waitFor("texted", () -> backend.server().store().smsLog.stream().anyMatch(l -> l.startsWith("[stub-sms] " + phone + " 您的车辆")));

        // the owner turns the card off: nobody is texted any more
        AppHost.login(backend.server(), B);
        list.getChildAt(0).findViewById(R.id.slideswitch).performClick();
        AppHost.waitFor("switched off", () -> car.offon == 1);
        AppHost.login(backend.server(), A);
        // This is the baseline for the check that neither refused call sends a text.
        int texts = backend.server().store().smsLog.size();
        call(a, PLATE);
        AppHost.waitFor("refusal", () -> "该车辆未开通挪车服务".equals(toast()));
        // A plate that was never added gets the same refusal as a card that is switched off.
        call(a, "京B99999");
        // Both refusals read the same, so the toast count is what shows that the second call has
        // answered.
        AppHost.waitFor("refusal", () -> "该车辆未开通挪车服务".equals(toast()) && ShadowToast.shownToastCount() == 3);
        assertEquals(texts, backend.server().store().smsLog.size());
    }

    /**
     * The request uses the token of whoever is logged in, so callers log in as the owner first.
     * The plate holds non-ASCII characters and is URL-encoded.
     */
    private static void addCar(String phone, String plate) throws Exception {
        String token = TokenUtil.getIntance(RuntimeEnvironment.getApplication()).getTokenId();
        AppHost.get("http://service.example/api/userCarV50?param=add&type=16&token=" + token + "&phone=" + phone
                + "&carNum=" + AppHost.enc(plate) + "&engine=E12345&carBrandId=1&carTypeId=1");
    }

    /** As My centre opens it for a logged-in user. */
    private static CarMovedActivity open() {
        return Robolectric.buildActivity(CarMovedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarMovedActivity.class)).setup().get();
    }

    /**
     * Tab 0 is the CallMoveCarFragment. For tab 1, the first fragment of any other class is
     * returned.
     */
    private static Fragment fragment(CarMovedActivity a, int tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if ((tab == 0) == (f instanceof CallMoveCarFragment)) return f;
        }
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Only direct children of the call tab's root are searched, and the first view of the type
     * wins.
     */
    private static <V extends View> V callView(CarMovedActivity a, Class<V> type) {
        ViewGroup root = (ViewGroup) fragment(a, 0).getView();
        for (int k = 0; k < root.getChildCount(); k++) if (type.isInstance(root.getChildAt(k))) return type.cast(root.getChildAt(k));
        throw new AssertionError("no " + type);
    }

    private static void call(CarMovedActivity a, String plate) {
        callView(a, EditText.class).setText(plate);
        callView(a, Button.class).performClick();
    }

    /**
     * Only row 0 is read, so callers first wait for exactly one row.
     */
    private static String text(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    /**
     * This is null until a toast has been shown, and it assumes the toast's view is a TextView.
     */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }
}
