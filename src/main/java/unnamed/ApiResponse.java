/*
 * Parses a JSON response whose "stat" field decides the outcome: on "fail" it also reads "code"
 * and "message", and isError reports an error exactly when a code was read.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse implements ApiResult {

    public String status;
    public String errorCode;
    public String errorMessage;
    public String rawJson;
    public JSONObject json;

    public ApiResponse(String json) throws JSONException {
        this.rawJson = json;
        parse(json);
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public JSONObject getJson() {
        return json;
    }

    public void parse(String json) throws JSONException {
        this.rawJson = json;
        this.json = new JSONObject(rawJson);
        // getString throws JSONException when "stat" is missing, so construction fails; a status
        // other than "ok" or "fail" leaves both error fields unset.
        this.status = this.json.getString("stat");
        if ("ok".equals(this.status)) {
        } else if ("fail".equals(this.status)) {
            this.errorCode = this.json.getString("code");
            this.errorMessage = this.json.getString("message");
        }
    }

    @Override
    public boolean isError() {
        return errorCode != null;
    }


}
