/*
 * Wraps JSON into request bodies tagged with the application/json content type, taken either from
 * a Gson element or from any object serialized by JsonUtil.
 */
package unnamed;

import com.google.gson.JsonElement;

public final class JsonBody {
	public final static ContentType JSON_MEDIA_TYPE = ContentType.parse("application/json"); 

	public static RequestBody fromJsonElement(final JsonElement element) {
		return RequestBody.c(JSON_MEDIA_TYPE, element.toString()); 
	} 

	public static RequestBody fromObject(final Object object) {
		return RequestBody.c(JSON_MEDIA_TYPE, JsonUtil.toJson(object)); 
	} 
}
