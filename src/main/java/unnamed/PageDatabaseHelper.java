package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** A collection of static methods that perform content manipulation operations on mi drive pages. */
public class PageDatabaseHelper {

    /** Inserts a new, already loaded page into the database. */
    public static long insertPage(
            SQLiteDatabase db,
            long mediaId,
            String pageId,
            int pageNumber
    ) {
        // Position and initial position start equal, and the row is stored with the loaded flag
        // set to 1.
        ContentValues pageValues = new ContentValues();

        pageValues.put("mi_drive_page_mi_drive_id", mediaId);

        pageValues.put("mi_drive_page_cloud_id", pageId);

        pageValues.put(MiDrivePageColumns.positionColumn.getName(), pageNumber);

        pageValues.put(MiDrivePageColumns.actualPositionColumn.getName(), pageNumber);

        pageValues.put("mi_drive_page_loaded", 1);

        // insertOrThrow raises an SQLException on failure instead of returning -1.
        return db.insertOrThrow("mi_drive_pages", null, pageValues);
    }

    /**
     * Deletes the pages in deletePages that are not marked as modified and notifies the
     * changeTracker if anything was deleted.
     */
    public static boolean deletePages(
            SQLiteDatabase rw,
            SyncCallback changeTracker,
            Map<String, MiDrivePage> deletePages
    ) {
        // Unmodified ids are joined into one IN list so a single delete runs; ids 3 and 7 give
        // "mi_drive_page_id IN (3,7)".
        StringBuilder idsToDelete = null;
        for (MiDrivePage page : deletePages.values()) {
            String pageId = String.valueOf(page.getId());

            // upsertPage marks every page it handles as modified, so only pages it did not touch
            // are deleted here.
            if (!page.isModified()) {
                if (idsToDelete == null) {
                    idsToDelete = new StringBuilder(pageId);
                } else {
                    idsToDelete.append(',').append(pageId);
                }
            }
        }

        // An empty map, or one whose pages are all modified, runs no query, sends no notification
        // and returns false.
        if (idsToDelete != null) {
            new QueryBuilder().setTable("mi_drive_pages")
                    .whereRaw("mi_drive_page_id IN (" + idsToDelete.toString() + ")")
                    .delete(rw);
            changeTracker.notifyChange(CollectionSortColumns.DRIVE_PAGES.uri);
            return true;
        }
        return false;
    }

    public static boolean hasPagesForDrive(SQLiteDatabase db, long driveId) {
        return DriveQueries.query(db).where(
                DriveQueries.idColumn.eq(driveId).and(DriveQueries.syncFlagsColumn.hasFlags(4, 0))).count() != 0;
    }

    /** Returns a map with all pages for the given mi drive keyed by the pages's cloudId. */
    public static Map<String, MiDrivePage> loadPagesForDrive(SQLiteDatabase db, long driveId) {
        MediaRow proj = new MediaRow(MiDrivePage.columns);

        // Keyed by cloud id so server pages can be matched against rows already stored.
        return MiDrivePageColumns.getTable().select(db)
                .where(MiDrivePageColumns.driveIdColumn.eq(driveId))

                .observeList(proj)

                .map(MiDrivePage::new)

                .toMap(MiDrivePage::getCloudId, page -> page)

                .blockingGet();
    }

    /**
     * Updates the cover item id of a page. Nothing is updated for a loaded page that is not
     * modified or that has sync info.
     */
    public static void updatePageImage(
            SQLiteDatabase rw,
            SyncCallback changeTracker,
            ContentValues values,
            MiDrivePage loadedPage,
            PageModel widePage,
            HashMap<Long, Long> itemIds
    ) {
        // The caller reuses values; its size after the checks below tells whether any column
        // changed.
        values.clear();

        if (loadedPage != null && !loadedPage.isModified()) {
            return;
        }

        boolean hasSyncInfo = loadedPage != null && loadedPage.hasSyncInfo();
        if (hasSyncInfo) {
            return;
        }

        // A missing mapping yields null, which writes a null cover item id.
        Long newImageItemId = itemIds.get(widePage.imgItemId);
        if (loadedPage == null || !NullSafeStrings.areEqual(newImageItemId, loadedPage.getCoverItemId())) {
            values.put(MiDrivePageColumns.coverItemIdColumn.getName(), newImageItemId);
        }

        if (values.size() != 0) {
            // Without a loaded page the server page id is used as the cloud id. This is an update
            // only, so if no row matches, nothing is written and no notification is sent.
            String pageId = loadedPage != null ? loadedPage.getCloudId() : widePage.pageId;
            int rows =
                    rw.update(
                            "mi_drive_pages",
                            values,
                            "mi_drive_page_cloud_id=?",
                            new String[]{pageId});
            if (rows != 0) {
                changeTracker.notifyChange(CollectionSortColumns.DRIVE_PAGES.uri);
            }
        }
    }

