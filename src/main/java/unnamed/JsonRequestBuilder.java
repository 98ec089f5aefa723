/*
 * Request builder preset to the application/json content type. postJson and putJson set a UTF-8
 * JSON body on the inherited requestBuilder and pass an empty string when the JSON is null.
 */
package unnamed;

public class JsonRequestBuilder extends RequestBuilder {
    public static final ContentType jsonMediaType = ContentType.parse("application/json; charset=utf-8");


    public JsonRequestBuilder() {
        setContentType("application/json");
    }

    public JsonRequestBuilder postJson(String json) {
        requestBuilder.post(RequestBody.c(jsonMediaType, json == null ? "" : json));
        return this;
    }

    public JsonRequestBuilder putJson(String json) {
        requestBuilder.put(RequestBody.c(jsonMediaType, json == null ? "" : json));
        return this;
    }
}
