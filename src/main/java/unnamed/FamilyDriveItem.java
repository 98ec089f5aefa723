package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A file added to a family drive, as the bulk add answers: the new drive item's id, the file it
 * holds and its position.
 */
public class FamilyDriveItem {
    public long id;
    public long fileId;
    public int position;

    /**
     * The added items by the id of their file, in the order the server listed them.
     */
    public static Map<Long, FamilyDriveItem> fromResponse(HttpResponse response) throws IOException, WrappedException4 {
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
