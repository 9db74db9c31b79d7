// Stand-in for NoHttp's Headers: the response header fields, names compared without case.
package com.yolanda.nohttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers {
    private final Map<String, List<String>> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers() {
    }

    public Headers(Map<String, List<String>> headerFields) {
        for (Map.Entry<String, List<String>> e : headerFields.entrySet())
            if (e.getKey() != null && e.getValue() != null)
                for (String value : e.getValue())
                    add(e.getKey(), value);
    }

    public void add(String name, String value) {
        List<String> values = fields.get(name);
        if (values == null)
            fields.put(name, values = new ArrayList<>());
        values.add(value);
    }

    public String getValue(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String getContentType() {
        return getValue("Content-Type");
    }
}
