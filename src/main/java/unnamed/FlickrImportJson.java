/*
 * Request body for importing Flickr photo sets, holding access keys, a list of content entries and
 * the service name. newEmptyRequest builds one with empty keys and exactly one PHOTO_SET entry,
 * and create fills in the token, the secret and that single entry's ids. The toString methods
 * nest, so printing the request also prints its keys and entries.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.util.ArrayList;
import java.util.Collection;

public class FlickrImportJson implements KeepFields {

    private static final String EXTERNAL_SERVICE_NAME = "FLICKR";

    private static final String CONTENT_TYPE_NAME = "PHOTO_SET";

    public AccessKey accessKeys;

    public ArrayList<Contents> contents;

    public String externalService;

    /**
     * create relies on newEmptyRequest having placed exactly one entry at index 0. albumIds is
     * copied into a new list, so later changes to the caller's collection do not reach the
     * request; a null collection throws NullPointerException from the ArrayList constructor.
     */
    public static FlickrImportJson create(String token, String secret, Collection<String> albumIds) {
        FlickrImportJson importJson = newEmptyRequest();
        importJson.accessKeys.accessToken = token;
        importJson.accessKeys.accessSecret = secret;
        Contents newContent = importJson.contents.get(0);
        newContent.ids = new ArrayList<>(albumIds);
        return importJson;
    }

    public static FlickrImportJson newEmptyRequest() {
        FlickrImportJson result = new FlickrImportJson();
        result.accessKeys = new AccessKey();
        result.contents = new ArrayList<>();
        result.externalService = EXTERNAL_SERVICE_NAME;

        Contents entry = new Contents();
        entry.contentType = CONTENT_TYPE_NAME;
        result.contents.add(entry);

        return result;
    }

    @Override
    public String toString() {
        return "FlickrImportJson{" +
                "accessKeys=" + accessKeys +
                ", contents=" + contents +
                ", externalService='" + externalService + '\'' +
                '}';
    }

    public static class Contents implements KeepFields {

        public String contentType;

        /**
         * Left null by newEmptyRequest and set only by create.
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

    public static class AccessKey implements KeepFields {
        /**
         * Both key fields stay null until create assigns them.
         */
        public String accessSecret;

        public String accessToken;

        @Override
        public String toString() {
            return "AccessKey{" +
                    "accessSecret='" + accessSecret + '\'' +
                    ", accessToken='" + accessToken + '\'' +
                    '}';
        }
    }
}
