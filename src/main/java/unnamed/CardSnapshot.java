/*
 * A serializable copy of an album entry's id, member id, item id, access level and name, stored as
 * itemId, columnId, cloudId, position and text, plus the caller's label and column.
 */
package unnamed;

import java.io.Serializable;

public class CardSnapshot implements Serializable {
    public final Long cloudId;
    public final long itemId;
    public final Long columnId;
    public final int position;
    public final String text;
    public final String label;
    public final int column;

    public CardSnapshot(AlbumEntry item, String label, int column) {
        this.itemId = item.id;
        this.columnId = item.getMemberId();
        this.cloudId = item.getItemId();
        this.position = item.getAccessLevel();
        this.text = item.getName();
        this.label = label;
        this.column = column;
    }
}
