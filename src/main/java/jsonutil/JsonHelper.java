package jsonutil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads a member of a Gson object; a null object, a missing key or a value of another kind gives
 * the default ("", 0 or null).
 */
public final class JsonHelper {

    private static JsonElement get(final JsonObject obj, final String key) {
        return obj == null ? null : obj.get(key);
    }

    public static String getString(final JsonObject obj, final String key) {
        final JsonElement e = get(obj, key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    public static int getInt(final JsonObject obj, final String key) {
        final JsonElement e = get(obj, key);
        return e != null && e.isJsonPrimitive() ? e.getAsInt() : 0;
    }

    public static JsonObject getJsonObject(final JsonObject obj, final String key) {
        final JsonElement e = get(obj, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static JsonArray getJsonArray(final JsonObject obj, final String key) {
        final JsonElement e = get(obj, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }
}
