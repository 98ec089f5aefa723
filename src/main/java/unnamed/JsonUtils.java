/*
 * Thin wrappers over one shared Gson instance that map JSON text, or a whole body source, to
 * objects and back.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.IOException;

public final class JsonUtils {
    /**
     * One instance serves every call; Gson can be shared across threads.
     */
    public static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Reads the whole body, closing it, and maps it.
     */
    public static <T> T fromJson(JsonSource source, Class<T> cls) throws IOException {
        return fromJson(source.string(), cls);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
