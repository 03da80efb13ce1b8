// Stand-in for the app's backend (not served): the in-memory tables, seeded from server/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class Store {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    Store(JsonObject seed) {
        for (Map.Entry<String, JsonElement> t : seed.entrySet()) {
            List<JsonObject> rows = table(t.getKey());
            for (JsonElement row : t.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
        }
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        return table(table).stream().filter(test).collect(Collectors.toList());
    }

    /** The rows whose keys have the given values: {@code all("follows", "fid", a, "bid", b)}. */
    public List<JsonObject> all(String table, String... kv) {
        return where(table, r -> {
            for (int i = 0; i < kv.length; i += 2) if (!eq(r, kv[i], kv[i + 1])) return false;
            return true;
        });
    }

    public JsonObject find(String table, String... kv) {
        List<JsonObject> rows = all(table, kv);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count(String table, String... kv) {
        return all(table, kv).size();
    }

    /** Adds the row under the next free numeric id in {@code idKey}. */
    public JsonObject add(String table, String idKey, JsonObject row) {
        int max = 0;
        for (JsonObject r : table(table)) {
            try {
                max = Math.max(max, Integer.parseInt(s(r, idKey)));
            } catch (NumberFormatException ignored) {
            }
        }
        row.addProperty(idKey, max + 1);
        table(table).add(row);
        return row;
    }

    /** Page {@code page} (1-based; 0 counts as 1) of {@code size} rows. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, page - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    public static String s(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int n(JsonObject row, String key) {
        try {
            return (int) Double.parseDouble(s(row, key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean eq(JsonObject row, String key, String value) {
        return value != null && value.equals(s(row, key));
    }
}
