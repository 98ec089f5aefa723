package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote settings as fetched: the raw JSON body and, from it, the prediction events section.
 */
public class ConfigResponse {

    public final String body;

    public ConfigResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    /**
     * The "prediction_events" member as JSON text; null when the body has none or is no JSON.
     */
    public String getPredictionEventsJson() {
        if (body == null) {
            return null;
        }
        try {
            Object events = new JSONObject(body).opt("prediction_events");
            return events != null ? events.toString() : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
