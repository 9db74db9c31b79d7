package com.velnetra.stub;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

/** The replacement backend's own core: routing, proxy and CONNECT, a post-then-query round trip, bad input. */
public class StubBackendTest {
    @ClassRule
    public static final StubBackendRule backend = new StubBackendRule();

    private static final String BASE = "http://service.example/api/";
    private static final String PHONE = "13800001111";
    private static final String ME = "&token=dev1&type=16&phone=" + PHONE;

    @Before
    public void reset() {
        backend.server().reset();
    }

    @Test
    public void routesOnTheLastSegmentForAnyHostAndPrefix() throws Exception {
        Map<String, Object> a = call("http://api.example/AppV30/offLineV50?token=t1&type=16&phone=", null);
        Map<String, Object> b = call("http://weather-api.example/any/prefix/offLineV50?token=t1", null);
        assertEquals(0, status(a));
        assertFalse(((List<?>) a.get("addrArray")).isEmpty());
        assertEquals(a.get("addrArray"), b.get("addrArray"));
        assertEquals("api.example", backend.server().calls().get(0).host);
        assertEquals(1, status(call("http://api.example/AppV30/noSuchV50?token=t1", null)));
    }

    @Test
    public void httpsGoesThroughConnectAndTheStubsTls() throws Exception {
        assumeTrue("no key store set", keyStore() != null);
        Map<String, Object> r = call("https://api.server.example/v30/mapV50?param=park&lng=116.397428&lat=39.90923&token=t1&type=16&phone=", null);
        assertEquals(0, status(r));
        assertFalse(((List<?>) ((Map<?, ?>) r.get("data")).get("parkList")).isEmpty());
        StubBackend.Request req = last();
        assertEquals("https", req.scheme);
        assertEquals("api.server.example", req.host);
    }

    @Test
    public void whatIsPostedIsWhatLaterQueriesReturn() throws Exception {
        login("dev1");
        Map<String, Object> added = call(BASE + "userCarV50", "param=add&carNum=" + enc("京A12345") + "&engine=ZX123456&carBrandId=3&carTypeId=12" + ME);
        assertEquals(0, status(added));
        Map<String, Object> list = call(BASE + "userCarV50?param=list2" + ME, null);
        Map<?, ?> car = (Map<?, ?>) ((List<?>) list.get("carlist")).get(0);
        assertEquals("京A12345", car.get("carNum"));
        assertEquals(added.get("carId"), car.get("carId"));
        assertEquals(3L, car.get("num")); // unseen violations of that plate and engine in the data file
        assertEquals(1, backend.server().store().cars.size());

        call(BASE + "userV50", "param=userCommentAdd&style=0&id=101&content=" + enc("常有人贴条") + ME);
        Map<String, Object> comments = call(BASE + "userV50?param=userCommentListNew&style=0&id=101&commentId=" + ME, null);
        assertEquals(1L, comments.get("commentNum"));
        assertEquals("常有人贴条", ((Map<?, ?>) ((List<?>) comments.get("list")).get(0)).get("content"));

        // the same phone on a device that did not log in: the session-expired status the app handles
        assertEquals(-1, status(call(BASE + "userCarV50?param=list2&token=dev2&type=16&phone=" + PHONE, null)));
        login("dev2"); // the latest login wins: the first device is logged out
        assertEquals(-1, status(call(BASE + "userCarV50?param=list2" + ME, null)));
    }

    @Test
    public void badInputGetsTheFailureTheAppToasts() throws Exception {
        call(BASE + "userV50?param=getCheckNumber&phone=" + PHONE + "&token=dev1&type=16", null);
        Map<String, Object> wrong = call(BASE + "userV50", "param=register&phone=" + PHONE + "&checkNum=x&token=dev1&type=16");
        assertEquals(1, status(wrong));
        assertEquals("验证码错误", wrong.get("text"));
        login("dev1");
        Map<String, Object> r = call(BASE + "userCarV50", "param=add&carNum=ABC&engine=ZX123456" + ME);
        assertEquals(1, status(r));
        assertEquals("车牌号格式不正确", r.get("text"));
        assertEquals(1, status(call(BASE + "mapV50?param=road&lng=east&lat=39.9" + ME, null)));
    }

