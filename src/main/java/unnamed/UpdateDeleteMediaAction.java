/*
 * Builds and runs a media-delete request whose options live in a Bundle, sent to ActionService as
 * the request's single extra. When the user is logged in, confirmAndDelete runs two database
 * checks off the main thread. It then either shows a collection delete dialog or falls through to
 * deleteItems. When local copies are to be deleted, deleteItems looks up a path on a storage
 * volume. It then either asks for storage access to that path or starts the service.
 * startDeleteAndClose starts the service and then reports result 5 back to the fragment.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.brirotix.freestorage.notification.FreeStorageNotificationService;
import com.brirotix.sync.ActionService;

public class UpdateDeleteMediaAction {
    public final Bundle arguments;


    public UpdateDeleteMediaAction() {
        this(null);
    }

    private void onConfirmResult(BaseRouteFragment fragment, CheckResult checkResult) throws Exception {
        boolean hasCollection;
        boolean hasOriginal = false;
        // first and second are filled in zip order: the flags test from countMatchingItems, then
        // the cloud-copy test; a null counts as false.
        if (checkResult.first != null && (Boolean) checkResult.first) {
            hasCollection = true;
        } else {
            hasCollection = false;
        }
        if (checkResult.second != null && (Boolean) checkResult.second) {
            hasOriginal = true;
        }
        // The dialog is shown only when the flags test passes; hasOriginal is only passed through
        // to it.
        if (hasCollection) {
            CollectionDeleteDialog.showDialog(fragment.getChildFragmentManager(), getArguments(), hasOriginal);
        } else {
            deleteItems(fragment);
        }
    }

    private void handleFolderResult(BaseRouteFragment fragment, String folder) throws Exception {
        // An empty string, including a null path turned empty earlier, means no volume needs
        // access and the delete starts at once.
        if (!NullSafeStrings.isEmpty(folder)) {
            showFolderPicker(fragment, folder);
        } else {
            startDeleteAndClose(fragment);
        }
    }

    public final void startDeleteAndClose(BaseRouteFragment fragment) {
        // Returns without starting anything if the fragment is no longer active by the time the
        // async checks finish.
        if (!fragment.isActive()) {
            return;
        }
        startDeleteService(fragment.getActivity());
        fragment.dispatchResult(5);
    }


    /**
     * Each setter writes one key into the Bundle and returns this for chaining; the matching
     * getters read the same key, with boolean options defaulting to false.
     */
    public UpdateDeleteMediaAction setAbortSaveFile(boolean abort) {
        this.arguments.putBoolean("abortSaveFile", abort);
        return this;
    }

    public UpdateDeleteMediaAction setAllowFullDelete(boolean allow) {
        this.arguments.putBoolean("allowFullDelete", allow);
        return this;
    }

    public UpdateDeleteMediaAction setDeleteCloudCopy(boolean deleteCloudCopy) {
        this.arguments.putBoolean("deleteCloudCopy", deleteCloudCopy);
        return this;
    }

    public UpdateDeleteMediaAction setDeleteLocalCopy(boolean deleteLocalCopy) {
        this.arguments.putBoolean("deleteLocalCopy", deleteLocalCopy);
        return this;
    }

    public UpdateDeleteMediaAction setFolderId(long folderId) {
        this.arguments.putLong("folderId", folderId);
        return this;
    }

    public UpdateDeleteMediaAction setFolderName(String folderName) {
        this.arguments.putString("folderName", folderName);
        return this;
    }

    public UpdateDeleteMediaAction setFromFoldersScreen(boolean fromFoldersScreen) {
        this.arguments.putBoolean("fromFoldersScreen", fromFoldersScreen);
        return this;
    }

    public UpdateDeleteMediaAction setFromScreen(PageTarget fromScreen) {
        PageTarget.putTarget(this.arguments, "fromScreen", fromScreen);
        return this;
    }

    public UpdateDeleteMediaAction setMediaItemIds(long... mediaItemIds) {
        this.arguments.putLongArray("mediaItemIds", mediaItemIds);
        return this;
    }

    public UpdateDeleteMediaAction setSkipAnalytics(boolean skipAnalytics) {
        arguments.putBoolean("skipAnalytics", skipAnalytics);
        return this;
    }

    public UpdateDeleteMediaAction setSkipNotification(boolean skipNotification) {
        this.arguments.putBoolean("skipNotification", skipNotification);
        return this;
    }

    public UpdateDeleteMediaAction setStartFreeStorageNotification(boolean startFreeStorageNotification) {
        this.arguments.putBoolean("startFreeStorageNotification", startFreeStorageNotification);
        return this;
    }

    public boolean isSkipAnalytics() {
        return this.arguments.getBoolean("skipAnalytics", false);
    }

    public void startDeleteService(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_DELETE_MEDIA_ITEMS");
        // Every option travels under this one extra for the service to read back.
        intent.putExtra("EXTRA_ACTION_BUILDER", this.arguments);
        context.startService(intent);
        // The progress notification gets the same ids, or an empty array when none were set.
        if (isStartFreeStorageNotification()) {
            FreeStorageNotificationService.startProgress(context, getMediaItemIds());
        }
    }

    public Bundle getArguments() {
        return this.arguments;
    }

    public void confirmAndDelete(final BaseRouteFragment fragment) {
        if (fragment.isActive()) {
            Context context = fragment.getContext();
            // Logged-out users skip both database checks and go straight to deleteItems.
            if (AccountManager.getInstance(context).isLoggedIn()) {
                // Both queries run on the IO scheduler and their paired result is handled on the
                // main thread.
                Single.zip(countMatchingItems(context), hasCloudCopies(context), CheckResult::new)
                        .subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(checkResult -> onConfirmResult(fragment, checkResult)).subscribe();
            } else {
                deleteItems(fragment);
            }
        }
    }

    public final void deleteItems(final BaseRouteFragment fragment) {
        Context context = fragment.getContext();
        if (fragment.isActive() && context != null) {
            // Only deletes of local copies need the volume-path lookup; others start the service
            // right away.
            if (isDeleteLocalCopy()) {
                final long[] mediaItemIds = getMediaItemIds();
                // nullToEmpty keeps the callable from returning null, which Single does not
                // accept.
                Single.fromCallable(() -> NullSafeStrings.nullToEmpty(MediaPathQueries.findMediaItemWithVolumePath(
                                ServiceLocator.from(context).getSyncManager().getActiveDatabase(), mediaItemIds)))
                        .subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(folder -> handleFolderResult(fragment, folder)).subscribe();
            } else {
                startDeleteAndClose(fragment);
            }
        }
    }

    public long getFolderId() {
        // Long.MIN_VALUE when no folder id was set.
        return this.arguments.getLong("folderId", Long.MIN_VALUE);
    }

    public String getFolderName() {
        return this.arguments.getString("folderName");
    }

    public PageTarget getFromScreen() {
        return PageTarget.fromBundle(this.arguments, "fromScreen");
    }

    public long[] getMediaItemIds() {
        // Never null: absent ids give the shared empty array.
        long[] ids = this.arguments.getLongArray("mediaItemIds");
        if (ids == null) {
            ids = PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
        }
        return ids;
    }

    public boolean isAbortSaveFile() {
        return this.arguments.getBoolean("abortSaveFile", false);
    }

    public boolean isAllowFullDelete() {
        return this.arguments.getBoolean("allowFullDelete", false);
    }

    public boolean isDeleteCloudCopy() {
        return this.arguments.getBoolean("deleteCloudCopy", false);
    }

    public boolean isDeleteLocalCopy() {
        return this.arguments.getBoolean("deleteLocalCopy", false);
    }

    public boolean isFromFoldersScreen() {
        return this.arguments.getBoolean("fromFoldersScreen", false);
    }

    /**
     * True when any item is in a collection with state 0 or 8, or is a drive item with desired state bit
     * 1. The two counts are summed, e.g. 0 + 2 gives true.
     */
    public final Single<Boolean> hasCloudCopies(final Context context) {
        // Ids are read when the Single is built, so setters called later do not affect this query.
        final long[] ids = getMediaItemIds();
        return Single.fromCallable(() -> {
            ServiceLocator sl = ServiceLocator.from(context);
            SQLiteDatabase db = sl.getSyncManager().getActiveDatabase();
            return CollectionItemsTable.createTable(db).where(
                    CollectionItemsTable.mediaItemIdColumn
                            .in(ids)
                            .and(CollectionItemsTable.stateColumn.in(0, 8))
            ).count()
                    + DriveItemsTable.create(db)
                    .where(DriveItemsTable.mediaItemIdColumn
                            .in(ids)
                            .and(DriveItemsTable.desiredStateColumn.hasFlags(1, 0)))
                    .count() != 0;
        });
    }

    /**
     * ORs the FLAGS value of every matching media row and is true only when bits 2 and 8 are both
     * set across them. Rows with 2 and 8 give 10, which is true; rows with 2 and 2 give 2, which
     * is false. With no matching rows the seed 0 remains, which is false.
     */
    public final Single<Boolean> countMatchingItems(Context context) {
        final long[] ids = getMediaItemIds();
        // Deferred so the database lookup and query happen at subscribe time, on the IO scheduler
        // chosen by the caller.
        return Single.defer(() -> {
            SQLiteDatabase db = ServiceLocator.from(context)
                    .getSyncManager()
                    .getActiveDatabase();
            SelectQuery query = MediaColumns
                    .query(db)
                    .where(MediaColumns.ID.in(ids));
            Flowable<Cursor> flagsQuery = query
                    .observeCursor(MediaColumns.FLAGS);
            Single<Integer> combinedFlags = flagsQuery
                    .map(
                            cur -> cur.getInt(0)
                    )
                    .reduce(0,
                            (result, bitmap) -> result | bitmap
                    );
            return combinedFlags
                    .map(
                            bitmap -> (10 & bitmap) == 10
                    );
        });
    }

    public boolean isSkipNotification() {
        return this.arguments.getBoolean("skipNotification", false);
    }

    public final boolean isStartFreeStorageNotification() {
        return this.arguments.getBoolean("startFreeStorageNotification", false);
    }

    public final void showFolderPicker(BaseRouteFragment fragment, String folder) {
        if (fragment.isActive()) {
            // Uses the fragment's own manager rather than its child manager, unlike the collection
            // dialog, and passes this action along with the path.
            GrantStorageAccessDialog.showDialog(fragment.getFragmentManager(), folder, this);
        }
    }


    public UpdateDeleteMediaAction(Bundle arguments) {
        // A null Bundle is replaced by an empty one, so arguments is never null and the setters
        // can always write.
        this.arguments = arguments == null ? new Bundle() : arguments;
    }
}
