package unnamed;

import com.google.gson.JsonElement;

/**
 * Request bodies that carry JSON, typed application/json in UTF-8.
 */
public final class JsonRequestBodies {

    private JsonRequestBodies() {
    }

    public static RequestBody fromJsonElement(JsonElement json) {
        return RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, json.toString());
    }

    /**
     * The object's fields as Gson writes them.
     */
    public static RequestBody fromObject(Object value) {
        return RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, JsonUtil.gson.toJson(value));
    }
}
