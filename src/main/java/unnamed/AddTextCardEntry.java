/*
 * Uploads one new text card to the server as a sync step, then copies the server's answer into the
 * local database, or undoes the local card if the step is rolled back. apply first loads the
 * page's version and cloud id and the cloud ids of the rows named in items, because
 * buildRequestJson reads all three; calling buildRequestJson before them fails on the null map.
 * The request also carries every item on the card's page that sits after the card's position.
 * runCleanup writes the returned card id and page version back, and migrate restores the
 * rollbackItems layout and deletes the card row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddTextCardEntry implements DatabaseMigrationStep {
    public final long midriveId;
    public final long driveCloudId;
    public final long itemId;
    public final int column;
    public final int position;
    public final long pageId;
    public final String title;
    public final String text;
    public final Long groupId;
    /**
     * Each MediaConfig is read with startTime as the local item id, endTime as the page id, height
     * as the column, width as the position and bitrate as the width; buildRequestJson and migrate
     * both use this mapping.
     */
    public final MediaConfig[] items;
    public final MediaConfig[] rollbackItems;
    /**
     * Set from response.error on every apply, so getName reports the server's message for failed
     * as well as successful requests.
     */
    public String serverMessage;
    public int pageVersion;
    public String pageCloudId;
    /**
     * Local item id to cloud id, filled by loadItemCloudIds; ids with no matching row are absent.
     */
    public Map<Long, String> itemCloudIds;
    /**
     * Set only when the response succeeds and has a body; otherwise it stays 0, and runCleanup
     * still writes that value to the page row.
     */
    public int newPageVersion;
    public String cardCloudId;

    public AddTextCardEntry(long midriveId, long driveCloudId, long itemId, int column, int position, long pageId, String title, String text, Long groupId, MediaConfig[] rollbackItems, MediaConfig[] items) {
        this.midriveId = midriveId;
        this.driveCloudId = driveCloudId;
        this.itemId = itemId;
        this.column = column;
        this.position = position;
        this.pageId = pageId;
        this.title = title;
        this.text = text;
        this.groupId = groupId;
        this.items = items;
        this.rollbackItems = rollbackItems;
    }

    @Override
    public String getName() {
        return serverMessage;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean supersedes(DatabaseMigrationStep other) {
        return false;
    }

    @Override
    public int apply(SyncContext c) {
        // Both loads must come before buildRequestJson, which reads pageVersion, pageCloudId and
        // itemCloudIds.
        loadPageVersion(c.getDatabase());
        loadItemCloudIds(c.getDatabase());

        AppLog.info("AddTextCardEntry", "creating text card in midrive id = %d", midriveId);
        JsonElement body = buildRequestJson();
        String url = "/familydrive/" + driveCloudId + "/textcards";
        JsonApiResponse<TextCardResponse> response = c.getApi().query(url, body.toString(), TextCardResponse.class, null);

        // Stored before the success check so a failure's message is kept too.
        serverMessage = response.error;
        if (response.isSuccessful()) {
            Object result = response.body;
            if (result != null) {
                cardCloudId = ((TextCardResponse) result).itemId;
                newPageVersion = ((TextCardResponse) result).pageVersion;
            }
        }
        // The raw status code goes back to the caller whether or not the request succeeded.
        return response.getStatusCode();
    }

    public final JsonObject buildRequestJson() {
        JsonObject body = new JsonObject();
        body.addProperty("column", column);
        body.addProperty("position", position);
        body.addProperty("pageId", pageCloudId);
        body.addProperty("text", text);
        body.addProperty("title", title);

        JsonArray shiftedItems = new JsonArray();
        for (MediaConfig entry : items) {
            // Only items on this page strictly after the card's position are sent. Example: card
            // at position 2, page items at positions 1, 2 and 3 gives one shifted item, the one at
            // 3.
            if (entry.endTime == pageId && entry.width > position) {
                String cloudId = itemCloudIds.get(entry.startTime);
                JsonObject item = new JsonObject();
                item.addProperty("itemId", cloudId);
                item.addProperty("pageId", pageCloudId);
                // Every shifted item carries the page version read before the request, not the one
                // the server returns.
                item.addProperty("pageVersion", pageVersion);
                item.addProperty("column", entry.height);
                item.addProperty("position", entry.width);
                item.addProperty("width", entry.bitrate);
                shiftedItems.add(item);
            }
        }
        body.add("shiftedItems", shiftedItems);
        return body;
    }

    public final void loadItemCloudIds(SQLiteDatabase db) {
        List<Long> ids = new ArrayList<>();
        for (MediaConfig m : items) {
            ids.add(m.startTime);
        }
        // Keys are the local item ids from items, values the cloudIdColumn strings of those rows.
        itemCloudIds = (Map) DriveItemsTable.getTable()
                .select(db)
                .where(DriveItemsTable.driveItemIdColumn.in(ids))
                .observeCursor(DriveItemsTable.driveItemIdColumn, DriveItemsTable.cloudIdColumn)
                .toMap(
                        cursor -> cursor.getLong(0),
                        cursor -> cursor.getString(1)
                )
                .blockingGet();
    }

    public final void loadPageVersion(SQLiteDatabase db) {
        Cursor cursor = new QueryBuilder()
                .whereLongEquals("mi_drive_page_mi_drive_id", midriveId)
                .whereLongEquals("mi_drive_page_id", pageId)
                .queryDatabase(db, "mi_drive_pages", new String[]{
                        "mi_drive_page_version",
                        "mi_drive_page_cloud_id"});
        try {
            // With several matching rows the last one wins; with none, pageVersion and pageCloudId
            // keep their earlier values.
            while (cursor.moveToNext()) {
                pageVersion = cursor.getInt(0);
                pageCloudId = cursor.getString(1);
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void runCleanup(SQLiteDatabase db, SyncCallback callback) {
        AppLog.info("AddTextCardEntry", "Applying changes");
        // The item's cloud id is only overwritten when the server returned one.
        if (cardCloudId != null) {
            AppLog.info("AddTextCardEntry", "assigning card cloud id = %s", cardCloudId);
            ContentValues values = new ContentValues();
            values.put("mi_drive_item_cloud_id", cardCloudId);
            db.update("mi_drive_items", values, "mi_drive_item_id=?", new String[]{String.valueOf(itemId)});
        }
        ContentValues values = new ContentValues();
        AppLog.info("AddTextCardEntry", "updating page %s: new version = %d", pageId, newPageVersion);
        values.put("mi_drive_page_version", newPageVersion);
        db.update("mi_drive_pages", values, "mi_drive_page_id=?", new String[]{String.valueOf(pageId)});
        // Sets syncTextColumn to 1 on the card's own row after the page update.
        DriveItemsTable.getTable()
                .update(db)
                .setWhere(DriveItemsTable.driveItemIdColumn.eq(itemId))
                .setValues(new RowBuilder().addLong(DriveItemsTable.syncTextColumn, 1L))
                .execute();
        // Observers of the drive items URI are told to reload after all three writes.
        callback.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
    }

    @Override
    public void migrate(SQLiteDatabase db) {
        AppLog.info("AddTextCardEntry", "Rolling back changes");
        // Parameter 0 is the item id, the others are the restored layout columns.
        SqlDatabaseQuery delete = DriveItemsTable.getTable().update(db).setWhere(DriveItemsTable.driveItemIdColumn.eq(JsonValue.ofSmallInt(0))).setValues(new RowBuilder().addAll(DriveItemsTable.pageIdColumn, DriveItemsTable.columnColumn, DriveItemsTable.positionColumn, DriveItemsTable.widthColumn)).createHelper();
        // One prepared update is rebound and run per rollback entry, putting back each item's
        // page, column, position and width.
        for (MediaConfig entry : rollbackItems) {
            delete.bindLong(0, entry.startTime);
            delete.bindLong(DriveItemsTable.pageIdColumn.getIndex(), entry.endTime);
            delete.bindLong(DriveItemsTable.columnColumn.getIndex(), entry.height);
            delete.bindLong(DriveItemsTable.positionColumn.getIndex(), entry.width);
            delete.bindLong(DriveItemsTable.widthColumn.getIndex(), entry.bitrate);
            delete.execute();
        }
        // The card row is deleted only after the other items' layout has been restored.
        DriveItemsTable.getTable().delete(db).where(DriveItemsTable.driveItemIdColumn.eq(itemId)).execute();
    }
}
