/*
 * Returns the JSON serialization of an object built from the default name and the existing names.
 */
package unnamed;

import java.util.Collection;

public class UniqueNameHelper {

    public static String getUniqueName(String defaultName, Collection<String> existingNames) {
        return JsonUtils.toJson(GooglePhotoImportJson.create(defaultName, existingNames));
    }
}
