// Stand-in for the app's backend (not served): routes, served files and the store of the stub server.
package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class Router {
    /** A route answers a JsonObject (sent as JSON) or a {@link Raw} (sent as it is). */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A reply sent as it is: a file, or a plain text body. */
    public static final class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    final Map<String, Route> routes = new HashMap<>();
    /** Served under {@code <root>files/<name>}: uploads and the files generated from the seed. */
    final Map<String, Raw> files = new java.util.concurrent.ConcurrentHashMap<>();
    public final Store store;
    /** The server's own address, e.g. {@code http://127.0.0.1:8088/}. */
    public final String root;

    Router(Store store, String root) {
        this.store = store;
        this.root = root;
    }

    public void on(String path, Route route) {
        routes.put(path, route);
    }

    /** Keeps a file and answers the URL it is served at. */
    public String putFile(String name, String type, byte[] bytes) {
        files.put(name, new Raw(type, bytes));
        return root + "files/" + name;
    }

    // envelopes (endpoints.md §2): code an integer, msg never null

    public static JsonObject ok(Object data) {
        return reply(200, "ok", data);
    }

    public static JsonObject fail(String msg) {
        return reply(400, msg, null);
    }

    public static JsonObject reply(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", Store.GSON.toJsonTree(data));
        return o;
    }

    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** An object from alternating keys and values. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], Store.GSON.toJsonTree(kv[i + 1]));
        return o;
    }
}