    @Test
    public void rawUnencodedQueryLikeTheLegacyClient() throws Exception {
        String body;
        try (Socket s = new Socket("127.0.0.1", backend.server().port())) {
            s.setSoTimeout(10000);
            OutputStream out = s.getOutputStream();
            out.write(("GET http://app.parking.example/DogParkV30/parkingPersonV50?param=check&number=BJ2024001&note=a b|{c}北京&session=null HTTP/1.1\r\n"
                    + "Host: app.parking.example\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
            out.flush();
            body = new String(s.getInputStream().readAllBytes(), UTF_8);
        }
        assertTrue(body, body.startsWith("HTTP/1.1 200") && body.contains("张建国"));
        assertEquals("a b|{c}北京", last().param("note"));
    }

    @Test
    public void legacyVoucherClaimIsKeptAndQueried() throws Exception {
        String v40 = "http://app.parking.example/DogParkV30/volumeV40", me = "&token=dev1&type=12&session=";
        Map<String, Object> start = call(v40 + "?param=startStopCar&carnum=" + enc("京A12345") + "&phoneDate=" + enc("2024-05-01 09:30:00")
                + "&roadId=101&lng=116.39&lat=39.91&volumeId=7" + me, null);
        String id = "&id=" + start.get("id");
        assertEquals(1, status(call(v40 + "?param=submitCheck" + id + me, null))); // no ticket, no photos yet
        assertTrue(call(v40 + "?param=ifTieTiao&tieType=1" + id + me, null).get("parkCarMes").toString().contains("京A12345"));
        for (int t = 0; t < 2; t++) assertEquals((long) t, call(v40, "param=uploadimg" + id + "&imgType=" + t + "&userImg=ffd8ffd9" + me).get("imgType"));
        Map<String, Object> detail = call(v40 + "?param=detail" + id + me, null);
        assertEquals(0L, detail.get("submitButton"));
        String img = (String) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) detail.get("detailObj")).get("imgArray")).get(1)).get("img");
        assertEquals(0, status(call(v40 + "?param=submitCheck" + id + me, null)));
        assertEquals(1, status(call(v40 + "?param=giveUpVolume" + id + me, null)));
        Store.Volume v = backend.server().store().volumes.get(((Number) start.get("id")).intValue());
        assertEquals("submitted", v.state);
        assertEquals(4, v.imgs[1].length);
        assertTrue(img.endsWith("volume/" + v.id + "-1.jpg"));
        assertTrue(((String) call(v40 + "?param=makeRule" + me, null).get("makeRule")).contains("|*-^|"));
    }

    private static void login(String token) throws Exception {
        call(BASE + "userV50?param=getCheckNumber&phone=" + PHONE + "&token=" + token + "&type=16", null);
        String code = backend.server().lastCode(PHONE);
        assertNotNull("the server logs the SMS code", code);
        assertEquals(0, status(call(BASE + "userV50", "param=register&phone=" + PHONE + "&checkNum=" + code + "&token=" + token + "&type=16")));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> call(String url, String post) throws Exception {
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", backend.server().port()));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(proxy);
        if (c instanceof HttpsURLConnection) ((HttpsURLConnection) c).setSSLSocketFactory(trust().getSocketFactory());
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        if (post != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(post.getBytes(UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return (Map<String, Object>) Json.parse(new String(in.readAllBytes(), UTF_8));
        }
    }

    private static int status(Map<String, Object> r) {
        return ((Number) r.get("status")).intValue();
    }

    private static StubBackend.Request last() {
        List<StubBackend.Request> calls = backend.server().calls();
        return calls.get(calls.size() - 1);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String keyStore() {
        String p = System.getProperty("stub.tls.keystore", System.getProperty("javax.net.ssl.trustStore"));
        return p != null && new File(p).isFile() ? p : null;
    }

    private static SSLContext trust() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            ks.load(in, pass);
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx;
    }
}
