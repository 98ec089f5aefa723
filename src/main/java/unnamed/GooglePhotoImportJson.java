/*
 * Field-for-field model of an import request body: an access token, a list of content groups each
 * with a type and ids, and an external service name. createDefault fills in the fixed service and
 * content type and adds exactly one empty Contents entry. create builds on that, so it relies on
 * the entry at index 0. The nested classes hold data only, apart from toString.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.util.ArrayList;
import java.util.Collection;

public class GooglePhotoImportJson implements KeepFields {

    public static class AccessKey implements KeepFields {
        public String accessToken;

        @Override
        public String toString() {
            return "AccessKey{" +
                "accessToken='" + accessToken + '\'' +
                '}';
        }
    }

    public static class Contents implements KeepFields {
        public String contentType;
        /**
         * Stays null until create fills it.
         */
        public ArrayList<String> ids;

        @Override
        public String toString() {
            return "Contents{" +
                "contentType='" + contentType + '\'' +
                ", ids=" + ids +
                '}';
        }
    }

    private static final String EXTERNAL_SERVICE_NAME = "PICASA";
    private static final String CONTENT_TYPE_NAME = "PHOTO_COLLECTION";

    public AccessKey accessKeys;
    public ArrayList<Contents> contents;
    public String externalService;

    public static GooglePhotoImportJson create(String token, Collection<String> items) {
        GooglePhotoImportJson data = createDefault();
        data.accessKeys.accessToken = token;
        // Copies the ids into a new list, so later changes to the caller's collection do not reach
        // the request; an empty collection gives an empty ids list.
        data.contents.get(0).ids = new ArrayList<>(items);
        return data;
    }

    public static GooglePhotoImportJson createDefault() {
        GooglePhotoImportJson json = new GooglePhotoImportJson();
        json.accessKeys = new AccessKey();
        json.contents = new ArrayList<Contents>();
        json.externalService = EXTERNAL_SERVICE_NAME;
        Contents contents = new Contents();
        contents.contentType = CONTENT_TYPE_NAME;
        json.contents.add(contents);
        return json;
    }

    @Override
    public String toString() {
        return "GooglePhotoImportJson{" +
            "accessKeys=" + accessKeys +
            ", contents=" + contents +
            ", externalService='" + externalService + '\'' +
            '}';
    }
}
