/*
 * Collects the request's fields in a Gson JsonObject through the Builder and turns it into text
 * with toJson. Fields set with put, and the setters built on it, become nested objects holding a
 * value and a caption; setGroup writes its two values as plain properties. build passes the
 * builder's own JsonObject on without copying, so a later builder call also changes a payload
 * already built.
 */
package unnamed;

import com.google.gson.JsonObject;

/**
 * The JSON body of an account change request. Each field is sent with the caption the user saw
 * for it.
 */
public final class RequestPayload {

    public final JsonObject json;

    public RequestPayload(JsonObject json) {
        this.json = json;
    }

    public String toJson() {
        return json.toString();
    }

    public static final class Builder {

        public final JsonObject json = new JsonObject();

        public Builder setReason(String reason, String caption) {
            return put("reason", reason, caption);
        }

        public Builder setRefId(String refId, String caption) {
            return put("refId", refId, caption);
        }

        public Builder setGroup(String groupId, boolean acceptCaptions) {
            json.addProperty("groupId", groupId);
            json.addProperty("acceptCaptions", acceptCaptions);
            return this;
        }

        public Builder setAccountId(String accountId, String caption) {
            return put("accountId", accountId, caption);
        }

        public Builder setAccountCaption(String accountCaption, String caption) {
            return put("accountCaption", accountCaption, caption);
        }

        /**
         * For example put("reason", "moved", "Reason") adds "reason": {"value": "moved",
         * "caption": "Reason"}; a name used again replaces the earlier member.
         */
        public Builder put(String name, String value, String caption) {
            JsonObject field = new JsonObject();
            field.addProperty("value", value);
            field.addProperty("caption", caption);
            json.add(name, field);
            return this;
        }

        public RequestPayload build() {
            return new RequestPayload(json);
        }
    }
}
