// Replacement backend server (stands in for the app's unreachable backend): one loopback port that is an
// HTTP proxy for any host (absolute-form GET/POST for http, CONNECT with TLS terminated here for https)
// and a plain origin server. Own lenient HTTP/1.1 parsing, because the legacy client sends raw query values.
package com.velnetra.stub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StubBackend implements Closeable {

    /** One request as it arrived: host and scheme as the client meant them, params from query and form body. */
    public static final class Request {
        public final String method, scheme, host, path, query;
        public final Map<String, String> headers;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;

        Request(String method, String scheme, String host, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.scheme = scheme;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The value of a param ("" when absent); the first of repeated keys wins. */
        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** The last path segment, on which the API routes. */
        public String segment() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        @Override
        public String toString() {
            return method + " " + scheme + "://" + host + path + " " + params;
        }
    }

    /** A reply: status code, content type and body. */
    public static final class Reply {
        public final int code;
        public final String type;
        public final byte[] body;

        public Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object o) {
            return text(200, "application/json;charset=UTF-8", Json.write(o));
        }

        public static Reply text(int code, String type, String s) {
            return new Reply(code, type, s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final int requestedPort;
    private final SSLContext tls;
    private final Api api;
    private final List<Request> calls = Collections.synchronizedList(new ArrayList<Request>());
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private volatile ServerSocket server;

    /** port 0 picks a free port; keyStore null (or missing) serves plain http only. */
    public StubBackend(int port, String keyStore, char[] password) throws IOException {
        this.requestedPort = port;
        this.api = new Api(Data.load());
        this.tls = keyStore != null && new File(keyStore).isFile() ? tls(keyStore, password) : null;
    }

    /** Port from -Dhttps.proxyPort (else -Dstub.port, else free); key store from -Dstub.tls.keystore or -Djavax.net.ssl.trustStore. */
    public static StubBackend fromSystemProperties() throws IOException {
        String port = System.getProperty("https.proxyPort", System.getProperty("stub.port", "0"));
        String store = System.getProperty("stub.tls.keystore", System.getProperty("javax.net.ssl.trustStore"));
        String pass = System.getProperty("stub.tls.password", System.getProperty("javax.net.ssl.trustStorePassword", "changeit"));
        return new StubBackend(Integer.parseInt(port.trim()), store, pass.toCharArray());
    }

    /** Starts the server: -Dstub.port or the first argument gives the port (default 18080). */
    public static void main(String[] args) throws Exception {
        String port = args.length > 0 ? args[0] : System.getProperty("stub.port", "18080");
        String store = System.getProperty("stub.tls.keystore",
                System.getProperty("javax.net.ssl.trustStore", "target/stub-tls/stub-tls.p12"));
        String pass = System.getProperty("stub.tls.password", System.getProperty("javax.net.ssl.trustStorePassword", "changeit"));
        StubBackend b = new StubBackend(Integer.parseInt(port), store, pass.toCharArray()).start();
        System.out.println("stub backend on 127.0.0.1:" + b.port() + (b.tls != null
                ? " (TLS: " + b.tls.getProvider().getName() + ")" : " (no key store at " + store + ": http only)"));
        Thread.currentThread().join();
    }

    public synchronized StubBackend start() throws IOException {
        if (server != null) return this;
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 64);
        server = ss;
        Thread t = new Thread(this::acceptLoop, "stub-backend-" + ss.getLocalPort());
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int port() {
        return server == null ? requestedPort : server.getLocalPort();
    }

    @Override
    public synchronized void close() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        server = null;
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        open.clear();
    }

    /** The API with its state (users, cars, comments, ...); tests read and reset it. */
    public Api api() {
        return api;
    }

    public Store store() {
        return api.store();
    }

    public void reset() {
        api.reset();
        calls.clear();
    }

    /** The SMS code last sent to a phone (the server logs it in place of sending it), or null. */
    public String lastCode(String phone) {
        return api.lastCode(phone);
    }

    public void setVersionXml(String xml) {
        api.setVersionXml(xml);
    }

    public void setApk(byte[] apk) {
        api.setApk(apk);
    }

    /** Every request served since the start or the last reset, oldest first. */
    public List<Request> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private static SSLContext tls(String store, char[] pass) throws IOException {
        try (InputStream in = new FileInputStream(store)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext c = SSLContext.getInstance("TLS"); // not pinned: whatever provider is first now (Conscrypt under Robolectric)
            c.init(kmf.getKeyManagers(), null, null);
            c.createSSLEngine(); // finishes the provider's static set-up now, while that is safe
            return c;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("TLS set-up failed for " + store, e);
        }
    }

    private void acceptLoop() {
        ServerSocket ss = server;
        while (ss != null && !ss.isClosed()) {
            try {
                final Socket s = ss.accept();
                open.add(s);
                Thread t = new Thread(() -> serve(s), "stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket raw) {
        try (Socket s = raw) {
            s.setSoTimeout(120_000);
            InputStream rawIn = s.getInputStream();
            String head = readHead(rawIn); // unbuffered: nothing of a following TLS hello is read here
            if (head == null) return;
            if (head.regionMatches(true, 0, "CONNECT ", 0, 8)) {
                String target = head.substring(8, head.indexOf(' ', 8));
                int colon = target.lastIndexOf(':');
                String host = colon > 0 ? target.substring(0, colon) : target;
                OutputStream out = s.getOutputStream();
                if (tls == null) {
                    out.write("HTTP/1.1 502 No TLS key store\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket t = (SSLSocket) tls.getSocketFactory().createSocket(s, s.getInetAddress().getHostAddress(), s.getPort(), true);
                open.add(t);
                t.setUseClientMode(false);
                t.startHandshake();
                loop(t, new BufferedInputStream(t.getInputStream()), null, "https", host);
            } else {
                loop(s, new BufferedInputStream(rawIn), head, "http", null);
            }
        } catch (Throwable e) {
            if (Boolean.getBoolean("stub.verbose")) e.printStackTrace();
        } finally {
            open.remove(raw);
        }
    }

    private void loop(Socket s, InputStream in, String head, String scheme, String tunnelHost) throws IOException {
        OutputStream out = new BufferedOutputStream(s.getOutputStream());
        while (true) {
            if (head == null) head = readHead(in);
            if (head == null) return;
            Request r = parse(head, in, out, scheme, tunnelHost);
            head = null;
            String conn = r.headers.getOrDefault("connection", r.headers.getOrDefault("proxy-connection", ""));
            boolean close = conn.equalsIgnoreCase("close") || r.headers.containsKey(":http/1.0") && !conn.equalsIgnoreCase("keep-alive");
            write(out, r, handle(r), close);
            if (close) return;
        }
    }

    private Reply handle(Request r) {
        calls.add(r);
        if (Boolean.getBoolean("stub.verbose")) System.out.println("[stub] " + r);
        try {
            return api.handle(r);
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.json(Json.obj("status", 1, "text", "服务器错误：" + e));
        }
    }

    /** The bytes up to the blank line, as ISO-8859-1 text; null at end of stream. Leading blank lines are skipped. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int state = 0;
        while (true) {
            int c = in.read();
            if (c < 0) return null;
            if (b.size() == 0 && (c == '\r' || c == '\n')) continue;
            b.write(c);
            state = (c == '\n') ? (state == 1 || state == 3 ? state + 1 : 0) : (c == '\r' ? (state == 0 || state == 2 ? state + 1 : 1) : 0);
            if (state == 4) return b.toString("ISO-8859-1");
            if (b.size() > 65536) throw new IOException("request head too long");
        }
    }

    private static Request parse(String head, InputStream in, OutputStream out, String scheme, String tunnelHost) throws IOException {
        String[] lines = head.split("\r\n");
        String line = lines[0];
        int a = line.indexOf(' '), z = line.lastIndexOf(' ');
        if (a < 0 || z <= a) throw new IOException("bad request line: " + line);
        String method = line.substring(0, a).toUpperCase(Locale.ROOT);
        String target = line.substring(a + 1, z).trim(); // spaces inside the target survive
        Map<String, String> headers = new LinkedHashMap<>();
        if (line.endsWith("HTTP/1.0")) headers.put(":http/1.0", "");
        for (int k = 1; k < lines.length; k++) {
            int c = lines[k].indexOf(':');
            if (c > 0) headers.putIfAbsent(lines[k].substring(0, c).trim().toLowerCase(Locale.ROOT), lines[k].substring(c + 1).trim());
        }
        String host = tunnelHost;
        int se = target.indexOf("://");
        if (se > 0 && se < 6) { // absolute form (proxied http)
            scheme = target.substring(0, se).toLowerCase(Locale.ROOT);
            int p = target.indexOf('/', se + 3);
            host = target.substring(se + 3, p < 0 ? target.length() : p);
            target = p < 0 ? "/" : target.substring(p);
        } else if (headers.containsKey("host")) {
            host = headers.get("host");
        }
        if (host == null) host = "";
        if (host.lastIndexOf(':') > host.lastIndexOf(']')) host = host.substring(0, host.lastIndexOf(':'));
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String query = q < 0 ? "" : target.substring(q + 1);

        byte[] body = new byte[0];
        if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                if (n == 0) {
                    while (!readLine(in).isEmpty()) { } // trailers
                    break;
                }
                b.write(readN(in, n));
                readLine(in);
            }
            body = b.toByteArray();
        } else if (headers.containsKey("content-length")) {
            body = readN(in, Integer.parseInt(headers.get("content-length").trim()));
        }
        Request r = new Request(method, scheme, host, decode(path), query, headers, body);
        addParams(r.params, query);
        String type = headers.get("content-type");
        if (body.length > 0 && (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded"))) {
            addParams(r.params, new String(body, StandardCharsets.ISO_8859_1));
        }
        return r;
    }

    private static void addParams(Map<String, String> params, String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            params.putIfAbsent(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
        }
    }

    /** Lenient form decoding: %XX and '+', a stray '%' stays literal, raw bytes are read as UTF-8. */
    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '+') {
                b.write(' ');
            } else if (c == '%' && k + 2 < s.length() && hex(s.charAt(k + 1)) >= 0 && hex(s.charAt(k + 2)) >= 0) {
                b.write(hex(s.charAt(k + 1)) * 16 + hex(s.charAt(k + 2)));
                k += 2;
            } else if (c < 256) {
                b.write(c);
            } else {
                byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                b.write(u, 0, u.length);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') b.append((char) c);
        if (c < 0 && b.length() == 0) throw new IOException("end of stream");
        return b.toString();
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) throw new IOException("body cut short");
            off += r;
        }
        return b;
    }

    private static void write(OutputStream out, Request r, Reply rep, boolean close) throws IOException {
        String h = "HTTP/1.1 " + rep.code + (rep.code == 200 ? " OK" : rep.code == 404 ? " Not Found" : " Status") + "\r\nContent-Type: " + rep.type
                + "\r\nContent-Length: " + rep.body.length + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
        out.write(h.getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(r.method)) out.write(rep.body);
        out.flush();
    }
}
