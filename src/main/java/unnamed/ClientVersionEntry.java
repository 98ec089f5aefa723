package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * One released version of the app with its release notes.
 */
public class ClientVersionEntry implements JsonConvertible {

    public String version;
    public String releaseNotes;

    /**
     * Maps the "clientVersions" list of the response body; none gives an empty list.
     */
    public static List<ClientVersionEntry> listFrom(HttpResponse response) throws IOException {
        JsonElement root = JsonParser.parseString(response.body().string());
        JsonElement list = root.isJsonObject() ? root.getAsJsonObject().get("clientVersions") : null;
        if (list == null) {
            return Collections.emptyList();
        }
        return JsonUtil.gson.fromJson(list, new TypeToken<List<ClientVersionEntry>>() { }.getType());
    }
}
