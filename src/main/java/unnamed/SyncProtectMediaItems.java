/*
 * Finds protected media items whose change waits to be sent and sends a protect request for each
 * one by its cloud id. A success, or a failure that will not get better, clears bit 32 of the
 * item's sync flags, and that takes the item out of the query. createPaint drives the run:
 * queryUnprotected yields records, protectRecord sends each request, and errors that stop the run
 * are mapped to a sync result. When setting 25 is true, the step does nothing and reports Ok.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends protection requests for flagged media items and updates their flags.
 */
public final class SyncProtectMediaItems implements PaintFactory {

    public final ProtectedItemClient protectionRepository = ApiProvider.getUserService().getSyncService();

    public final void enqueueProtect(SyncContext syncContext, long mediaItemId) {
        RowBuilder row = new RowBuilder();
        // Clears only bit 32 and keeps the other flags; flags of 40 become 8.
        row.addComputed(MediaColumns.SYNC_FLAGS, flags -> flags.bitAnd(~32));
        syncContext.runInTransaction((db, callback) -> MediaColumns.update(db)
                .setWhere(MediaColumns.ID.eq(mediaItemId))
                .setValues(row)
                .execute());
    }

    private void protectMediaItem(long mediaItemId, SyncContext syncContext) throws Exception {
        AppLog.info("SyncProtectMediaItems", "protect: protected mediaItemId=%s", mediaItemId);
        enqueueProtect(syncContext, mediaItemId);
    }

    /**
     * Returning true makes onErrorComplete swallow the error, and the item's bit is cleared so it
     * is not tried again. Returning false, for auth and IO errors, passes the error on: the bit
     * stays set for a later sync, and createPaint ends the run with ServerError or NetworkError.
     */
    private boolean handleProtectError(SyncContext syncContext, long mediaItemId, Throwable e) throws Exception {
        if (e instanceof AuthException) {
            AppLog.info("SyncProtectMediaItems", "protect: server error: %s", ((AuthException) e).getReason());
            return false;
        } else if (e instanceof IOException) {
            AppLog.info("SyncProtectMediaItems", "protect: network error", e);
            return false;
        } else if (e instanceof UnexpectedResponseException) {
            AppLog.error("SyncProtectMediaItems", "protect: unexpected response: %s", ((UnexpectedResponseException) e).getDetail());
            enqueueProtect(syncContext, mediaItemId);
            return true;
        }
        AppLog.error("SyncProtectMediaItems", "unexpected error", e);
        enqueueProtect(syncContext, mediaItemId);
        return true;
    }

    private CompletableSource toProtectCompletable(SyncContext syncContext, MediaRecord record) throws Exception {
        return protectRecord(syncContext, record);
    }

    public final Completable protectWithRetry(SyncContext syncContext, long mediaItemId, long protectionId) {
        AppLog.info("SyncProtectMediaItems", "protect: request to protect mediaItemId=%s", mediaItemId);
        // The bit is cleared only after the server confirms. observeOn then hands the completion
        // to the sync context's scheduler.
        return protectionRepository.protect(protectionId)
                .doOnComplete(() -> protectMediaItem(mediaItemId, syncContext))
                .onErrorComplete(e -> handleProtectError(syncContext, mediaItemId, e))
                .observeOn(syncContext.getScheduler());
    }

    public final Completable protectRecord(SyncContext syncContext, MediaRecord record) {
        // The server protects the file by its id, the row's cloud id.
        Long protectionId = record.getLongOrNull(MediaColumns.CLOUD_ID);
        // A row with no cloud id completes at once and keeps its flags.
        return protectionId == null
                ? Completable.complete()
                : protectWithRetry(syncContext, record.getId(), protectionId);
    }

    public final Observable<MediaRecord> queryUnprotected(SyncContext syncContext) {
        // The query is limited to one row, so each subscription yields at most one record:
        // a protected item (state bit 8192) of the user's own (owner -1) whose change waits to be
        // sent (flag bit 32). Items the cloud does not have yet wait for their upload, so that each
        // pull finds the next item.
        Flowable<MediaRecord> flow = MediaColumns.query(syncContext.getDatabase()).where(
                MediaColumns.STATUS.hasFlags(8192, 0)
                        .and(MediaColumns.SYNC_FLAGS.bitAnd(32L))
                        .and(MediaColumns.PARENT_ID.eq(-1L))
                        .and(MediaColumns.CLOUD_ID.isNotNull())
        ).limit(1).observeList(new MediaFileInfo(MediaColumns.ID, MediaColumns.PARENT_ID, MediaColumns.STATUS, MediaColumns.CLOUD_ID))
                .map(MediaRecord::new);
        return EventStream.create((StreamEmitter<MediaRecord> emitter) -> {
            // The null default returns null when the flow ends without a row, which completes the
            // stream.
            MediaRecord row = flow.blockingFirst(null);
            if (row != null) {
                emitter.emit(row);
            } else {
                emitter.onComplete();
            }
        });
    }

    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        if (SettingsStore.getBooleanValueOrDefault(syncContext.getDatabase(), 25L, false)) {
            return SyncResult.Ok;
        }
        // Once the sync context is inactive, the flag stays set: the stream ends before the next
        // record and the result is Retry.
        AtomicBoolean interrupted = new AtomicBoolean();
        // flatMapCompletable stops at the first error that is passed on, so one auth or IO failure
        // ends the whole run.
        return queryUnprotected(syncContext)
                .takeWhile(r -> {
                    if (!syncContext.isRunning()) {
                        interrupted.set(true);
                    }
                    return !interrupted.get();
                })
                .flatMapCompletable(record -> toProtectCompletable(syncContext, record))
                .toSingle(() -> interrupted.get()
                        ? SyncResult.Retry : SyncResult.Ok)
                .onErrorReturn(e -> {
                    // Other errors are logged, yet the step still reports Ok. blockingGet holds
                    // the calling thread until the run ends.
                    if (e instanceof AuthException) {
                        return SyncResult.ServerError;
                    } else if (e instanceof IOException) {
                        return SyncResult.NetworkError;
                    }
                    AppLog.error("SyncProtectMediaItems", "protect: unexpected error", e);
                    return SyncResult.Ok;
                })
                .blockingGet();
    }


}
