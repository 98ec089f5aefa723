/*
 * Holds a credential type and code and converts it to and from a JSON object with "type" and
 * "code" properties. createPin sets the type to "pin", and equals and hashCode compare both
 * fields, tolerating nulls.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;

public final class PinCredential implements JsonConvertible {

    public static final int PIN_CODE_LENGTH = 4;
    /**
     * Matches exactly four ASCII digits, e.g. "0420" but not "042" or "04201"; neither the
     * constructor nor createPin checks codes against it.
     */
    public static final Pattern PIN_CODE_PATTERN = Pattern.compile("^[0-9]{" + PIN_CODE_LENGTH + "}$");

    private final String type;

    private final String code;

    public PinCredential(String type, String code) {
        this.type = type;
        this.code = code;
    }

    /**
     * Parsing goes through JsonUtil, which may throw MalformedDataException.
     */
    public static PinCredential fromJson(String str) throws MalformedDataException {
        return JsonUtil.fromJson(str, PinCredential.class);
    }

    public static PinCredential createPin(String pin) {
        return new PinCredential("pin", pin);
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public JsonElement toJson() {
        JsonObject result = new JsonObject();
        result.addProperty("type", type);
        result.addProperty("code", code);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PinCredential
                && NullSafe.equalsSafe(type, ((PinCredential) o).type)
                && NullSafe.equalsSafe(code, ((PinCredential) o).code);
    }

    public String toJsonString() {
        return toJson().toString();
    }

    @Override
    public int hashCode() {
        return NullSafe.hashAll(type, code);
    }
}
