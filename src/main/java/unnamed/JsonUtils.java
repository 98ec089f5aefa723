package unnamed;

import com.google.gson.Gson;

public final class JsonUtils {
    /**
     * Gson is thread-safe, so one shared instance serves all callers.
     */
    public static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
