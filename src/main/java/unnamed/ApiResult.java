package unnamed;

import org.json.JSONObject;

/**
 * A parsed reply of a JSON web API: its error code and message on failure, and the JSON itself.
 */
public interface ApiResult<T> {

    String getErrorMessage();

    String getErrorCode();

    JSONObject getJson();

    /**
     * Whether the reply carries an error code.
     */
    boolean isError();
}
