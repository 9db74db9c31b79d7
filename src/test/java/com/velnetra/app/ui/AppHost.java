package com.velnetra.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.velnetra.app.ui.receiver.DoSomethingService;
import com.velnetra.app.ui.receiver.TimerService;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.stub.StubBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** The host's part in the tests: what Android and the device do around the app, which Robolectric leaves out. */
public final class AppHost {
    private AppHost() {
    }

    private static final Map<Class<?>, Service> BOUND = new HashMap<>();

    /** The location device: a fix that the AMap stand-in's location client reports. */
    public static void locate(double lat, double lng, String cityCode, String city) {
        System.setProperty("amap.location", lat + "," + lng);
        System.setProperty("amap.citycode", cityCode);
        System.setProperty("amap.city", city);
        System.setProperty("amap.address", city);
    }

    public static void locateBeijing() {
        locate(39.9080, 116.4072, "010", "北京市");
    }

    /** bindService with BIND_AUTO_CREATE: the system creates the service and hands its binder to the caller. */
    @SafeVarargs
    public static void bindServices(Class<? extends Service>... services) {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> c : services.length == 0 ? defaultServices() : services) {
            Intent intent = new Intent(app, c);
            Service service = Robolectric.buildService(c, intent).create().get();
            BOUND.put(c, service);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, c), service.onBind(intent));
        }
    }

    /** The service object the last bindServices handed to the app: where the app's startService intents for it land. */
    public static <T extends Service> T bound(Class<T> c) {
        return c.cast(BOUND.get(c));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service>[] defaultServices() {
        return new Class[]{TimerService.class, DoSomethingService.class};
    }

    /**
     * Lets time pass on the main looper until the condition holds: requests finish on other threads and post back,
     * the location device answers after a moment.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ButterKnife's click debouncer is one static flag, set again by a post to the main looper; a test that ends
     * right after a click leaves it off (Robolectric drops the post), which swallows every later @OnClick click.
     */
    public static void enableClicks() throws Exception {
        java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.setBoolean(null, true);
    }

    /**
     * Logs a phone in with the server's SMS code, on this device's token, the way the login screen does,
     * and keeps the phone as the login screen does; the login screen's own test drives the screen.
     */
    public static void login(StubBackend server, String phone) throws Exception {
        logInOnDevice(server, phone, TokenUtil.getIntance(RuntimeEnvironment.getApplication()).getTokenId());
        AppConfig.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("data_mphone", phone).commit();
        AppContext.getInstance().initAppUser();
    }

    /** Logs a phone in on the server for the device with this token; a login elsewhere ends this device's session. */
    public static void logInOnDevice(StubBackend server, String phone, String token) throws Exception {
        get("http://service.example/api/userV50?param=getCheckNumber&type=16&token=" + token + "&phone=" + phone);
        get("http://service.example/api/userV50?param=register&type=16&token=" + token + "&phone=" + phone
                + "&checkNum=" + server.lastCode(phone));
    }

    /** A plain GET through the same proxy settings the app uses; returns the body. */
    public static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The schemes on which the requests to one endpoint of a host came: {https} where none went in cleartext. */
    public static Set<String> schemes(StubBackend server, String host, String segment) {
        Set<String> schemes = new TreeSet<>();
        for (StubBackend.Request r : server.calls()) if (host.equals(r.host) && segment.equals(r.segment())) schemes.add(r.scheme);
        return schemes;
    }

    /** A page's script calls a bridged method: WebView runs it on its own bridge thread, not the main one. */
    public static void callFromPage(WebView web, String name, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("jsObj");
        Method method = null;
        for (Method m : bridge.getClass().getMethods()) if (m.getName().equals(name)) method = m;
        method.setAccessible(true);
        Method call = method;
        Throwable[] failure = new Throwable[1];
        Thread bridgeThread = new Thread(() -> {
            try {
                call.invoke(bridge, args);
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "JavaBridge");
        bridgeThread.start();
        bridgeThread.join();
        if (failure[0] != null) throw new AssertionError("the bridged " + name + " failed on the bridge thread", failure[0]);
        idle();
    }

    public static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
