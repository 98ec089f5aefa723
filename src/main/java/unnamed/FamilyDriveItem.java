package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A file added to a family drive, as the bulk add answers: the new drive item's id, the file it
 * holds, the page it was put on (the page's cloud id) and its position there.
 */
public class FamilyDriveItem {
    public long id;
    public long fileId;
    public String pageId;
    public int position;

    /** The drive item's id as the drive's layout lists it (its itemId). */
    public String getRemoteId() {
        return String.valueOf(id);
    }

    /** The cloud id of the page the item was put on. */
    public String getPageName() {
        return pageId;
    }

    /**
     * The added items by the id of their file, in the order the server listed them.
     */
    public static Map<Long, FamilyDriveItem> fromResponse(HttpResponse response) throws IOException, MalformedDataException {
        FamilyDriveItem[] items = JsonUtil.parse(response, FamilyDriveItem[].class);
        Map<Long, FamilyDriveItem> byFileId = new LinkedHashMap<>();
        if (items != null) {
            for (FamilyDriveItem item : items) {
                byFileId.put(item.fileId, item);
            }
        }
        return byFileId;
    }
}
