/*
 * Syncable item with an added syncCount field.
 */
package unnamed;

public class SyncStatusItem extends SyncableItem {

    public int syncCount;

}
