/*
 * Keeps the collections and collection_items tables in step with collections and media items
 * received from a server, and reads them back as StateSnapshot and ItemSyncState records. A sync
 * pass first clears flag 1 on every known row. It then merges each incoming record, which sets
 * flag 1 and writes only changed columns. Finally it deletes rows that still lack flag 1, unless
 * flag 2 is set without flag 8. Queries map columns onto record fields, hold NULL ids as
 * Long.MIN_VALUE, and return null on failure. Purge methods remove flag-8 rows that have no
 * cloud_id, and SyncCallback hears each affected content URI.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class CollectionDbHelper {

    private static final String TAG = "MiCollectionsDbHelper";

    /**
     * Selects items with flag 8 set and no cloud_id. deleteCollectionItems then removes those
     * without flag 1, since flag 8 already satisfies its second test. Returns 0 if the query
     * fails.
     */
    public static int purgeCollectionItems(SQLiteDatabase db, SyncCallback callback) {
        QueryBuilder sel = new QueryBuilder()
                .whereIsNull(CollectionItemsContract.qualify("cloud_id"))
                .whereBitSet(CollectionItemsContract.qualify("state"), 8);
        ItemSyncState[] items = queryCollectionItems(db, sel);
        return items != null ? deleteCollectionItems(items, db, callback) : 0;
    }

    /**
     * Deletes every item whose flag 1 is clear and whose flag 2 is clear or flag 8 is set, all in
     * one DELETE. Before the delete, callback (which may be null) is told the items URI, the
     * item's URI and the URI built from its collection_id. Returns the number of matching ids, not
     * a row count reported by the DELETE.
     */
    public static int deleteCollectionItems(
            ItemSyncState[] items, SQLiteDatabase db, SyncCallback callback) {
        List<Long> del = null;
        for (int k = 0; k < items.length; k++) {
            ItemSyncState c = items[k];
            // Example: flag 2 alone keeps the item; flags 2 and 8 together, or no flags, delete
            // it; flag 1 keeps it whatever else is set.
            if (!c.hasFlag(1) && (!c.hasFlag(2) || c.hasFlag(8))) {
                if (del == null) {
                    del = new ArrayList<>();
                }
                del.add(c.id);
                if (callback != null) {
                    callback.notifyChange(CollectionItemsContract.CONTENT_URI);
                    callback.notifyChange(CollectionItemsContract.buildUri(c.id));
                    callback.notifyChange(CollectionUriBuilder.buildUri(c.serverTime));
                }
            }
        }
        // del stays null when nothing matches, so no empty IN () clause is built. The ids are
        // longs joined as, for example, _id IN (3,7,12).
        if (del != null) {
            new QueryBuilder()
                    .whereRaw("_id IN (" + TextUtils.join(",", del) + ")")
                    .deleteFromTable(db, "collection_items");
            return del.size();
        }
        return 0;
    }

    /**
     * Applies the same selection rule as deleteCollectionItems to collections rows. Only
     * collections rows are deleted here. Item rows are looked up solely to notify their URIs, and
     * only those with a cloud_id, because getCollectionItemsByCollectionId filters on it.
     */
    public static int deleteCollections(
            StateSnapshot[] collections, SQLiteDatabase db, SyncCallback callback) {
        List<Long> del = null;
        for (int k = 0; k < collections.length; k++) {
            StateSnapshot c = collections[k];
            if (!c.hasFlag(1) && (!c.hasFlag(2) || c.hasFlag(8))) {
                if (del == null) {
                    del = new ArrayList<>();
                }
                AppLog.info(TAG, "micollection record is scheduled to GC: "
                        + "dbid = " + c.id + " cloudid = " + c.lastSyncTime);
                del.add(c.id);
                if (callback != null) {
                    callback.notifyChange(CollectionUriBuilder.CONTENT_URI);
                    callback.notifyChange(CollectionUriBuilder.build(c.id));

                    ItemSyncState[] collectionItems = getCollectionItemsByCollectionId(db, c.id);
                    if (collectionItems != null && collectionItems.length > 0) {
                        callback.notifyChange(CollectionItemsContract.CONTENT_URI);
                        // Unlike deleteCollectionItems, which passes an item's collection_id, this
                        // passes the collection's own _id to CollectionUriBuilder.buildUri.
                        callback.notifyChange(CollectionUriBuilder.buildUri(c.id));
                        for (int p = 0; p < collectionItems.length; p++) {
                            callback.notifyChange(CollectionItemsContract.buildUri(collectionItems[p].id));
                        }
                    }
                }
            }
        }
        if (del != null) {
            new QueryBuilder()
                    .whereRaw("_id IN (" + TextUtils.join(",", del) + ")")
                    .deleteFromTable(db, "collections");
            return del.size();
        }
        return 0;
    }

    /**
     * Collections counterpart of purgeCollectionItems: selects rows with flag 8 set and no
     * cloud_id, then applies the usual delete rule. Returns 0 if the query fails.
     */
    public static int purgeCollections(SQLiteDatabase db, SyncCallback callback) {
        QueryBuilder sel = new QueryBuilder()
                .whereBitSet("state", 8)
                .whereIsNull("cloud_id");
        StateSnapshot[] collections = queryCollections(db, sel);
        return collections != null ? deleteCollections(collections, db, callback) : 0;
    }

    /**
     * Stores the media items that arrived inside each MediaCollection. current is looked up by
     * vc.collectionId, the value saved as cloud_id. A collection is filled only once: it is
     * skipped if unknown, if its total_count is 0, if flag 8 is set, or if it already has an item
     * with a cloud_id. callback must be non-null, since it is used without a check.
     */
    public static void saveCollectionMediaItems(
            LongSparseArray<StateSnapshot> current,
            List<MediaCollection> items,
            SQLiteDatabase db,
            SyncCallback callback) {
        for (MediaCollection vc : items) {
            if (vc == null ||
                    vc.mediaItems == null || vc.mediaItems.isEmpty() || vc.mediaItems.get(0).extended == null) {
                continue;
            }

            StateSnapshot c = current.get(vc.collectionId);

            if (c == null || c.priority == 0 || c.hasFlag(8)) {
                continue;
            }

            ItemSyncState[] ci = queryCollectionItems(db, new QueryBuilder()
                    .whereLongEquals(CollectionItemsContract.qualify("collection_id"), c.id)
                    .whereIsNotNull(CollectionItemsContract.qualify("cloud_id")));
            if (ci != null && ci.length > 0) {
                continue;
            }

            // An empty map means there are no existing items, so every usable item is inserted and
            // the closing delete pass has nothing to remove.
            saveCollectionItems(new LongSparseArray<>(), vc.mediaItems, c.id, db, callback);
            // Flag 16 is written through a copy so that saveCollection can diff cc against c and
            // update only the state column.
            if (!c.hasFlag(16)) {
                StateSnapshot cc = new StateSnapshot(c);
                cc.addFlag(16L);
                saveCollection(cc, c, db);
                callback.notifyChange(CollectionUriBuilder.CONTENT_URI);
                callback.notifyChange(CollectionUriBuilder.build(c.id));
            }
        }
    }

    /**
     * Merges the items received for one collection into collection_items. current must be keyed by
     * item cloud id, as getCollectionItemsMapByCollectionId builds it. Its entries are updated in
     * place through copyTo, so after the loop only entries that were not received still lack flag
     * 1. Items not already in current are inserted but never enter the delete list.
     */
    public static void saveCollectionItems(
            LongSparseArray<ItemSyncState> current,
            List<RemoteMediaItem> items,
            long collectionId,
            SQLiteDatabase db,
            SyncCallback callback) {
        // Clear flag 1 on every known item; items that are not seen again below are deleted at the end.
        for (int k = 0; k < current.size(); k++) {
            current.valueAt(k).setFlag(1L, false);
        }
        for (int k = 0; k < items.size(); k++) {
            RemoteMediaItem vi = items.get(k);
            if (vi == null || vi.extended == null) {
                continue;
            }

            // Looked up by the server's item id; null here leads to an insert instead of an
            // update.
            ItemSyncState current_item = current.get(vi.extended.collectionItemId);
            // The media row is saved first because its id becomes the item's media_item_id; a
            // negative id skips the item.
            long videoId = SyncHelper.saveMediaItem(db, callback, vi, 1);
            if (!(vi.extended != null && videoId >= 0)) {
                continue;
            }

            // k is the index in items, counting skipped entries, and is stored as the item's
            // position.
            ItemSyncState up = createCollectionItem(collectionId, videoId, current_item, k, vi.extended, db);
            if (up != null) {
                if (current_item != null) {
                    up.copyTo(current_item);
                }
                callback.notifyChange(CollectionItemsContract.CONTENT_URI);
                callback.notifyChange(CollectionItemsContract.buildUri(up.id));
                callback.notifyChange(CollectionUriBuilder.buildUri(up.serverTime));
            }
        }

        // Built after the loop so that it holds the updated entries with their final flags.
        ItemSyncState[] list = new ItemSyncState[current.size()];
        for (int m = 0; m < list.length; m++) {
            list[m] = current.valueAt(m);
        }
        deleteCollectionItems(list, db, callback);
    }

    /**
     * Merges a server list of collections into the collections table. collections must be keyed by
     * cloud id, as getCollectionsMapByCloudId builds it. Matched entries are updated in place, and
     * those whose flag 1 is still clear go through deleteCollections. callback must be non-null
     * whenever a collection is saved.
     */
    public static void saveCollections(
            LongSparseArray<StateSnapshot> collections,
            List<MediaCollection> rc,
            SQLiteDatabase db,
            SyncCallback callback) {
        // Clear flag 1 on every known collection; collections that are not seen again below are deleted at the end.
        for (int k = 0; k < collections.size(); k++) {
            collections.valueAt(k).setFlag(1L, false);
        }
        for (MediaCollection vc : rc) {
            if (vc == null) {
                continue;
            }

            StateSnapshot current = collections.get(vc.collectionId);
            // Writes the row immediately. null means the save returned id -1, and nothing is
            // notified.
            StateSnapshot dst = mergeCollection(current, vc, db);

            if (dst != null) {
                if (current != null) {
                    dst.copyTo(current);
                }
                callback.notifyChange(CollectionUriBuilder.CONTENT_URI);
                callback.notifyChange(CollectionUriBuilder.build(dst.id));
            }
        }

        StateSnapshot[] list = new StateSnapshot[collections.size()];
        for (int m = 0; m < list.length; m++) {
            list[m] = collections.valueAt(m);
        }
        deleteCollections(list, db, callback);
    }

    /**
     * Returns null when the lookup fails or no row has that _id.
     */
    public static StateSnapshot getCollectionById(SQLiteDatabase db, long aid) {
        StateSnapshot[] collections = getCollectionsByIds(new long[]{aid}, db);
        return collections != null && collections.length > 0 ? collections[0] : null;
    }

    /**
     * Runs sel over collection_items joined with CollectionItemsContract.MEDIA_JOIN, which is why
     * every column, here and in callers' selections, goes through qualify. Returns one
     * ItemSyncState per row, an empty array when nothing matches, or null after logging any
     * exception. The cursor is closed in finally.
     */
    public static ItemSyncState[] queryCollectionItems(SQLiteDatabase db, QueryBuilder sel) {
        final String tbl = "collection_items" + CollectionItemsContract.MEDIA_JOIN;
        final String[] cols = {
                CollectionItemsContract.qualify("_id"),
                CollectionItemsContract.qualify("cloud_id"),
                CollectionItemsContract.qualify("collection_id"),
                CollectionItemsContract.qualify("media_item_id"),
                CollectionItemsContract.qualify("added_to_collection_on"),
                CollectionItemsContract.qualify("position"),
                CollectionItemsContract.qualify("state"),
        };

        Cursor cursor = null;
        try {
            cursor = sel.queryDatabase(db, tbl, cols);
            ItemSyncState[] out = new ItemSyncState[cursor.getCount()];

            // Columns follow cols by index: cloud_id goes to lastSyncTime, collection_id to
            // serverTime, media_item_id to localTime, added_to_collection_on to lastSyncTime2,
            // position to retryCount, and state to the flags.
            for (int k = 0; cursor.moveToNext(); k++) {
                ItemSyncState result = new ItemSyncState();
                result.id = cursor.getLong(0);
                if (!cursor.isNull(1)) {
                    result.lastSyncTime = cursor.getLong(1);
                } else {
                    // Long.MIN_VALUE marks a NULL cloud_id. saveCollectionItem writes it back as
                    // NULL, and the map builders skip it.
                    result.lastSyncTime = Long.MIN_VALUE;
                }
                result.serverTime = cursor.getLong(2);
                result.localTime = cursor.getLong(3);
                result.lastSyncTime2 = cursor.getLong(4);
                result.retryCount = cursor.getInt(5);
                result.setFlags(cursor.getInt(6));
                out[k] = result;
            }
            return out;
        } catch (Exception e) {
            AppLog.error(TAG, "Failed to load collection items from database.", e);
        } finally {
            Utilities.closeQuietly(cursor);
        }
        return null;
    }

    public static ItemSyncState[] getCollectionItemsByCloudIds(SQLiteDatabase db, Collection<Long> cloud_ids) {
        QueryBuilder sel = new QueryBuilder()
                .whereInCollection(CollectionItemsContract.qualify("cloud_id"), cloud_ids)
                .orderByAsc(CollectionItemsContract.qualify("cloud_id"));
        return queryCollectionItems(db, sel);
    }

    /**
     * Returns only items that already have a cloud_id, in ascending cloud_id order.
     */
    public static ItemSyncState[] getCollectionItemsByCollectionId(SQLiteDatabase db, long aid) {
        QueryBuilder sel = new QueryBuilder()
                .whereLongEquals(CollectionItemsContract.qualify("collection_id"), aid)
                .whereIsNotNull(CollectionItemsContract.qualify("cloud_id"))
                .orderByAsc(CollectionItemsContract.qualify("cloud_id"));
        return queryCollectionItems(db, sel);
    }

    public static ItemSyncState[] getCollectionItemsByCollectionIds(SQLiteDatabase db, long[] collection_ids) {
        QueryBuilder sel = new QueryBuilder()
                .whereLongInArray(CollectionItemsContract.qualify("collection_id"), collection_ids)
                .orderByAsc(CollectionItemsContract.qualify("cloud_id"));
        return queryCollectionItems(db, sel);
    }

    /**
     * The limit equals the number of ids requested, since each _id matches at most one row.
     */
    public static ItemSyncState[] getCollectionItemsByIds(SQLiteDatabase db, long[] local_ids) {
        QueryBuilder sel = new QueryBuilder()
                .whereLongInArray(CollectionItemsContract.qualify("_id"), local_ids)
                .limit(String.valueOf(local_ids.length));
        return queryCollectionItems(db, sel);
    }

    public static ItemSyncState[] getCollectionItemsByMediaIds(SQLiteDatabase db, Collection<Long> video_ids) {
        QueryBuilder sel = new QueryBuilder()
                .whereInCollection(CollectionItemsContract.qualify("media_item_id"), video_ids)
                .orderByAsc(CollectionItemsContract.qualify("cloud_id"));
        return queryCollectionItems(db, sel);
    }

    /**
     * Keys the items by cloud_id. A repeated cloud_id keeps the last row read, and a failed query
     * yields an empty map instead of null.
     */
    public static LongSparseArray<ItemSyncState> getCollectionItemsMapByCollectionId(
            SQLiteDatabase db, long aid) {
        ItemSyncState[] list = getCollectionItemsByCollectionId(db, aid);
        LongSparseArray<ItemSyncState> out = list != null ? new LongSparseArray<>(list.length) : null;
        if (list != null) {
            for (int k = 0; k < list.length; k++) {
                ItemSyncState vi = list[k];
                if (vi.lastSyncTime != Long.MIN_VALUE) {
                    out.put(vi.lastSyncTime, vi);
                }
            }
        }
        return out != null ? out : new LongSparseArray<>();
    }

    /**
     * Keys the items by the pair (collection_id, media_item_id). Rows are read in ascending
     * cloud_id order and SQLite sorts NULLs first, so for a repeated pair a row with a cloud_id
     * replaces one without. Returns an empty map when the query fails.
     */
    public static HashMap<Pair<Long, Long>, ItemSyncState> getCollectionItemsMapByMediaIds(
            SQLiteDatabase db, Collection<Long> video_ids) {
        ItemSyncState[] list = getCollectionItemsByMediaIds(db, video_ids);
        HashMap<Pair<Long, Long>, ItemSyncState> out = list != null ? new HashMap<>(list.length) : null;
        if (list != null) {
            for (int k = 0; k < list.length; k++) {
                ItemSyncState vi = list[k];
                out.put(Pair.create(vi.serverTime, vi.localTime), vi);
            }
        }
        return out != null ? out : new HashMap<>();
    }

    public static StateSnapshot[] getAllCollections(SQLiteDatabase db) {
        return queryCollections(db, new QueryBuilder());
    }

    /**
     * Reads the collections rows matching sel, newest created_on first; orderByDesc is added to
     * the caller's builder. Like queryCollectionItems, it returns an empty array when no rows
     * match and null after any exception, and closes the cursor in finally.
     */
    public static StateSnapshot[] queryCollections(SQLiteDatabase db, QueryBuilder sel) {
        final String tbl = "collections";
        final String[] cols = {
                "_id",
                "cloud_id",
                "local_id",
                "name",
                "created_on",
                "videos_count",
                "photos_count",
                "total_count",
                "local_path",
                "state",
        };
        Cursor cursor = null;
        try {
            cursor = sel
                    .orderByDesc("created_on")
                    .queryDatabase(db, tbl, cols);

            StateSnapshot[] out = new StateSnapshot[cursor.getCount()];

            // Columns map by index: cloud_id to lastSyncTime, local_id to timestamp, name to
            // title, created_on to length, videos_count to type, photos_count to status,
            // total_count to priority, local_path to label, and state to the flags.
            for (int k = 0; cursor.moveToNext(); k++) {
                StateSnapshot result = new StateSnapshot();
                result.id = cursor.getLong(0);
                if (!cursor.isNull(1)) {
                    result.lastSyncTime = cursor.getLong(1);
                } else {
                    result.lastSyncTime = Long.MIN_VALUE;
                }

                if (!cursor.isNull(2)) {
                    result.timestamp = cursor.getLong(2);
                } else {
                    result.timestamp = Long.MIN_VALUE;
                }

                result.title = cursor.getString(3);
                result.length = cursor.getLong(4);
                result.type = cursor.getInt(5);
                result.status = cursor.getInt(6);
                result.priority = cursor.getInt(7);
                if (!cursor.isNull(8)) {
                    result.label = cursor.getString(8);
                } else {
                    result.label = null;
                }
                result.setFlags(cursor.getInt(9));
                out[k] = result;
            }
            return out;
        } catch (Exception e) {
            AppLog.error(TAG, "Failed to receive collections from database.", e);
        } finally {
            Utilities.closeQuietly(cursor);
        }
        return null;
    }

    public static StateSnapshot[] getCollectionsByCloudIds(SQLiteDatabase db, long[] cloud_ids) {
        QueryBuilder sel = new QueryBuilder()
                .whereLongInArray("cloud_id", cloud_ids)
                .limit(String.valueOf(cloud_ids.length));
        return queryCollections(db, sel);
    }

    public static StateSnapshot[] getCollectionsByIds(long[] local_ids, SQLiteDatabase db) {
        QueryBuilder sel = new QueryBuilder()
                .whereLongInArray("_id", local_ids)
                .limit(String.valueOf(local_ids.length));
        return queryCollections(db, sel);
    }

    /**
     * Keys every collection by cloud_id, leaving out rows whose cloud_id is NULL; the result is
     * never null.
     */
    public static LongSparseArray<StateSnapshot> getCollectionsMapByCloudId(SQLiteDatabase db) {
        StateSnapshot[] list = getAllCollections(db);
        LongSparseArray<StateSnapshot> out = list != null ? new LongSparseArray<>(list.length) : null;
        if (list != null) {
            for (int k = 0; k < list.length; k++) {
                StateSnapshot vc = list[k];
                if (vc.lastSyncTime != Long.MIN_VALUE) {
                    out.put(vc.lastSyncTime, vc);
                }
            }
        }
        return out != null ? out : new LongSparseArray<>();
    }

    /**
     * Writes src into collections. When dst is null it inserts; otherwise it updates row dst.id
     * with only the columns whose value differs from dst, so a changed title alone sets just name.
     * Long.MIN_VALUE in lastSyncTime or timestamp is written as NULL. Returns the new or existing
     * _id, and an UPDATE that touches no row only logs a warning. Throws IllegalArgumentException
     * when the two ids differ.
     */
    public static long saveCollection(final StateSnapshot src, final StateSnapshot dst, SQLiteDatabase db)
            throws IllegalArgumentException {
        if (dst != null && dst.id != src.id) {
            throw new IllegalArgumentException("old and new records have different ids");
        }
        ContentValues values = new ContentValues();
        if (dst == null
                || src.lastSyncTime != dst.lastSyncTime) {
            values.put("cloud_id",
                    src.lastSyncTime != Long.MIN_VALUE ? Long.valueOf(src.lastSyncTime) : null);
        }
        if (dst == null
                || src.timestamp != dst.timestamp) {
            values.put("local_id",
                    src.timestamp != Long.MIN_VALUE ? Long.valueOf(src.timestamp) : null);
        }
        if (dst == null
                || dst.getFlags() != src.getFlags()) {
            values.put("state", src.getFlags());
        }
        if (dst == null
                || !NullSafeStrings.areEqual(dst.title, src.title)) {
            values.put("name", src.title);
        }
        if (dst == null
                || dst.length != src.length) {
            values.put("created_on", src.length);
        }
        if (dst == null
                || dst.status != src.status) {
            values.put("photos_count", src.status);
        }
        if (dst == null
                || dst.type != src.type) {
            values.put("videos_count", src.type);
        }
        if (dst == null
                || dst.priority != src.priority) {
            values.put("total_count", src.priority);
        }
        if (dst == null
                || !NullSafeStrings.areEqual(dst.label, src.label)) {
            values.put("local_path", src.label);
        }

        long dst_id;
        if (dst == null) {
            dst_id = db.insertOrThrow("collections", null, values);
            AppLog.info(TAG, "created micollection db record: "
                    + "dbid = " + dst_id + " cloudid = " + src.lastSyncTime);
        } else {
            dst_id = dst.id;
            // An empty ContentValues skips the UPDATE entirely.
            if (values.size() > 0 &&
                    db.update("collections", values, "_id=?",
                            new String[]{String.valueOf(dst.id)}) <= 0) {
                AppLog.warn(TAG, "no database records updated");
            }
        }
        return dst_id;
    }

    /**
     * Starts the merged record from a copy of current, so _id, flags, local_id and local_path
     * carry over. It then overwrites the server-sourced fields and sets flag 1 to mark the record
     * as received. The title is kept when flag 4 is set. Flag 32 follows src.collectionHidden only
     * when the server sent a value and current lacks flag 64. Returns dst with its saved _id, or
     * null when that id is -1.
     */
    public static StateSnapshot mergeCollection(
            StateSnapshot current, MediaCollection src, SQLiteDatabase db)
            throws SQLException, IllegalArgumentException {
        StateSnapshot dst = new StateSnapshot();
        if (current != null) {
            current.copyTo(dst);
        }
        dst.lastSyncTime = src.collectionId;
        dst.length = src.createdDate;
        dst.status = src.photoCount;
        dst.type = src.videoCount;
        dst.priority = src.totalCount;
        dst.title = !dst.hasFlag(4) ? src.label : dst.title;
        dst.setFlag(1L, true);

        boolean has_custom_state = src.collectionHidden != null;
        if (has_custom_state && (current == null || !current.hasFlag(64))) {
            dst.setFlag(32L, src.collectionHidden);
        }

        // current is the diff base, so an existing row gets only its changed columns.
        dst.id = saveCollection(dst, current, db);
        return dst.id != -1L ? dst : null;
    }

    /**
     * Item counterpart of saveCollection. It inserts when dst is null; otherwise it updates only
     * the changed columns of row dst.id and returns dst.id even if no row changed. A NULL cloud_id
     * is written for Long.MIN_VALUE, and mismatched ids throw.
     */
    public static long saveCollectionItem(final ItemSyncState src, final ItemSyncState dst, SQLiteDatabase db)
            throws IllegalArgumentException {
        if (dst != null && dst.id != src.id) {
            throw new IllegalArgumentException("old and new records have different ids: "
                    + "old=" + dst.id + " new=" + src.id);
        }

        ContentValues values = new ContentValues();
        if (dst == null
                || dst.localTime != src.localTime) {
            values.put("media_item_id", src.localTime);
        }
        if (dst == null
                || dst.serverTime != src.serverTime) {
            values.put("collection_id", src.serverTime);
        }
        if (dst == null
                || dst.lastSyncTime != src.lastSyncTime) {
            values.put("cloud_id",
                    src.lastSyncTime != Long.MIN_VALUE ? Long.valueOf(src.lastSyncTime) : null);
        }
        if (dst == null
                || dst.getFlags() != src.getFlags()) {
            values.put("state", src.getFlags());
        }
        if (dst == null
                || dst.lastSyncTime2 != src.lastSyncTime2) {
            values.put("added_to_collection_on", src.lastSyncTime2);
        }
        if (dst == null
                || dst.retryCount != src.retryCount) {
            values.put("position", src.retryCount);
        }

        long dst_id;
        if (dst == null) {
            dst_id = db.insertOrThrow("collection_items", null, values);
        } else {
            dst_id = dst.id;
            if (values.size() > 0 &&
                    db.update("collection_items", values, "_id=?",
                            new String[]{String.valueOf(dst.id)}) <= 0) {
                AppLog.warn(TAG, "no database records updated");
            }
        }
        return dst_id;
    }

    /**
     * Builds an item from a copy of current and overwrites cloud_id, added_to_collection_on,
     * collection_id, media_item_id and position from the arguments. It then sets flag 1 and saves
     * the item with current as the diff base. Returns the item with its _id, or null when the
     * saved id is -1.
     */
    public static ItemSyncState createCollectionItem(
            long bucket_id,
            long video_id,
            ItemSyncState current,
            int position,
            RemoteMediaItem.ExtendedInfo info,
            SQLiteDatabase db)
            throws IllegalArgumentException {
        ItemSyncState up = new ItemSyncState();
        if (current != null) {
            current.copyTo(up);
        }
        up.lastSyncTime = info.collectionItemId;
        up.lastSyncTime2 = info.addedOn;
        up.serverTime = bucket_id;
        up.localTime = video_id;
        up.retryCount = position;
        up.setFlag(1L, true);
        up.id = saveCollectionItem(up, current, db);
        return up.id != -1L ? up : null;
    }
}
