/*
 * Moves items of one mi-drive to new pages and grid slots. The constructor copies ids, page ids
 * and layout triples out of an ItemSelectionBundle; createPaint reads the current rows as
 * MediaConfig values, builds the target ones in the same encoding, and registers both with
 * MiDriveLayoutQueues under the drive's cloud id before queuing itself. execute then updates each
 * item row, raises the drive's version by one and notifies observers of drives and of mi-drive
 * sync.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Writes a new page, column, position and width for a set of items in one mi-drive. createPaint()
 * records the old and new layouts and queues this object, and execute(database, callback) writes the rows.
 */
public class MiDriveLayoutUpdater implements PaintFactory, DatabaseAction{

    public final ItemSelectionBundle info;
    public final long midriveId;
    public final long[] itemIds;
    // three entries per item: column, position, width
    public final int[] itemLayout;
    /**
     * Target page id per item, in the same order as itemIds.
     */
    public final long[] itemPositions;

    public MiDriveLayoutUpdater(ItemSelectionBundle info) {
        this.info = info;
        this.midriveId = info.getMiDriveId();
        this.itemIds = info.getItemIds();
        this.itemLayout = info.getLayoutData();
        this.itemPositions = info.getPageIds();
    }

    @Override
    public void execute(SQLiteDatabase database, SyncCallback mSyncCallback) {
        AppLog.info("UpdateMiDriveLayout", "update %d items in midrive id = %d", itemIds.length, midriveId);

        // One ContentValues serves every row; each pass overwrites all four keys, so nothing
        // carries over from the previous item.
        ContentValues item = new ContentValues();
        // Index i reads itemIds[i], itemPositions[i] and the triple at 3*i; for i = 2 the column,
        // position and width are itemLayout[6], [7] and [8]. The arrays must be that long.
        for (int i = 0; i < itemIds.length; i += 1) {
            long itemId = itemIds[i];
            int keyIndex = i * 3;
            long itemLevel = itemPositions[i];

            item.put(DriveItemsTable.pageIdColumn.getName(), itemLevel);
            item.put(DriveItemsTable.columnColumn.getName(), itemLayout[keyIndex]);
            item.put(DriveItemsTable.positionColumn.getName(), itemLayout[keyIndex + 1]);
            item.put("mi_drive_item_width", itemLayout[keyIndex + 2]);

            String idString = String.valueOf(itemId);
            database.update("mi_drive_items", item,
                    "mi_drive_item_id=?", new String[]{idString});

        }

        // Raises the drive's version by one in SQL (version + 1), once for the whole batch rather
        // than per item.
        DriveQueries.getTable()
                .update(database)
                .setValues(new RowBuilder().addEntry(DriveQueries.versionColumn, DriveQueries.versionColumn.plus(1L)))
                .setWhere(DriveQueries.idColumn.eq(midriveId))
                .execute();

        mSyncCallback.notifyChange(CollectionSortColumns.DRIVES.uri);
        mSyncCallback.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC);
    }

    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        // With no items, returns without loading, registering or queuing anything.
        if(info.getItemIds().length == 0)
            return SyncResult.Ok;
        MediaConfig[] oldConfigs = this.loadItems(syncContext.getDatabase());
        QueryBuilder builder = new QueryBuilder();
        builder.whereLongEquals("mi_drive_id", this.info.getMiDriveId());
        Cursor cursor = builder.queryDatabase(syncContext.getDatabase(),
                "mi_drives", new String[]{"mi_drive_cloud_id"});

        try {
            // Only a found drive row registers a PositioningEntry; without one the updater is
            // still queued below.
            if (cursor.moveToNext()) {
                long cloudId = cursor.getLong(0);
                MediaConfig[] newConfigs = this.buildItems();
                syncContext.getService(MiDriveLayoutQueues.class)
                        .register(this.info.getMiDriveId(), new PositioningEntry(this.info.getMiDriveId(),
                                cloudId, oldConfigs, newConfigs));
            }
        } finally {
            cursor.close();
        }
        // Queued once its entry is registered: the drive sync it announces then finds the entry.
        syncContext.enqueue(this);

        return SyncResult.Ok;
    }

    /**
     * Encodes the target layout in the same MediaConfig fields loadItems uses: item id as start
     * time, page id as end time, position as width, column as height and item width as bitrate, in
     * input order.
     */
    public MediaConfig[] buildItems() {
        ArrayList<MediaConfig> result = new ArrayList<>();
        MediaConfig.ConfigBuilder builder = new MediaConfig.ConfigBuilder();
        for(int i = 0; i < itemIds.length; i++) {

            int keyIndex = i * 3;
            builder.setStartTime(itemIds[i]);
            builder.setEndTime(itemPositions[i]);
            builder.setWidth(itemLayout[keyIndex + 1]);
            builder.setHeight(itemLayout[keyIndex]);
            builder.setBitrate(itemLayout[keyIndex + 2]);
            result.add(builder.build());
        }
        return result.toArray(new MediaConfig[result.size()]);
    }

    /**
     * Reads the current rows of the selected items, sorted by page, then position, then column,
     * and blocks until the list is built. One builder is reused, but every field is set again for
     * each row.
     */
    public MediaConfig[] loadItems(SQLiteDatabase db) {
        MediaConfig.ConfigBuilder builder = new MediaConfig.ConfigBuilder();
        return DriveItemsTable.create(db)
                .where(DriveItemsTable.driveItemIdColumn.in(itemIds))
                .orderBy(
                        new OrderByClause(DriveItemsTable.pageIdColumn).asc(),
                        new OrderByClause(DriveItemsTable.positionColumn).asc(),
                        new OrderByClause(DriveItemsTable.columnColumn).asc()
                )
                .observeList(new CursorReader<>(new Column[]{
                        DriveItemsTable.driveItemIdColumn,
                        DriveItemsTable.pageIdColumn,
                        DriveItemsTable.positionColumn,
                        DriveItemsTable.columnColumn,
                        DriveItemsTable.widthColumn
                }))
                .map(reader -> {
                    builder.setStartTime(reader.getLong(DriveItemsTable.driveItemIdColumn));
                    builder.setEndTime(reader.getLong(DriveItemsTable.pageIdColumn));
                    builder.setWidth(reader.getInt(DriveItemsTable.positionColumn));
                    builder.setHeight(reader.getInt(DriveItemsTable.columnColumn));
                    builder.setBitrate(reader.getInt(DriveItemsTable.widthColumn));
                    return builder.build();
                })
                .toList()
                .blockingGet()
                .toArray(new MediaConfig[0]);
    }

    /**
     * Returns the stored position of the given page within this drive, or -1 when no such page row
     * exists.
     */
    public int findPageIndex(SQLiteDatabase database, long pageLevel) {
        QueryBuilder builder = new QueryBuilder();
        Cursor cursor = builder.whereLongEquals("mi_drive_page_mi_drive_id", this.midriveId)
                .whereLongEquals("mi_drive_page_id", pageLevel)
                .queryDatabase(database, "mi_drive_pages",
                        new String[]{MiDrivePageColumns.positionColumn.getName()});

        try {
            return cursor.moveToNext() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
