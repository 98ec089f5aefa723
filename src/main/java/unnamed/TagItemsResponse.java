package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * The items of a tag, as the "tag" member of the server's answer.
 */
public class TagItemsResponse implements JsonConvertible {

    public List<TagItemEntry> mediaItems;

    /**
     * A missing answer or list gives an empty list.
     */
    public static List<TagItemEntry> toItems(TagItemsResponse response) {
        return response != null && response.mediaItems != null ? response.mediaItems : Collections.emptyList();
    }
}
