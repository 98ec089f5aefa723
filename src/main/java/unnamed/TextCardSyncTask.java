/*
 * Pushes locally edited text cards to the server, one card per run. createPaint reads at most one
 * flagged card and sends it through syncProvider. On success it stores the returned page versions
 * and clears the card's sync flag, each in its own transaction. Failures become Retry,
 * NetworkError, ServerError or Ok results. Unexpected responses clear the flag so the card is not
 * sent again. The whole chain runs blocking on the calling thread.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Syncs updated text cards to the server.
 */
public class TextCardSyncTask implements PaintFactory {

    /**
     * Fetched once, when the task object is constructed, and reused by every run.
     */
    public final FamilyDriveApi syncProvider = ApiProvider.getUserService().getFamilyDriveApi();

    /**
     * Auth and IO failures reach onErrorReturn, because handleUpdateError lets only those through.
     * All other update errors complete the chain and end as Ok.
     */
    @Override
    public SyncResult createPaint(SyncContext context) {
        // sync the next updated text card to server

        AtomicBoolean disconnected = new AtomicBoolean();

        return queryPending(context)
                .takeWhile(op -> {
                    if (!context.isRunning()) {
                        disconnected.set(true);
                    }

                    return !disconnected.get();
                })
                .flatMapCompletable(op -> createUpdate(context, op))
                .toSingle(() -> {
                    if (disconnected.get()) {
                        return SyncResult.Retry;
                    } else {
                        return SyncResult.Ok;
                    }
                })
                .onErrorReturn(throwable -> {
                    if (throwable instanceof AuthException) {
                        // mark as error
                        return SyncResult.ServerError;
                    } else if (throwable instanceof IOException) {
                        return SyncResult.NetworkError;
                    } else {
                        // Errors of any other type are only logged and give Ok, the same result as
                        // a successful sync, so they do not ask for a retry.
                        AppLog.error("SyncUpdateTextCard", "unexpected error", throwable);
                        return SyncResult.Ok;
                    }
                }).blockingGet();
    }

    private CompletableSource createUpdate(SyncContext context, PendingTextCard op) throws Exception {
        return buildUpdateChain(context, op);
    }

    /**
     * Selects rows whose syncTextColumn is 1 and where either the member role is 0 or 1 or the
     * media item id is -1, limited to one row. The returned stream emits that one card or
     * completes empty.
     */
    public final Observable<PendingTextCard> queryPending(SyncContext context) {
        // query up to 1 pending card to sync
        Flowable<PendingTextCard> query = DriveItemsTable
                .getTable()
                .select(context.getDatabase())
                // No media join: a text card has no media item, and an inner join would drop it.
                .join(DriveItemsTable.driveItemJoin(), DriveQueries.join())
                .where(DriveItemsTable.syncTextColumn.eq(1L)
                    .and(DriveMemberTable.roleColumn.in(0L, 1L)
                        .or(DriveItemsTable.mediaItemIdColumn.eq(-1L))))
                .limit(1)
                .observeList(new CursorReader<>(
                       DriveItemsTable.driveItemIdColumn,
                   DriveItemsTable.driveIdColumn,
                       DriveQueries.cloudIdColumn,
                   DriveItemsTable.cloudIdColumn,
                       DriveItemsTable.titleColumn,
                       DriveItemsTable.textColumn,
                       DriveItemsTable.styleIdColumn))
                .map(cur -> readRecord(cur));

        // get first pending, observe it
        return EventStream.create((StreamEmitter<PendingTextCard> emitter) -> {
            // This runs the query synchronously when the stream is subscribed and takes only the
            // first card. The null default turns an empty result into completion instead of an
            // error.
            PendingTextCard pending = query.blockingFirst(null);
            if (pending != null) {
                emitter.emit(pending);
            } else {
                emitter.onComplete();
            }
        });
    }

    private PendingTextCard readRecord(CursorReader cur) throws Exception {
        return new PendingTextCard(cur);
    }

    /**
     * Runs on the context's scheduler. A handled error completes like a success, so createPaint
     * still counts it as Ok while the sync flag may stay set.
     */
    public final Completable buildUpdateChain(SyncContext context, PendingTextCard pending) {
        // update this card on server; on success store the new page versions and clear the sync flag,
        // errors accepted by handleUpdateError complete the chain, others are passed on
        return syncProvider.createTextCard(pending.midriveId, pending.cardId,
                pending.title, pending.text, pending.version
        ) .doOnSuccess(pageVersions -> onDriveUpdated(pending, context, pageVersions))
                .toCompletable()
                .onErrorComplete(throwable -> handleUpdateError(context, pending, throwable))
                .subscribeOn(context.getScheduler());
    }

