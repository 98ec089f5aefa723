package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * Maps the server's JSON to and from model classes with one shared Gson.
 */
public final class JsonUtil {

    public static final ContentType JSON_MEDIA_TYPE = ContentType.parse("application/json; charset=utf-8");

    public static volatile Gson gson = new GsonBuilder().create();

    private JsonUtil() {
    }

    /**
     * Debug builds write indented JSON, so logged bodies are readable.
     */
    public static void configure(boolean debug) {
        GsonBuilder builder = new GsonBuilder();
        if (debug) {
            builder.setPrettyPrinting();
        }
        gson = builder.create();
    }

    /**
     * Malformed JSON is reported as MalformedDataException; an empty string gives null.
     */
    public static <T> T parse(String json, Class<T> type) throws MalformedDataException {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new MalformedDataException(e);
        }
    }

    /**
     * Reads the whole body of the response and maps it.
     */
    public static <T> T parse(HttpResponse response, Class<T> type) throws IOException, MalformedDataException {
        return parse(response.body().string(), type);
    }

    public static <T> T parseBody(HttpResponse response, Class<T> type) throws IOException, MalformedDataException {
        return parse(response, type);
    }

    /**
     * Maps only the member field of the body's top-level object; null when it is missing.
     */
    public static <T> T parseField(HttpResponse response, Class<T> type, String field) throws IOException, MalformedDataException {
        try {
            JsonElement root = JsonParser.parseString(response.body().string());
            JsonElement member = root.isJsonObject() ? ((JsonObject) root).get(field) : null;
            return member != null ? gson.fromJson(member, type) : null;
        } catch (JsonParseException e) {
            throw new MalformedDataException(e);
        }
    }

    public static <T> T fromResponse(HttpResponse response, Class<T> type, String field) throws IOException, MalformedDataException {
        return parseField(response, type, field);
    }

    public static <T> T fromJson(String json, Class<T> type) throws MalformedDataException {
        return parse(json, type);
    }

    public static String toJson(Object value) {
        return gson.toJson(value);
    }

    public static String serialize(Object value) {
        return toJson(value);
    }
}
