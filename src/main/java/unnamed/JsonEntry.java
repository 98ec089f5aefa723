/*
 * Keeps a static registry of entries parsed from a JSON object whose values are objects holding a
 * comma-separated "k" and a "v" string. loadFromJson replaces the registry's contents, while
 * getAllIds and copyAll return new sets built from it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonEntry {
    /**
     * Shared by all callers. JsonEntry does not override equals, so entries with equal content are
     * all kept rather than merged.
     */
    public static final Set<JsonEntry> REGISTRY = new HashSet<>();
    public String id;
    public List<String> keys;
    public String value;

    public JsonEntry(String str, List<String> list, String str2) {
        this.id = str;
        this.keys = list;
        this.value = str2;
    }

    public static void loadAll(JSONObject jSONObject) {
        Iterator<String> itKeys = jSONObject.keys();
        while (itKeys.hasNext()) {
            String next = itKeys.next();
            JSONObject optJSONObject = jSONObject.optJSONObject(next);
            if (optJSONObject != null) {
                // optString returns an empty string for a missing name, so a missing "k" is
                // skipped below and a missing "v" becomes an empty value.
                String strOptString = optJSONObject.optString("k");
                String strOptString2 = optJSONObject.optString("v");
                if (!strOptString.isEmpty()) {
                    // For example, {"a":{"k":"x,y","v":"1"}} gives id "a", keys [x, y] and value
                    // "1".
                    REGISTRY.add(new JsonEntry(next, Arrays.asList(strOptString.split(",")), strOptString2));
                }
            }
        }
    }

    public static Set<String> getAllIds() {
        HashSet hashSet = new HashSet();
        Iterator<JsonEntry> it = REGISTRY.iterator();
        while (it.hasNext()) {
            hashSet.add(it.next().getId());
        }
        return hashSet;
    }

    public static Set<JsonEntry> copyAll() {
        return new HashSet(REGISTRY);
    }

    public static void loadFromJson(String jsonString) {
        try {
            // The registry is cleared before parsing, so malformed JSON is swallowed and leaves
            // the registry empty.
            REGISTRY.clear();
            loadAll(new JSONObject(jsonString));
        } catch (JSONException unused) {
        }
    }

    public List<String> getKeys() {
        // Returns a copy, so changes to the returned list do not reach this entry.
        return new ArrayList(this.keys);
    }

    public String getId() {
        return this.id;
    }

    public String getValue() {
        return this.value;
    }
}