    /**
     * Page versions are written before the flag is cleared. The flag clears only if title, text
     * and style id still equal the values that were sent, so an edit made during the request keeps
     * the card pending.
     */
    private void onDriveUpdated(PendingTextCard pending, SyncContext context,
                                PageVersions pageVersions) throws Exception {

        AppLog.info("SyncUpdateTextCard", "updated text card id = %s; midrive id = %s",
                pending.cardId, pending.midriveId);

        // set new version in table
        writeMidrivePages(context, pending, pageVersions);

        // mark request as done
        writeTextCard(context, DriveItemsTable.driveItemIdColumn.eq(pending.rowId)
                .and(DriveItemsTable.titleColumn.eq(pending.title))
                .and(DriveItemsTable.textColumn.eq(pending.text))
                .and(DriveItemsTable.styleIdColumn.eq(pending.version)));
    }

    /**
     * Returning true marks the error as handled and completes the chain. Auth and IO errors return
     * false, so they propagate and map to ServerError or NetworkError.
     */
    private boolean handleUpdateError(SyncContext context, PendingTextCard pending, Throwable throwable) throws Exception {

        if (throwable instanceof AuthException) {
            AppLog.info("SyncUpdateTextCard", "update text card: server error: %s",
                    ((AuthException) throwable).getErrorMessage());
            return false;
        } else if (throwable instanceof IOException) {
            AppLog.info("SyncUpdateTextCard", "update text card: network error", throwable);
            return false;
        } else if (throwable instanceof UnexpectedResponseException) {
            AppLog.error("SyncUpdateTextCard", "update text card: unexpected response: %s",
                    ((UnexpectedResponseException) throwable).getResponseBody());

            // mark request as done
            writeTextCard(context, DriveItemsTable.driveItemIdColumn.eq(pending.rowId));
            return true;
        } else {
            // Other errors complete the chain without clearing the flag, so the card stays flagged
            // and a later run can select it again.
            AppLog.error("SyncUpdateTextCard", "update from drive error", throwable);
            return true;
        }
    }

    /**
     * Sets syncTextColumn to 0 on matching rows inside a transaction. Change notification is sent
     * only when a row changed; for example, none is sent when the card was edited after being
     * read.
     */
    public final void writeTextCard(SyncContext context, SqlExpression query) {
        context.runInTransaction((db, notifier) -> {
            int numWritten = DriveItemsTable.getTable()
                    .update(db)
                    .setWhere(query)
                    .setValues(new RowBuilder().addLong(DriveItemsTable.syncTextColumn, 0L))
                    .execute();
            if (numWritten != 0) {
                notifier.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
            }
        });
    }

    /**
     * Prepares one update statement, then for each returned entry binds the cloud id and version
     * and executes it, all in one transaction. DRIVE_PAGES is notified even when pageVersions has
     * no entries.
     */
    public final void writeMidrivePages(SyncContext context, PendingTextCard pending, PageVersions pageVersions) {
        context.runInTransaction((db, notifier) -> {
            SqlDatabaseQuery stmt = MiDrivePageColumns.getTable()
                    .update(db)
                    .setWhere(MiDrivePageColumns.driveIdColumn.eq(pending.driveId)
                            .and(MiDrivePageColumns.cloudIdColumn.eq(JsonValue.ofSmallInt(0))))
                    .setValues(new RowBuilder().addEntry(MiDrivePageColumns.versionColumn, JsonValue.ofSmallInt(1)))
                    .createHelper();
            for (Map.Entry entry : pageVersions) {
                AppLog.info("SyncUpdateTextCard", "updating midrive page id=%s version=%s", entry.getKey(), entry.getValue());
                stmt.bindString(0, (String) entry.getKey()); // cloud id
                stmt.bindNumber(1, (Number) entry.getValue()); // version
                stmt.execute();
            }
            notifier.notifyChange(CollectionSortColumns.DRIVE_PAGES.uri);
        });
    }

    /**
     * A copy of one flagged row, read once from the cursor. version comes from the style id column
     * and may be null.
     */
    public class PendingTextCard {
        public long rowId;
        public String cardId;
        public long driveId;
        public long midriveId;
        public String title;
        public String text;
        public Long version;

        public PendingTextCard(CursorReader cur) {
            rowId = cur.getLong(DriveItemsTable.driveItemIdColumn);
            cardId = cur.getString(DriveItemsTable.cloudIdColumn);
            driveId = cur.getLong(DriveItemsTable.driveIdColumn);
            midriveId = cur.getLong(DriveQueries.cloudIdColumn);
            title = cur.getString(DriveItemsTable.titleColumn);
            text = cur.getString(DriveItemsTable.textColumn);
            version = cur.getNullableLong(DriveItemsTable.styleIdColumn);
        }
    }
}
