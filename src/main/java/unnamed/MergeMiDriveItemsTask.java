/*
 * Merges one drive layout from a server response into the local database: the drive row, its
 * contributors and, when syncItems is set, its pages and items. execute skips everything while the
 * layout queue for the last known row is syncing. Otherwise it logs counts, upserts the drive and
 * records its row id, merges contributors and pages, then passes the loaded drive map to
 * deleteRemovedDrives. Each merge loads the stored rows, upserts each incoming entry once per id,
 * and then hands the loaded rows to the helpers' delete calls. mergePages raises the drive's
 * version when anything changed and then recomputes its unseen item count.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirotix.app.App;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MergeMiDriveItemsTask implements DatabaseAction {
    public final long cloudId;
    /**
     * One ContentValues instance is passed to every upsert helper in this task, for drives,
     * contributors, pages and items alike.
     */
    public ContentValues contentValues = new ContentValues();
    /**
     * Set by execute from upsertDrive. It is 0 until the first execute that has a layout, and it
     * is read at the start of the next execute for the sync check.
     */
    public long midriveRowId;
    public final ResponseBody response;
    public final boolean syncItems;

    public MergeMiDriveItemsTask(long drivePortalId, ResponseBody responseMidrives, boolean sync) {
        this.cloudId = drivePortalId;
        this.response = responseMidrives;
        this.syncItems = sync;
    }

    @Override
    public void execute(SQLiteDatabase database, SyncCallback callback) {
        // While that queue reports syncing, nothing is merged or deleted, not even removed drives.
        if (callback.getService(MiDriveLayoutQueues.class).getOrCreate(this.midriveRowId).isSyncing()) {
            AppLog.info("MergeMiDriveItemsResponse", "skipped midrive layout from server because it's in sync");
            return;
        }

        ResponseBody response = this.response;
        MediaCollection layout = null;
        if (response != null) {
            // A response that carries midrive uses it; familydrive is read only when midrive is
            // null.
            layout = response.midrive;
            if (layout == null) {
                layout = response.familydrive;
            }
        }

        int contributorCount = 0;
        int pageCount = 0;
        int itemCount = 0;
        int emptyPages = 0;
        if (layout != null) {
            List contributors = layout.contributors;
            if (contributors != null) {
                contributorCount = contributors.size();
            }

            List pages = layout.pages;
            if (pages != null) {
                pageCount = pages.size();
                // A page adds to emptyPages when it is null, has null items or has no items; pages
                // with 3 items, null and 0 items give pageCount 3, itemCount 3, emptyPages 2.
                for (PageModel page : layout.pages) {
                    int items = itemCount;
                    if (page != null) {
                        List pageItems = page.items;
                        if (pageItems != null) {
                            items = itemCount + pageItems.size();
                        }
                    }
                    if (items == itemCount) {
                        emptyPages++;
                    }
                    itemCount = items;
                }
            }
        }
        AppLog.info("MergeMiDriveItemsResponse", "midrive cloudId=%d members=%d pages=%d items=%d emptyPages=%d", new Object[]{Long.valueOf(this.cloudId),
                Integer.valueOf(contributorCount),
                Integer.valueOf(pageCount),
                Integer.valueOf(itemCount),
                Integer.valueOf(emptyPages)});

        // The drive map keyed by cloud id is loaded before the upsert and passed to
        // deleteRemovedDrives even when layout is null.
        HashMap<Long, FamilyMember> byCloudId = MiDriveRepository.loadDrives(database, this.cloudId);
        if (layout != null) {
            // The returned row id is stored before the merges so that later calls and
            // getMidriveRowId see it.
            long rowId = MiDriveRepository.upsertDrive(database, callback, this.contentValues, byCloudId.get(this.cloudId), layout, null, 3);
            this.midriveRowId = rowId;
            mergeContributors(database, callback, rowId, layout);
            if (this.syncItems) {
                mergePages(database, callback, this.midriveRowId, layout);
            }
        }
        MiDriveRepository.deleteRemovedDrives(database, callback, byCloudId);
    }


    public final void mergePages(SQLiteDatabase database, SyncCallback callback, long rowId, MediaCollection layout) {
        List<PageModel> pages = null;
        if (layout != null) {
            pages = layout.pages;
        }
        if (pages == null) {
            pages = Collections.emptyList();
        }
        Map<String, MiDrivePage> existingPages = PageDatabaseHelper.loadPagesForDrive(database, rowId);
        // Pages are deduplicated by pageId and items by itemId across the whole drive, so an item
        // repeated on a later page is not merged a second time.
        HashSet<String> seenPages = new HashSet<>(pages.size());
        HashMap<Long, Long> localIds = SyncHelper.mapToLocalIds(database, callback, SyncHelper.collectItemIds(layout));
        HashMap<String, MiDriveItemRow> existingItems = MiDriveItemDatabaseHelper.loadItems(database, rowId);
        boolean hasPages = PageDatabaseHelper.hasPagesForDrive(database, rowId);
        HashSet<String> seenItems = new HashSet<>(layout != null ? layout.totalCount : 0);
        HashMap<Long, Long> rowIdsByMediaId = new HashMap<>();
        // Counts only accepted pages: starting at -1 makes the first accepted page index 0, and
        // skipped null or duplicate pages leave no gaps.
        int pageIndex = -1;
        // Filled in by upsertPage and handed on to the items of the same page
        long[] pageState = {0L};
        boolean changed = false;
        for (PageModel page : pages) {
            if (page == null) {
                continue;
            }
            String pageId = page.pageId;
            if (pageId == null || !seenPages.add(pageId)) {
                continue;
            }
            MiDrivePage existingPage = existingPages.get(pageId);
            ContentValues values = this.contentValues;
            pageIndex++;
            // |= still runs the upsert for every page after changed is already true.
            changed |= PageDatabaseHelper.upsertPage(database, callback, values, rowId, pageId, existingPage, page, hasPages, pageIndex, pageState);
            List<PageModel.PageItem> items = page.items;
            if (items == null) {
                items = Collections.emptyList();
            }
            for (PageModel.PageItem item : items) {
                if (item == null) {
                    continue;
                }
                String itemId = item.itemId;
                if (itemId == null) {
                    continue;
                }
                if (!seenItems.add(itemId)) {
                    // Duplicates are only logged, and only in debug builds; the log line includes
                    // the collection id, or 0 when layout is null.
                    if (App.buildConfig.isDebug()) {
                        AppLog.warn("MergeMiDriveItemsResponse",
                                "execute to delete duplicate item: curl -i -X 'DELETE' -H 'X-BriroTix-Session-Key: %s' '%s/familydrive/%d/items/%d'",
                                ApiProvider.getApi().getLabel(), ApiProvider.getInstance().getPrimaryUrl(), layout != null ? layout.collectionId : 0L,
                                item.collectionItemId);
                    }
                } else {
                    changed |= MiDriveItemDatabaseHelper.upsertItem(database, callback, this.contentValues, rowId, existingItems, localIds, item, pageState[0]);
                    // rowIdsByMediaId gathers entries from every page so far, not only the current
                    // one, and is read by updatePageImage below.
                    MiDriveItemRow itemRow = existingItems.get(itemId);
                    if (itemRow != null) {
                        Long mediaId = itemRow.mediaId;
                        if (mediaId != null) {
                            rowIdsByMediaId.put(mediaId, itemRow.rowId);
                        }
                    }
                }
            }
            PageDatabaseHelper.updatePageImage(database, callback, this.contentValues, existingPage, page, rowIdsByMediaId);
        }
        // Non-short-circuit so that removed pages and items are always deleted
        if (changed | PageDatabaseHelper.deletePages(database, callback, existingPages) | MiDriveItemDatabaseHelper.deleteRemoved(database, callback, existingItems)) {
            UpdateStatement query = DriveQueries.getTable().update(database);
            RowBuilder values = new RowBuilder();
            Column revision = DriveQueries.versionColumn;
            // Raises the drive's version by one in a single SQL update (version = version + 1) on
            // the row with this id.
            query.setValues(values.addEntry(revision, revision.plus(1L))).setWhere(DriveQueries.idColumn.eq(rowId)).execute();
        }
        // Runs whether or not anything changed.
        updateUnseenCount(database, rowId);
    }


    /**
     * cloudId2 receives the drive row id from mergePages; it filters items by
     * mi_drive_item_mi_drive_id and the drive by mi_drive_id.
     */
    public final void updateUnseenCount(SQLiteDatabase database, long cloudId2) {
        int locallyViewedCount;
        int unseenCount;
        int newItemCount = new QueryBuilder()
                .whereLongEquals("mi_drive_item_mi_drive_id", cloudId2)
                .whereNotZero("mi_drive_item_is_new")
                .countInTable(database, "mi_drive_items");
        QueryBuilder query = new QueryBuilder()
                .setTable("mi_drives")
                .whereLongEquals("mi_drive_id", cloudId2);
        String[] columns = {"mi_drive_locally_viewed_items", "mi_drive_unseen_items"};

        Cursor cursor = query.queryTable(database, columns);
        try {
            if (cursor.moveToNext()) {
                locallyViewedCount = cursor.getInt(0);
                unseenCount = cursor.getInt(1);
            } else {
                // A missing drive row counts as 0 viewed and 0 unseen.
                unseenCount = 0;
                locallyViewedCount = 0;
            }
        } finally {
            cursor.close();
        }
        // Example: 5 new items and 7 viewed give -2, which is clamped to 0; if 0 is already
        // stored, no update is written.
        int newUnseenCount = newItemCount - locallyViewedCount;
        if (newUnseenCount < 0) {
            newUnseenCount = 0;
        }
        if (unseenCount != newUnseenCount) {
            ContentValues values = new ContentValues();
            values.put("mi_drive_unseen_items", newUnseenCount);
            // The same query, still filtered to this drive id, is reused as the update target.
            query.updateTable(database, values);
        }
    }

    public long getMidriveRowId() {
        return this.midriveRowId;
    }

    public final void mergeContributors(SQLiteDatabase database, SyncCallback callback, long j, MediaCollection midriveOrFamilyDrive) {
        List<Contributor> contributors = null;
        if (midriveOrFamilyDrive != null) {
            contributors = midriveOrFamilyDrive.contributors;
        }
        if (contributors == null) {
            contributors = Collections.emptyList();
        }
        HashMap<Long, MediaItemRow> existingMembers = MemberSync.loadMembersForDrive(database, j);
        HashSet<Long> seenContributors = new HashSet<>(contributors.size());
        for (Contributor contributor : contributors) {
            // Null contributors and repeated contributor ids are skipped, so each id is upserted
            // once with its stored row, if there is one.
            if (contributor != null && seenContributors.add(contributor.contributorId)) {
                MediaItemRow existingMember = existingMembers.get(contributor.contributorId);
                MemberSync.upsertMember(database, callback, this.contentValues, j, existingMember, contributor);
            }
        }
        // Runs even when the contributor list is null or empty.
        MemberSync.deleteRemovedMembers(database, callback, existingMembers);
    }
}
