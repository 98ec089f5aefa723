/*
 * Reconciles a map of items, keyed by a merge id, with rows of the media table. execute first
 * walks every row that matches getSelection. It updates each row whose bound columns differ from
 * its item and records every matched merge id in mergedIds. It then inserts each item that stayed
 * unmatched, and finally afterMerge applies the id lists filled through the add methods.
 * Subclasses supply the column binder, the selection, how a row yields its merge id, and the hooks
 * for inserted and missing items.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class MediaItemMerger<Item> implements DatabaseAction {
   /**
    * Maps merge id to media row id, for rows matched during the scan and rows inserted after it.
    * An id found here is never inserted again, and a second row carrying it counts as missing.
    */
   public final HashMap<Long, Long> mergedIds;
   /**
    * Items to write, keyed by merge id. An entry with a null value is neither inserted nor
    * matched, so any row that points to it is reported missing.
    */
   public final Map<Long, Item> items;
   /**
    * Row ids whose SYNC_INFO afterMerge sets to 1.
    */
   public ArrayList<Long> syncInfoIds;
   /**
    * Row ids passed to SyncHelper.updateStateBits with last argument 3 in afterMerge.
    */
   public ArrayList<Long> deleteCloudCopyIds;
   /**
    * Row ids whose SYNC_FLAGS get bit 16 ORed in by afterMerge.
    */
   public ArrayList<Long> updateIds;
   /**
    * Row ids passed to SyncHelper.updateStateBits with last argument 12 in afterMerge.
    */
   public ArrayList<Long> deleteLocalCopyIds;

   public MediaItemMerger(Map<Long, Item> items) {
      this.mergedIds = new HashMap();
      this.syncInfoIds = new ArrayList();
      this.deleteCloudCopyIds = new ArrayList();
      this.updateIds = new ArrayList();
      this.deleteLocalCopyIds = new ArrayList();
      this.items = items;
   }

   private void doMergeItem(MergeStats stats, RowBinder mapper, MediaItemEntity metadata, SqlDatabaseQuery updateStatement, SyncCallback callback, MediaFileInfo row) throws Exception {
      Long mergeId = this.getMergeId(row);
      // A row with no merge id is left untouched and counted in none of the stats.
      if(mergeId != null) {
         long id = row.getId();
         Item item = this.items.get(mergeId);
         // Two cases take the missing branch: a second row with an already matched merge id, and a
         // merge id with no item. For example, with two rows carrying merge id 7, the first is
         // updated or unchanged and the second is missing.
         if(!this.mergedIds.containsKey(mergeId) && item != null) {
            mapper.fillRow(metadata, item, row);
            // fillRow loads the item's values into metadata for this row. The UPDATE runs only
            // when those values differ from what the row holds, so an unchanged row costs no write
            // and no notification.
            if(!metadata.matches(row)) {
               metadata.bindTo(updateStatement);
               // The row id fills the WHERE placeholder after the column values are bound.
               updateStatement.bindLong(0, id);
               updateStatement.execute();
               callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
               AppLog.info("MediaItemMerger", "updated media item id=%d mergeId=%d", new Object[]{Long.valueOf(id), mergeId});
               ++stats.updated;
            } else {
               ++stats.unchanged;
            }

            // Recorded whether or not an update ran, which stops the insert loop from adding this
            // item again.
            this.mergedIds.put(mergeId, Long.valueOf(id));
         } else {
            AppLog.info("MediaItemMerger", "missing media item id=%d mergeId=%d", new Object[]{Long.valueOf(id), mergeId});
            this.onMissingItem(id, mergeId.longValue());
            ++stats.missing;
         }
      }

   }

   /**
    * Runs once after all updates and inserts. It turns each non-empty id list into a single
    * statement with an IN clause, and skips empty lists so no empty IN list is built.
    */
   public void afterMerge(SQLiteDatabase database, SyncCallback callback) {
      AppLog.info("MediaItemMerger", "%s: after merge syncInfo=%s deleteCloudCopy=%s deleteLocalCopy=%s", new Object[]{this.getClass().getName(), Integer.valueOf(this.syncInfoIds.size()), Integer.valueOf(this.deleteCloudCopyIds.size()), Integer.valueOf(this.deleteLocalCopyIds.size())});
      if(this.syncInfoIds.size() != 0) {
         MediaColumns.getTable().update(database).setValues((new RowBuilder()).addLong(MediaColumns.SYNC_INFO, 1L)).setWhere(MediaColumns.ID.in(this.syncInfoIds)).execute();
         callback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_UPDATE);
      }

      if(this.updateIds.size() != 0) {
         UpdateStatement update = MediaColumns.getTable().update(database);
         RowBuilder values = new RowBuilder();
         Column flagsColumn = MediaColumns.SYNC_FLAGS;
         // SYNC_FLAGS is set to its own value ORed with 16, so any bits already set stay as they
         // are.
         update.setValues(values.addEntry(flagsColumn, flagsColumn.bitOr(16))).setWhere(MediaColumns.ID.in(this.updateIds)).execute();
         callback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_UPDATE);
      }

      if(this.deleteCloudCopyIds.size() != 0) {
         SyncHelper.updateStateBits(database, callback, this.deleteCloudCopyIds, 0, 3);
      }

      if(this.deleteLocalCopyIds.size() != 0) {
         SyncHelper.updateStateBits(database, callback, this.deleteLocalCopyIds, 0, 12);
      }

   }

   /**
    * Called once at the start of each execute, with the same callback that execute received.
    */
   public abstract RowBinder<Item> createMerger(SyncCallback callback);

   public final void addDeleteCloudCopy(long id) {
      this.deleteCloudCopyIds.add(Long.valueOf(id));
   }

   public final void addDeleteLocalCopy(long id) {
      this.deleteLocalCopyIds.add(Long.valueOf(id));
   }

   public final void addSyncInfo(long id) {
      this.syncInfoIds.add(Long.valueOf(id));
   }

   public final void addUpdate(long id) {
      this.updateIds.add(Long.valueOf(id));
   }

   public final Collection<Long> getItemIds() {
      return this.items.keySet();
   }

   public abstract SqlExpression getSelection();

   public final Map<Long, Long> getMergedIds() {
      return this.mergedIds;
   }

   /**
    * Returning null makes doMergeItem skip the row.
    */
   public abstract Long getMergeId(MediaFileInfo row);

   public final Map<Long, Item> getItems() {
      return this.items;
   }

   public abstract void onItemInserted(long id);

   /**
    * Called for a row that repeats an already matched merge id, or whose merge id has no non-null
    * item.
    */
   public abstract void onMissingItem(long id, long mergeId);

   /**
    * Entry point for the row consumer. Any throwable from doMergeItem, checked ones included,
    * leaves this method unwrapped even though no throws clause is declared.
    */
   public void mergeItem(MergeStats stats, RowBinder mapper, MediaItemEntity metadata, SqlDatabaseQuery updateStatement, SyncCallback callback, MediaFileInfo row) {
      try {
         this.doMergeItem(stats, mapper, metadata, updateStatement, callback, row);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable, checked ones included, without wrapping it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   @Override
   public final void execute(SQLiteDatabase database, SyncCallback callback) {
      // The mapper's columns fix the bind order for the insert statement, the update statement
      // and the metadata buffer, so all three are built from the same array.
      RowBinder<Item> mapper = this.createMerger(callback);
      Column[] columns = mapper.getColumns();
      MediaItemEntity metadata = new MediaItemEntity(columns);
      SqlDatabaseQuery insertStatement = MediaColumns.getTable().insert(database).setValues((new RowBuilder()).addAll(columns)).createHelper();
      UpdateStatement update = MediaColumns.getTable().update(database).setValues((new RowBuilder()).addAll(columns));
      Column idColumn = MediaColumns.ID;
      // The WHERE clause compares ID with a placeholder that doMergeItem fills for each row with
      // bindLong.
      SqlDatabaseQuery updateStatement = update.setWhere(idColumn.eq(JsonValue.ofSmallInt(0))).createHelper();
      MergeStats stats = new MergeStats();
      // The reader's columns are the id, then the mapper's index columns (read, never written),
      // then the bound columns. Every selected row goes through mergeItem before any insert
      // happens.
      MediaColumns.getTable().select(database).where(this.getSelection()).observeList(new MediaFileInfo(ArrayUtils.concatAll(new Column[]{idColumn}, mapper.getIndexes(), columns))).forEach(new MergeRowConsumer(this, stats, mapper, metadata, updateStatement, callback));

      // Second pass: each item whose merge id never matched a row is inserted; null values are
      // skipped.
      for(Map.Entry<Long, Item> entry : this.items.entrySet()) {
         Long key = entry.getKey();
         Item value = entry.getValue();
         if(!this.mergedIds.containsKey(key) && value != null) {
            // With no existing row, fillRow builds the values from the item alone.
            mapper.fillRow(metadata, value, null);
            metadata.bindTo(insertStatement);
            long newId = insertStatement.executeInsert();
            this.mergedIds.put(key, Long.valueOf(newId));
            callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
            // The subclass learns the new row id only after mergedIds already holds it.
            this.onItemInserted(newId);
            AppLog.info("MediaItemMerger", "new media item id=%d mergeId=%d", new Object[]{Long.valueOf(newId), key});
            ++stats.inserted;
         }
      }

      AppLog.info("MediaItemMerger", "%s: merge stats=%s", new Object[]{this.getClass().getName(), stats});
      // afterMerge runs last, after every update and insert of this run.
      this.afterMerge(database, callback);
   }

   /**
    * Per-run counters logged by execute; toString prints them in the form {missing=1 updated=2
    * unchanged=0 inserted=3}.
    */
   public static class MergeStats {
      public int inserted;
      public int missing;
      public int unchanged;
      public int updated;

      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("{missing=");
         builder.append(this.missing);
         builder.append(" updated=");
         builder.append(this.updated);
         builder.append(" unchanged=");
         builder.append(this.unchanged);
         builder.append(" inserted=");
         builder.append(this.inserted);
         builder.append("}");
         return builder.toString();
      }
   }
}