    /**
     * Inserts or updates a page compared to a previously loaded page. If a previous item exists, it
     * is updated.
     *
     * @param ordinal the ordinal of the page. Used to update the position.
     * @param mediaId the local id of the mi drive to set the page to.
     * @param loadedPage page information that was previously loaded (if exists).
     * @param pageInsertId a long array of length 1 that receives the row id of the page.
     * @return true if the page was inserted or changed, false if nothing changed.
     */
    public static boolean upsertPage(
            SQLiteDatabase rw,
            SyncCallback changeTracker,
            ContentValues values,
            long mediaId,
            String cloudId,
            MiDrivePage loadedPage,
            PageModel serverPage,
            boolean isEmpty,
            int ordinal,
            long[] pageInsertId
    ) {
        // Get properties from the model.
        int version = serverPage.version;
        String name = serverPage.headerText;
        // Cover bytes are compared by content with Arrays.equals, not by reference.
        byte[] cover = IntQuad.toBytes(serverPage.getImageBounds());
        Long styleId = serverPage.styleId;

        values.clear();

        // Drive and cloud id are written only on insert; existing rows keep theirs.
        if (loadedPage == null) {
            values.put("mi_drive_page_mi_drive_id", mediaId);
            values.put("mi_drive_page_cloud_id", cloudId);
        }

        if (loadedPage == null || loadedPage.getPosition() != ordinal) {
            values.put(MiDrivePageColumns.positionColumn.getName(), ordinal);
        }

        // When isEmpty is set, an existing page keeps its initial position even if the ordinal
        // moved.
        if (loadedPage == null
                || (!isEmpty && loadedPage.getActualPosition() != ordinal)) {
            values.put(MiDrivePageColumns.actualPositionColumn.getName(), ordinal);
        }

        if (loadedPage == null || loadedPage.getVersion() != version) {
            values.put("mi_drive_page_version", version);
        }

        // The server's page comes with its items, which the merge stores with it: it is loaded.
        if (loadedPage == null || loadedPage.getInt(MiDrivePageColumns.loadedColumn) == 0) {
            values.put(MiDrivePageColumns.loadedColumn.getName(), 1);
        }

        // Header, cover and style are only updated for pages without sync info.
        boolean hasPendingUpload = loadedPage != null && loadedPage.hasSyncInfo();

        if (loadedPage == null
                || (!hasPendingUpload && !NullSafeStrings.areEqual(loadedPage.getName(), name))) {
            values.put(MiDrivePageColumns.nameColumn.getName(), name);
        }

        if (loadedPage == null
                || (!hasPendingUpload && !Arrays.equals(cover, loadedPage.getCoverData()))) {
            values.put(MiDrivePageColumns.coverPositionColumn.getName(), cover);
        }

        if (loadedPage == null || (!hasPendingUpload && !NullSafeStrings.areEqual(loadedPage.getStyleId(), styleId))) {
            values.put(MiDrivePageColumns.styleIdColumn.getName(), styleId);
        }

        if (loadedPage != null) {
            // The row id is reported even when nothing changes and false is returned.
            pageInsertId[0] = loadedPage.getId();

            // Mark as modified and check if values changed.
            loadedPage.setModified(true);
            // A page the server still lists is revived; clearing the flag also counts as a change.
            if (loadedPage.isPendingDelete()) {
                values.put("mi_drive_page_pending_delete", 0);
            }
            // No differing column means no write and no notification.
            if (values.size() == 0) {
                return false;
            } else {
                rw.update(
                        "mi_drive_pages",
                        values,
                        "mi_drive_page_id=?",
                        new String[]{String.valueOf(loadedPage.getId())});
                changeTracker.notifyChange(CollectionSortColumns.DRIVE_PAGES.uri);
                return true;
            }
        } else {
            pageInsertId[0] = rw.insertOrThrow("mi_drive_pages", null, values);
            changeTracker.notifyChange(CollectionSortColumns.DRIVE_PAGES.uri);
            // Only inserts notify the page item type as well as the uri.
            changeTracker.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC);
            return true;
        }
    }
}
