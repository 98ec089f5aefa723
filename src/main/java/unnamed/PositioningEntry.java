/*
 * Queued sync step that pushes the layout of one drive's items (page, column, position, width) to
 * the server. apply resolves local item and page ids to cloud ids, sends the layout as a JSON
 * array and keeps the returned page versions and error text; runCleanup writes those versions
 * locally, migrate writes the pageItems values back to mi_drive_items, and supersedes folds
 * another step of the same type into this one. In MediaConfig, startTime carries the local item
 * id, endTime the page id, height the column, width the position and bitrate the width.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.LongSparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PositioningEntry implements DatabaseMigrationStep {

  private static final String TAG = "PositioningEntry";

  public final long midriveId;
  public final long familyId;
  /**
   * items is the layout to send; pageItems holds the values migrate writes back, with the same
   * field meanings.
   */
  public MediaConfig[] items;
  public MediaConfig[] pageItems;
  public Map<String, Integer> pageVersions;
  public String lastMessage;

  /**
   * apply fills both lookups before buildPayload reads them; they are null until then.
   */
  public LongSparseArray<String> itemIds;
  public LongSparseArray<PageInfo> pageInfos;

  public PositioningEntry(long midriveId, long familyId,
      MediaConfig[] pageItems, MediaConfig[] items) {
    this.midriveId = midriveId;
    this.familyId = familyId;
    this.items = items;
    this.pageItems = pageItems;
  }

  @Override
  public int getType() {
    // supersedes checks for type 0 before casting another step to PositioningEntry.
    return 0;
  }

  @Override
  public void migrate(SQLiteDatabase db) {
    AppLog.info(TAG, "Rolling back changes");
    ContentValues values = new ContentValues();
    // values is reused, but each pass overwrites all four keys, so nothing from the previous row
    // carries over.
    for (MediaConfig patch : pageItems) {
      values.put(DriveItemsTable.pageIdColumn.getName(), patch.endTime);
      values.put(DriveItemsTable.columnColumn.getName(), patch.height);
      values.put(DriveItemsTable.positionColumn.getName(), patch.width);
      values.put("mi_drive_item_width", patch.bitrate);
      db.update("mi_drive_items", values, "mi_drive_item_id=?",
          new String[]{String.valueOf(patch.startTime)});
    }
  }

  @Override
  public String getName() {
    return lastMessage;
  }

  @Override
  public void runCleanup(SQLiteDatabase db, SyncCallback callback) {
    AppLog.info(TAG, "Applying changes");
    // pageVersions stays null when apply sent nothing or the response had no body, and then
    // neither the pages table nor the callback is touched.
    if (pageVersions != null) {
      ContentValues values = new ContentValues();
      for (Map.Entry<String, Integer> entry : pageVersions.entrySet()) {
        String pageCloudId = entry.getKey();
        Integer pageVersion = entry.getValue();
        if (pageCloudId != null && pageVersion != null) {
          AppLog.info(TAG, "updating page %s: new version = %d", pageCloudId, pageVersion);
          values.put("mi_drive_page_version", pageVersion);
          db.update("mi_drive_pages", values, "mi_drive_page_cloud_id=?", new String[]{pageCloudId});
        }
      }
      // The server now has the pages placed on, so a new page's name can be sent.
      callback.notifyItemType(ItemTypeRegistry.MIDRIVE_UPLOAD);
    }
  }

  @Override
  public int apply(SyncContext c) {
    loadItemIds(c.getDatabase());
    loadPageInfo(c.getDatabase());

    JsonArray payload = buildPayload();
    // An empty payload, such as when no item has a cloud id yet, skips the request and reports
    // 200.
    if (payload.size() > 0) {
      AppLog.info(TAG, "pushing layout for %d items in midrive id = %d", payload.size(), midriveId);
      String path = "/familydrive/" + familyId + "/pageitems/positioning";
      JsonApiResponse<PageVersionsResponse> response = c.getApi().query(
          path, payload.toString(), PageVersionsResponse.class, null);
      Object data = response.body;
      // The page versions and error text are kept for runCleanup and getName; the HTTP status code
      // is the step's result.
      pageVersions = data != null ? ((PageVersionsResponse) data).pageVersions : null;
      lastMessage = response.error;
      return response.getStatusCode();
    }
    return 200;
  }

  @Override
  public boolean supersedes(DatabaseMigrationStep other) {
    if (other.getType() == 0) {
      PositioningEntry next = (PositioningEntry) other;
      // Argument order sets precedence: for items the other step's entries win over this one's,
      // while for pageItems this step's entries are kept.
      items = mergeItems(next.items, items);
      pageItems = mergeItems(pageItems, next.pageItems);
      return true;
    }
    return false;
  }

  public final JsonArray buildPayload() {
    JsonArray array = new JsonArray();
    for (MediaConfig config : items) {
      String itemCloudId = itemIds.get(config.startTime);
      PageInfo pageInfo = pageInfos.get(config.endTime);
      // Items whose own cloud id or page cloud id is unknown are left out of the payload.
      if (itemCloudId != null && pageInfo != null) {
        JsonObject object = new JsonObject();
        object.addProperty("itemId", itemCloudId);
        object.addProperty("pageId", pageInfo.pageCloudId);
        object.addProperty("pageVersion", pageInfo.version);
        object.addProperty("column", config.height);
        object.addProperty("position", config.width);
        object.addProperty("width", config.bitrate);
        array.add(object);
      }
    }
    return array;
  }

  public final void loadItemIds(SQLiteDatabase db) {
    Set<Long> localIds = new HashSet<>();
    for (MediaConfig patch : items) {
      localIds.add(patch.startTime);
    }
    itemIds = new LongSparseArray<>();
    Cursor cursor = new QueryBuilder()
        .whereLongEquals("mi_drive_item_mi_drive_id", midriveId)
        .whereInCollection("mi_drive_item_id", localIds)
        .whereIsNotNull("mi_drive_item_cloud_id")
        .queryDatabase(db, "mi_drive_items",
            new String[]{"mi_drive_item_id", "mi_drive_item_cloud_id"});
    try {
      while (cursor.moveToNext()) {
        long localId = cursor.getLong(0);
        String cloudId = cursor.getString(1);
        itemIds.put(localId, cloudId);
      }
    } finally {
      cursor.close();
    }
  }

  /**
   * Page ids come from both pageItems and items; only pages of this drive that have a cloud id are
   * loaded.
   */
  public final void loadPageInfo(SQLiteDatabase db) {
    Set<Long> localIds = new HashSet<>();
    for (MediaConfig patch : pageItems) {
      localIds.add(patch.endTime);
    }
    for (MediaConfig patch : items) {
      localIds.add(patch.endTime);
    }
    pageInfos = new LongSparseArray<>();
    Cursor cursor = new QueryBuilder()
        .whereLongEquals("mi_drive_page_mi_drive_id", midriveId)
        .whereInCollection("mi_drive_page_id", localIds)
        .whereIsNotNull("mi_drive_page_cloud_id")
        .queryDatabase(db, "mi_drive_pages",
            new String[]{"mi_drive_page_id", "mi_drive_page_cloud_id", "mi_drive_page_version"});
    try {
      while (cursor.moveToNext()) {
        long localId = cursor.getLong(0);
        String pageCloudId = cursor.getString(1);
        int pageVersion = cursor.getInt(2);
        pageInfos.put(localId, new PageInfo(pageCloudId, pageVersion));
      }
    } finally {
      cursor.close();
    }
  }

  /**
   * Keeps every previous entry in order and appends current entries with a new startTime, so the
   * first seen wins: previous ids 1,2 and current ids 2,3 give previous 1, previous 2, current 3.
   */
  public final MediaConfig[] mergeItems(MediaConfig[] previous, MediaConfig[] current) {
    ArrayList<MediaConfig> list = new ArrayList<>(previous.length);
    HashSet<Long> previousIds = new HashSet<>();
    for (MediaConfig patch : previous) {
      list.add(patch);
      previousIds.add(patch.startTime);
    }
    for (MediaConfig patch : current) {
      if (!previousIds.contains(patch.startTime)) {
        list.add(patch);
      }
    }
    return list.toArray(new MediaConfig[list.size()]);
  }

  public class PageInfo {

    public String pageCloudId;
    public int version;

    public PageInfo(String pageCloudId, int version) {
      this.pageCloudId = pageCloudId;
      this.version = version;
    }
  }
}
