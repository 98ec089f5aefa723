/*
 * Processes pending rows of the copy table. Each row is handled by copying the source item's edit
 * data, tags, favorite flag and collection entry onto its destination item, then deleting the row.
 * createPaint queries at most one row with a destination id, runs the copy synchronously through
 * createCopyJob and blocks until it ends. It returns Retry when the sync context stopped before
 * the row was taken, and Ok otherwise. Errors are logged and also reported as Ok. Each helper
 * queries or updates the database through the context and waits on the result before returning.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.brirotix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class EditedImageCopyFactory implements PaintFactory {
    private static final String TAG = "SyncCopyEditedImageInfo";

    /**
     * Columns copied from the source row to the edited row by copyPreviousEdits; each is read and
     * written as a string.
     */
    public static final Column[] SYNC_COLUMNS = new Column[] {
            MediaColumns.EDITS
    };

    @Override
    public SyncResult createPaint(final SyncContext ctx) {
        final AtomicBoolean cancelled = new AtomicBoolean();
        return queryCopyInfos(ctx.getDatabase())
                .takeWhile(info -> {
                    // The running check is made per emitted item. Once it fails, cancelled stays
                    // set and the stream completes without work, which toSingle turns into Retry.
                    if (!ctx.isRunning())
                        cancelled.set(true);
                    // Do not accept new events
                    return !cancelled.get();
                })
                .flatMapCompletable(info -> buildCopyWork(ctx, info))
                // If got stopped in the middle - return retry result
                .toSingle(() -> cancelled.get() ? SyncResult.Retry : SyncResult.Ok)
                .onErrorReturn(thr -> {
                    // Any failure in the query or copy ends here; the copy row then stays in the
                    // table because its delete runs last.
                    AppLog.error(TAG, "unexpected error", thr);
                    return SyncResult.Ok;
                })
                .blockingGet();
    }

    public final void addEditedTag(final SyncContext ctx, List<String> names) {
        final String tag = ctx.getContext().getString(R.string.photo_edited_tag);
        // The list is changed in place, so callers must pass a mutable list; the check keeps the
        // tag from being listed twice.
        if (!names.contains(tag))
            names.add(tag);
    }

    public final void copyPreviousEdits(final SyncContext ctx,
                                        final long sourceImageId,
                                        final long targetImageId) {
        // Reads the source row and writes the same columns onto the target; blockingFirst throws
        // when no source row matches, which fails the whole copy.
        MediaColumns
                .getTable()
                .select(ctx.getDatabase())
                .where(MediaColumns.ID.eq(sourceImageId))
                .observeList(new MediaFileInfo(SYNC_COLUMNS))
                .doOnNext(src -> {
                    final RowBuilder row = new RowBuilder();
                    for (Column column : SYNC_COLUMNS) {
                        row.addString(column, src.getString(column));
                    }
                    MediaColumns.getTable()
                            .update(ctx.getDatabase())
                            .setWhere(MediaColumns.ID.eq(targetImageId))
                            .setValues(row)
                            .execute();
                }).blockingFirst();
    }

    public final void copyEditedInfo(final SyncContext ctx,
                                     final CopyInfo info,
                                     final Long editedId) {
        // Order: edits, then tags, then the favorite flag only when the row asks for it;
        // collection steps run only when a collection id is stored.
        copyPreviousEdits(ctx, info.sourceId, editedId);
        updateImageTags(ctx, info.sourceId, editedId);
        if (info.flagged)
            markAsEdited(ctx, editedId);
        if (info.originalId != null) {
            // copyEditMetadata updates the edited item's row in this collection, so it follows the
            // step that asks for the item to be added there.
            updateEditedState(ctx, info.originalId, editedId);
            copyEditMetadata(ctx, info.originalId, info.sourceId, editedId);
        }
    }

    public final void updateEditedState(final SyncContext ctx,
                                        final long originalId,
                                        final Long editedId) {
        final AddToCollectionBuilder builder = new AddToCollectionBuilder()
                .setSkipNotification(true)
                .setMediaItemIds(editedId)
                .setCollectionIds(originalId);
        // Runs the collection task synchronously in this sync context, without a change
        // notification.
        new AddToCollectionTask(builder).createPaint(ctx);
    }

    public final void copyEditMetadata(final SyncContext ctx,
                                       final long collectionId,
                                       final long sourceImageId,
                                       final long destImageId) {
        // Copies the date the source image joined this collection onto the edited image's entry
        // in the same collection, so the copy takes the source's place there.
        CollectionItemsTable.getTable()
                .select(ctx.getDatabase())
                .where(CollectionItemsTable.mediaItemIdColumn.eq(sourceImageId)
                        .and(CollectionItemsTable.collectionIdColumn.eq(collectionId)))
                .observeList(new CursorReader<>(new Column[] {CollectionItemsTable.addedOnColumn}))
                .doOnNext(src -> {
                    final RowBuilder row = new RowBuilder();
                    row.addLong(CollectionItemsTable.addedOnColumn, src.getLong(CollectionItemsTable.addedOnColumn));
                    CollectionItemsTable.getTable()
                            .update(ctx.getDatabase())
                            .setWhere(CollectionItemsTable.mediaItemIdColumn.eq(destImageId)
                                    .and(CollectionItemsTable.collectionIdColumn.eq(collectionId)))
                            .setValues(row)
                            .execute();
                }).blockingFirst();
        ctx.runInTransaction((db, c) -> c.notifyChange(CollectionItemsContract.CONTENT_URI));
    }

    public final void updateImageTags(final SyncContext ctx,
                                      final long sourceId,
                                      final long editedId) {
        final List<String> tags = FolderColumns.getTable().select(ctx.getDatabase())
                .join(FolderColumns.tagJoin())
                .where(FolderColumns.mediaItemIdColumn.eq(sourceId))
                .observeList(new CursorReader<>(new Column[] {TagsSchema.tagName}))
                .map(src -> src.getString(TagsSchema.tagName))
                .toList()
                .blockingGet();
        // Copied into an ArrayList so addEditedTag can append to it: tags [trip, beach] become
        // [trip, beach] plus the localized edited tag.
        final ArrayList<String> syncTags = new ArrayList<>(tags);
        addEditedTag(ctx, syncTags);
        // Sends the combined tag list for the one edited id.
        ctx.runTask(new TagSyncOperation(Collections.singletonList(editedId), syncTags, Collections.emptyList()));
    }

    public final void markAsEdited(final SyncContext ctx, final long itemId) {
        // Sets the favorite flag on the item without a notification; runs only when the copy row's
        // favorite column is non-zero.
        final FavoriteMediaArgs args = new FavoriteMediaArgs()
                .setMediaItemIds(itemId)
                .setFavorite(true)
                .setSkipNotification(true);
        new FavoritesUpdateTask(args).createPaint(ctx);
    }

    public final Observable<CopyInfo> queryCopyInfos(final SQLiteDatabase db) {
        final SelectQuery query = CopyMediaItemTable.getTableDefinition().select(db);
        // limit 1 means each createPaint call handles at most one pending row; the rest wait for
        // later calls.
        final Flowable<CopyInfo> observable = query
                .where(CopyMediaItemTable.DESTINATION_MEDIA_ITEM_ID.isNotNull()) // Filters only non-null
                .limit(1)
                .observeList(new CursorReader<>(new Column[] {CopyMediaItemTable.ID,
                        CopyMediaItemTable.SOURCE_PATH,
                        CopyMediaItemTable.OUTPUT_PATH,
                        CopyMediaItemTable.SOURCE_MEDIA_ITEM_ID,
                        CopyMediaItemTable.DESTINATION_MEDIA_ITEM_ID,
                        CopyMediaItemTable.COLLECTION_ID,
                        CopyMediaItemTable.FAVORITE}))
                .map(cr -> new CopyInfo(cr));
        return Observable.create(e -> {
            // The query runs only on subscription. An empty result completes with no item, so
            // createPaint returns Ok without copying.
            final CopyInfo info = observable.blockingFirst(null);
            if (info != null)
                e.onNext(info);
            e.onComplete();
        });
    }

    private CompletableSource buildCopyWork(final SyncContext ctx, final CopyInfo info) throws Exception {
        return createCopyJob(ctx, info);
    }

    public final Completable createCopyJob(SyncContext ctx, CopyInfo copyInfo) {
        // Wraps the synchronous copy so any exception it throws becomes a Completable error for
        // createPaint's error handler.
        return Single.just(copyInfo)
                .doOnSuccess(v -> copyEditedImageInfo(ctx, copyInfo, v))
                .ignoreElement();
    }

    private void copyEditedImageInfo(final SyncContext ctx,
                                     final CopyInfo info,
                                     final CopyInfo value) throws Exception {
        copyEditedInfo(ctx, info, info.editedId);
        ctx.runInTransaction((db, c) -> c.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri));
        AppLog.debug(TAG, "Info copied from %s to %s", info.path, info.name);
        // Deleting the row last means it is removed only after every copy step returned without
        // throwing.
        CopyMediaItemTable.getTableDefinition()
                .delete(ctx.getDatabase())
                .where(CopyMediaItemTable.ID.eq(info.imageId))
                .execute();
    }

    // Keeps copy data temporarily in memory
    public static class CopyInfo {
        public final long imageId;
        public final String path;
        public final String name;
        public final long sourceId; /* Original image */
        public final Long editedId; /* Result image id */
        public final Long originalId; /* Collection id which will contain this image */
        public final boolean flagged; /* Should this image be added to favorites or not*/

        public CopyInfo(final CursorReader reader) {
            // The ID column is read as an int and widened to long.
            imageId = reader.getInt(CopyMediaItemTable.ID);
            path = reader.getString(CopyMediaItemTable.SOURCE_PATH);
            name = reader.getString(CopyMediaItemTable.OUTPUT_PATH);
            sourceId = reader.getLong(CopyMediaItemTable.SOURCE_MEDIA_ITEM_ID);
            editedId = reader.getNullableLong(CopyMediaItemTable.DESTINATION_MEDIA_ITEM_ID);
            originalId = reader.getNullableLong(CopyMediaItemTable.COLLECTION_ID);
            // Any non-zero value counts as favorite.
            flagged = reader.getInt(CopyMediaItemTable.FAVORITE) != 0;
        }
    }
}
