// Stand-in for the app's backend (not served): one request, its parameters merged from query, body and form.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Req {
    public final String method;
    public final String path;
    /** Every parameter: query string, then the JSON, form or multipart body. Values keep their JSON type. */
    public final JsonObject p = new JsonObject();
    /** Files posted as multipart parts: {name, filename, type} and their bytes. */
    public final List<Map.Entry<String[], byte[]>> parts = new ArrayList<>();
    public final Router r;
    public final Store store;

    Req(Router r, String method, String path, String query, String contentType, byte[] body) {
        this.r = r;
        this.store = r.store;
        this.method = method;
        this.path = path;
        form(query);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("multipart/")) {
            multipart(contentType, body);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("\"")) text = new JsonParser().parse(text).getAsString().trim(); // a JSON string holding JSON
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
        } else if (!text.isEmpty() && !text.equals("null") && !text.startsWith("[")) {
            form(text);
        }
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.addProperty(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void multipart(String contentType, byte[] body) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            String file = headers.contains("filename=") ? headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file == null) {
                p.addProperty(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                String type = headers.matches("(?is).*content-type:\\s*([^\\r\\n]+).*")
                        ? headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1").trim() : "application/octet-stream";
                parts.add(new java.util.AbstractMap.SimpleEntry<>(new String[]{name, file, type}, bytes));
            }
        }
    }

    /** The value as text (objects and arrays as their JSON), or null when absent. */
    public String str(String key) {
        return Store.s(p, key);
    }

    /** The value of the first of the keys that has a non-empty one, else null. */
    public String first(String... keys) {
        for (String k : keys) {
            String v = str(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    public int num(String key, int def) {
        String v = str(key);
        try {
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean has(String key) {
        String v = str(key);
        return v != null && !v.isEmpty();
    }

    public JsonElement get(String key) {
        return p.get(key);
    }

    /** Copies the given request keys that are present into the row, as text. */
    public void copy(JsonObject row, String... keys) {
        for (String k : keys) if (p.has(k) && !p.get(k).isJsonNull()) row.add(k, p.get(k).isJsonPrimitive() ? new JsonPrimitive(str(k)) : p.get(k));
    }
}
