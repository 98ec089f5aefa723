package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads the server's tag summary, the "tags" member of its answer, into ContentRows.
 */
public final class TagSummaryParser {

    /**
     * One tag of the summary, as the server writes it.
     */
    public static class TagSummary implements JsonConvertible {
        public long id;
        public String name;
        public int type;
        public int itemCount;
        public int level;
        /**
         * Null for a tag with no place.
         */
        public Double latitude;
        public Double longitude;
        /**
         * Cover image urls by size: "small", "medium" and "large".
         */
        public Map<String, String> coverImages;
    }

    /**
     * A missing list gives no tags, and null entries are skipped. A missing coordinate becomes
     * NaN, which is how TagSyncWriter reads a missing coordinate back.
     */
    public static List<ContentRow> parse(HttpResponse response) throws IOException, MalformedDataException {
        TagSummary[] tags = JsonUtil.fromResponse(response, TagSummary[].class, "tags");
        if (tags == null) {
            return Collections.emptyList();
        }
        List<ContentRow> rows = new ArrayList<>(tags.length);
        for (TagSummary tag : tags) {
            if (tag != null) {
                rows.add(new ContentRow(tag.id, tag.name, tag.type, tag.itemCount, tag.level,
                        tag.latitude != null ? tag.latitude : Double.NaN,
                        tag.longitude != null ? tag.longitude : Double.NaN,
                        tag.coverImages));
            }
        }
        return rows;
    }
}
