package unnamed;

import com.google.gson.JsonObject;

/**
 * One analytics event waiting in the Analytics table to be sent: its type and its JSON content.
 * The id is the table's row id, set once the event is stored.
 */
public class AnalyticsEvent {

    public Long id;
    public final String type;
    public final String content;

    public AnalyticsEvent(Long id, String type, String content) {
        this.id = id;
        this.type = type;
        this.content = content;
    }

    /**
     * Builds the content from the event's parts; parts that are null are left out.
     */
    public AnalyticsEvent(String type, String description, JsonObject attributes, JsonObject metrics,
            JsonObject instrumentation, JsonObject keyValue, JsonObject customEvents) {
        JsonObject json = new JsonObject();
        json.addProperty("eventType", type);
        if (description != null) {
            json.addProperty("description", description);
        }
        addPart(json, "attributes", attributes);
        addPart(json, "metrics", metrics);
        addPart(json, "instrumentation", instrumentation);
        addPart(json, "keyValue", keyValue);
        addPart(json, "customEvents", customEvents);
        this.type = type;
        this.content = json.toString();
    }

    private static void addPart(JsonObject json, String name, JsonObject part) {
        if (part != null) {
            json.add(name, part);
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    /**
     * The event as it is sent: its stored JSON content.
     */
    public String toJson() {
        return content;
    }
}
