// Replacement backend server: the operator data shipped as plain files (class path server-data/).
package com.velnetra.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Data {
    public final Map<String, Object> app, cities, roads, parks, limits, weather, insurance;
    public final List<String[]> violations, attendants;
    public final String versionXml;

    private Data() throws IOException {
        app = json("app.json");
        cities = json("cities.json");
        roads = json("roads.json");
        parks = json("parks.json");
        limits = json("limits.json");
        weather = json("weather.json");
        insurance = json("insurance.json");
        violations = csv("violations.csv");
        attendants = csv("attendants.csv");
        versionXml = text("updateApk/version.xml");
    }

    public static Data load() throws IOException {
        return new Data();
    }

    /** A data file's bytes, or null when there is none. */
    public static byte[] resource(String name) throws IOException {
        ClassLoader cl = Data.class.getClassLoader();
        try (InputStream in = cl == null ? ClassLoader.getSystemResourceAsStream("server-data/" + name)
                : cl.getResourceAsStream("server-data/" + name)) {
            if (in == null) return null;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
            return b.toByteArray();
        }
    }

    static String text(String name) throws IOException {
        byte[] b = resource(name);
        if (b == null) throw new IOException("missing server data file server-data/" + name);
        return new String(b, StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(String name) throws IOException {
        return (Map<String, Object>) Json.parse(text(name));
    }

    /** Rows of a CSV file without its header line; fields hold no commas. */
    private static List<String[]> csv(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        String[] lines = text(name).split("\r?\n");
        for (int k = 1; k < lines.length; k++) if (!lines[k].trim().isEmpty()) rows.add(lines[k].split(",", -1));
        return Collections.unmodifiableList(rows);
    }

    // typed reads of parsed JSON

    public static String s(Object m, String k) {
        Object v = ((Map<?, ?>) m).get(k);
        return v == null ? "" : v.toString();
    }

    public static double d(Object m, String k) {
        Object v = ((Map<?, ?>) m).get(k);
        return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(v.toString());
    }

    public static int i(Object m, String k) {
        return (int) Math.round(d(m, k));
    }

    @SuppressWarnings("unchecked")
    public static List<Object> l(Object m, String k) {
        Object v = ((Map<?, ?>) m).get(k);
        return v == null ? Collections.emptyList() : (List<Object>) v;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> m(Object m, String k) {
        return (Map<String, Object>) ((Map<?, ?>) m).get(k);
    }
}
