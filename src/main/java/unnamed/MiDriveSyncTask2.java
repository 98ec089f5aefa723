/*
 * Adds a set of media items to one or more drive collections and reports the outcome. createPaint
 * runs addAndSync, whose prepare step fills mediaItemIds with one of two things: the single media
 * row for a file path, or the requested ids plus any ids kept by a keep action. addAndSync then
 * uploads those ids and runs addItemsToMiDrive in a transaction for each drive. addItemsToMiDrive
 * counts items already present into counter, revives drive items whose desired state is not 1, and
 * inserts rows for the rest. Unless the request is silent or empty, createPaint finishes with an
 * error dialog or a notification built from counter and initialCount.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class MiDriveSyncTask2 implements PaintFactory {

    public final AddToCollectionDialog params;
    /**
     * Number of requested items already in a drive with desired state 1, summed over every drive;
     * showNotification compares it with initialCount times the drive count.
     */
    public final Counter counter = new Counter();
    /**
     * Item count read from params once, at construction. It serves both as the per-drive duplicate
     * total and as the number shown in the added message.
     */
    public int initialCount;
    public HashSet<Long> mediaItemIds;

    public MiDriveSyncTask2(AddToCollectionDialog params) {
        this.params = params;
        initialCount = this.params.getItemCount();
    }

    /**
     * Formats each drive name found with driveNameFormat, in cursor order. Ids with no row in
     * mi_drives add nothing, so the list can be shorter than driveIds.
     */
    public static ArrayList<String> queryDriveNames(SQLiteDatabase db, long[] driveIds, String driveNameFormat) {
        ArrayList<String> driveNames = new ArrayList<>(driveIds.length);

        Cursor driveCursor = new QueryBuilder()
                .whereInArray("mi_drive_id", driveIds)
                .queryDatabase(db, "mi_drives", new String[]{"mi_drive_name"});

        try {
            while (driveCursor.moveToNext()) {
                driveNames.add(String.format(driveNameFormat, driveCursor.getString(0)));
            }
        } finally {
            driveCursor.close();
        }

        return driveNames;
    }

    /**
     * Returns early, with counter unchanged, when there are no items, when the drive has no row,
     * or when its desired state is 0.
     */
    private void addItemsToMiDrive(Collection mediaItems, long driveId, SQLiteDatabase db, SyncCallback syncCallback) {
        if (mediaItems.size() == 0) return;

        Cursor driveCursor = new QueryBuilder()
                .whereLongEquals("mi_drive_id", driveId)
                .queryDatabase(db, "mi_drives", new String[]{"mi_drive_desired_state"});

        try {
            if (driveCursor.moveToNext()) {
                // desired state 0 marks a drive that is being deleted
                if (driveCursor.getInt(0) == 0) {
                    AppLog.warn("AddToMiDrive", "skip midriveId=%d: midrive is deleting", driveId);
                    return;
                }
            } else {
                AppLog.warn("AddToMiDrive", "skip midriveId=%d: midrive not found", driveId);
                return;
            }
        } finally {
            driveCursor.close();
        }

        // Finds rows of this drive that already reference any of the requested items, reading each
        // row's id, its media item id and its desired state.
        Cursor existingItemsCursor = new QueryBuilder()
                .whereLongEquals("mi_drive_item_mi_drive_id", driveId)
                .whereInCollection("mi_drive_item_media_item_id", mediaItems)
                .queryDatabase(db,
                        "mi_drive_items LEFT OUTER JOIN media_items ON mi_drive_item_media_item_id=media_item_id",
                        new String[]{"mi_drive_item_id", "mi_drive_item_media_item_id", "mi_drive_item_desired_state"});

        ArrayList<Long> existingMediaItemIds;
        ArrayList<Long> changeDesiredStateToExist;
        try {
            existingMediaItemIds = new ArrayList<>(existingItemsCursor.getCount());
            changeDesiredStateToExist = new ArrayList<>();

            while (existingItemsCursor.moveToNext()) {
                long id = existingItemsCursor.getLong(0);
                long mediaItemId = existingItemsCursor.getLong(1);
                int desiredState = existingItemsCursor.getInt(2);
                existingMediaItemIds.add(mediaItemId);
                // A row whose desired state is not 1 is kept and switched back to 1 below, rather
                // than inserted again.
                if (desiredState != 1) {
                    changeDesiredStateToExist.add(id);
                }
            }
        } finally {
            existingItemsCursor.close();
        }

        // Rows already at state 1 count as duplicates: 5 rows found with 2 not at state 1 add 3.
        counter.count += existingMediaItemIds.size() - changeDesiredStateToExist.size();

        if (changeDesiredStateToExist.size() != 0) {
            ContentValues updateValues = new ContentValues();
            updateValues.put("mi_drive_item_desired_state", 1);

            new QueryBuilder()
                    .whereInCollection("mi_drive_item_id", changeDesiredStateToExist)
                    .update(db, "mi_drive_items", updateValues);

            syncCallback.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
            syncCallback.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC_ADDER);
        }

        // Copying into a set drops repeated ids; every item that already has a row in this drive
        // is then removed.
        HashSet<Long> newMediaItemsToAdd = new HashSet<>(mediaItems);
        newMediaItemsToAdd.removeAll(existingMediaItemIds);

        AppLog.info("AddToMiDrive", "add to midriveId=%d duplicate=%d recreate=%d new=%d",
                driveId, existingMediaItemIds.size() - changeDesiredStateToExist.size(), changeDesiredStateToExist.size(), newMediaItemsToAdd.size());

        if (newMediaItemsToAdd.size() == 0) return;

        // Only ids that still exist in media_items get a row; requested ids with no media row are
        // skipped without a log entry.
        Cursor existingMediaCursor = new QueryBuilder()
                .whereInCollection("media_item_id", newMediaItemsToAdd)
                .queryDatabase(db, "media_items", new String[]{"media_item_id"});

        try {
            while (existingMediaCursor.moveToNext()) {
                long mediaItemId = existingMediaCursor.getLong(0);

                ContentValues insertValues = new ContentValues();
                insertValues.put("mi_drive_item_desired_state", 1);
                insertValues.put("mi_drive_item_type", 1);
                insertValues.put("mi_drive_item_mi_drive_id", driveId);
                insertValues.put("mi_drive_item_media_item_id", mediaItemId);

                db.insertOrThrow("mi_drive_items", null, insertValues);
                syncCallback.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
                syncCallback.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC_ADDER);
            }
        } finally {
            // This runs in finally, so the analytics event carries the number of media rows found
            // even if an insert above threw; a count of 0 sends nothing.
            if (existingMediaCursor.getCount() > 0) {
                MiDriveAnalytics.addToCollectionEvent().proceed(params.getFromScreen()).setCount(existingMediaCursor.getCount()).send();
            }
            existingMediaCursor.close();
        }
    }

    private void initDriveId(SQLiteDatabase db, SyncCallback syncCallback) {
        HashSet<Long> mediaItemIds = new HashSet<>();
        mediaItemIds.add(getOrInsertDriveId(db, syncCallback));
        this.mediaItemIds = mediaItemIds;
    }

    public final void scheduleAddItems(SyncContext ctx, long driveId, final Collection<Long> mediaItems) {
        ctx.runInTransaction((SQLiteDatabase db, SyncCallback syncCallback) -> {
            MiDriveSyncTask2.this.addItemsToMiDrive(mediaItems, driveId, db, syncCallback);
        });
    }

    @Override
    public SyncResult createPaint(SyncContext sync) {
        SyncResult result = addAndSync(sync);
        // The product is zero when there are no items or no drives (3 items and 2 drives give 6).
        // Such requests, and silent ones, show neither a dialog nor a notification.
        if (mediaItemIds.size() * params.getMiDriveIds().length != 0 && !params.isSilent()) {
            if (result != SyncResult.Ok) {
                handleError(result);
            } else {
                showNotification(sync);
            }
        }
        return result;
    }

    /**
     * With a file path set, prepare only resolves that path to one media row and returns Ok.
     * Otherwise it takes the requested ids and, when keep ids exist and shouldKeep is true, first
     * runs a keep action.
     */
    public final SyncResult prepare(SyncContext sync) {
        String partnerDriveName = params.getFilePath();

        if (partnerDriveName != null) {
            sync.runInTransaction((SQLiteDatabase db, SyncCallback syncCallback) -> {
                MiDriveSyncTask2.this.initDriveId(db, syncCallback);
            });
            return SyncResult.Ok;
        }

        mediaItemIds = Utilities.toLongSet(params.getMediaItemIds());

        long[] driveIds = params.getKeepIds();
        if (driveIds.length != 0 && params.shouldKeep()) {
            AppLog.info("AddToMiDrive", "keep count=%d", driveIds.length);

            KeepMediaItemsAction keepAction = new KeepMediaItemsAction(
                    new KeepMediaBuilder()
                            .setMediaItemIds(driveIds)
                            .setFromScreen(params.getFromScreen())
                            .setSkipNotification(true));

            // A failed keep stops the whole add, and its result becomes this task's result.
            SyncResult keepResult = keepAction.createPaint(sync);
            if (keepResult != SyncResult.Ok) {
                AppLog.warn("AddToMiDrive", "keep result=%s", keepResult);
                return keepResult;
            }

            // Kept ids join the requested ids, so they are uploaded and added too.
            mediaItemIds.addAll(keepAction.getKeptIds());
        }

        return SyncResult.Ok;
    }

    /**
     * Several drives route to the first drive. A single drive routes to that drive's item view for
     * the first requested id, or for Long.MIN_VALUE when there is none. No drives give null.
     */
    public final FragmentRoute getSidebarTarget(Context context) {
        long[] driveIds = params.getMiDriveIds();
        long[] mediaItemIds = params.getMediaItemIds();
        long mediaItemId = mediaItemIds.length > 0 ? mediaItemIds[0] : Long.MIN_VALUE;
        if (driveIds.length > 1) {
            long driveId = driveIds[0];
            return Utilities.isTablet(context)
                    ? MenuFactory.driveRouteHelper.tabletDrive(driveId)
                    : MenuFactory.driveRouteHelper.phoneDrive(driveId);
        } else if (driveIds.length > 0) {
            long driveId = driveIds[0];
            return Utilities.isTablet(context)
                    ? MenuFactory.driveRouteHelper.tabletDriveItem(driveId, mediaItemId)
                    : MenuFactory.driveRouteHelper.phoneDriveItem(driveId, mediaItemId);
        }
        return null;
    }

    /**
     * Looks up a media row whose path equals the file path and returns its id. If there is none,
     * it inserts a row named after the file, sized by File.length (0 for a missing file), and
     * returns the result of the insert.
     */
    public final long getOrInsertDriveId(SQLiteDatabase db, SyncCallback syncCallback) {
        String partnerDriveName = params.getFilePath();

        Long partnerDriveId = MediaColumns.query(db)
                .where(MediaColumns.PATH.eq(partnerDriveName))
                .queryLong(MediaColumns.ID);

        if (partnerDriveId != null) return partnerDriveId;

        File partnerDrive = new File(partnerDriveName);

        String fileName = partnerDrive.getName();
        long fileSize = partnerDrive.length();

        syncCallback.notifyChange(MediaUris.getBaseUri());
        syncCallback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_UPLOAD);
        syncCallback.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC_ADDER);
        syncCallback.notifyItemType(ItemTypeRegistry.MIDRIVE_UPLOAD);

        return MediaColumns.getTable()
                .insert(db)
                .setValues(new RowBuilder()
                        .addLong(MediaColumns.TYPE, 12L)
                        .addLong(MediaColumns.LOCAL_STATUS, 1L)
                        .addString(MediaColumns.NAME, fileName)
                        .addLong(MediaColumns.SIZE, fileSize)
                        .addString(MediaColumns.PATH, partnerDriveName)
                        .addLong(MediaColumns.OWNER_ID, -1L)
                        .addLong(MediaColumns.IS_LOADED, 1L)
                        .addLong(MediaColumns.STATE, 16L))
                .executeInsert();
    }

    public final SyncResult addAndSync(SyncContext sync) {
        SyncResult result = prepare(sync);
        if (result != SyncResult.Ok) {
            return result;
        }

        // Nothing is uploaded or added when either set is empty, and the result is still Ok.
        if (mediaItemIds.size() * params.getMiDriveIds().length == 0) return SyncResult.Ok;

        new UploadTask(new UploadActionBuilder().setMediaItemIds(PrimitiveArrayUtils.toArray(mediaItemIds))).createPaint(sync);

        for (long driveId : params.getMiDriveIds()) {
            scheduleAddItems(sync, driveId, mediaItemIds);
        }

        return SyncResult.Ok;
    }

    /**
     * Only network and server errors show a dialog; any other result that is not Ok shows nothing.
     */
    public final void handleError(SyncResult result) {
        if (result == SyncResult.NetworkError) {
            ErrorDialogs.showNetworkErrorDialog();
        } else if (result == SyncResult.ServerError) {
            ErrorDialogs.showServerErrorDialog();
        }
    }

    public final void showNotification(SyncContext sync) {
        String namePattern = sync
                .getContext()
                .getResources()
                .getString(R.string.add_to_micollection_notification_micollection_name_format);

        ArrayList<String> driveNames = MiDriveSyncTask2
                .queryDriveNames(sync.getDatabase(), params.getMiDriveIds(), namePattern);

        // Names are joined with commas. When no drive rows were found the text is empty and no
        // notification is shown, including the text card one.
        String notificationCollectionsText = NullSafeStrings.join(", ", driveNames);

        if (NullSafeStrings.isEmpty(notificationCollectionsText)) return;

        NotificationBuilder notifications = sync.getNotifications();

        // When the duplicate count equals the initial item count for every drive, the duplicate
        // message is shown instead of the added-count message.
        if (counter.count == initialCount * params.getMiDriveIds().length) {
            // Example: 4 items added to 2 drives that already held all of them give counter 8,
            // which equals 4 times 2. The one or many wording follows the size of mediaItemIds.
            notifications.setText(mediaItemIds.size() == 1
                    ? R.string.add_to_micollection_notification_duplicate_message_one
                    : R.string.add_to_micollection_notification_duplicate_message_many, notificationCollectionsText);
        } else {
            // initialCount is both the plural quantity and the format argument, so the message
            // states the requested count even when some items were duplicates.
            notifications.setPluralText(R.plurals.add_to_micollection_notification_items_added, initialCount, initialCount, notificationCollectionsText);
        }

        FragmentRoute sidebarTarget = getSidebarTarget(sync.getContext());

        notifications.setAction(activity -> {
            if (sidebarTarget != null) {
                App.navigate(activity, sidebarTarget, SidebarActivity.class);
            }
        });
        notifications.show();

        // Text card ids get a separate notification that says how many were skipped.
        int skipped = params.getTextCardIds().length;
        if (skipped != 0) {
            sync.getNotifications()
                    .pluralTitle(R.plurals.notification_text_cards_skipped_title, skipped, skipped)
                    .setText(R.string.notification_text_cards_cannot_be_added_to_mi_drive)
                    .show();
        }
    }

    public static class Counter {
        public int count;

        public Counter() {
        }
    }
}
