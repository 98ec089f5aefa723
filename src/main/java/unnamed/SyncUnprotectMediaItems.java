/*
 * A sync task that sends pending unprotect requests for media items to the server. createSource
 * emits the first waiting row: state bit 8192 clear, sync flag 32 set, no sync time and a cloud
 * id. If there is none, the source completes. For each item a security code is loaded, the server
 * is asked to unprotect by cloud id, and then flag 32 is cleared and protection status refreshed.
 * Per-item errors decide whether flag 32 is cleared, errors that escape map to a sync result, and
 * a stop mid-run gives Retry.
 */
package unnamed;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SyncUnprotectMediaItems implements PaintFactory {

    public final ProtectedItemClient repository;
    public CloudCodeLoader requestHelper;

    public SyncUnprotectMediaItems() {
        this(ApiProvider.getUserService().getSyncService());
    }

    public SyncUnprotectMediaItems(ProtectedItemClient repository) {
        this.repository = repository;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {

        // Set once the context stops running; takeWhile then ends the stream and the final result
        // becomes Retry instead of Ok.
        AtomicBoolean isIncomplete = new AtomicBoolean();
        requestHelper = new CloudCodeLoader(context.getContext());

        return createSource(context)
                .takeWhile(p -> {
                    if (!context.isRunning()) {
                        isIncomplete.set(true);
                    }
                    return !isIncomplete.get();
                })
                .flatMapCompletable(item -> unprotectItem(context, item))
                .toSingle(() -> isIncomplete.get() ? SyncResult.Retry : SyncResult.Ok)
                .onErrorReturn(error -> {
                    if (error instanceof AuthException) {
                        return SyncResult.ServerError;
                    } else if (error instanceof IOException) {
                        return SyncResult.NetworkError;
                    }

                    AppLog.error("SyncUnprotectMediaItems", "protect: unexpected error", error);
                    return SyncResult.Ok;
                })
                .blockingGet();
    }

    public final Observable<MediaRecord> createSource(SyncContext context) {
        // first media item no longer protected (state bit 8192 clear) that carries flag 32, the
        // change still to be sent, and that the cloud has
        Flowable<MediaRecord> query = MediaColumns.query(context.getDatabase())
                .where(MediaColumns.STATE.hasFlags(0, 8192)
                        .and(MediaColumns.SYNC_FLAGS.bitAnd(32L))
                        .and(MediaColumns.SYNC_TIME.isNull())
                        .and(MediaColumns.CLOUD_ID.isNotNull()))
                .limit(1)
                .observeList(new MediaFileInfo(MediaColumns.ID, MediaColumns.SYNC_TIME, MediaColumns.CLOUD_ID))
                .map(MediaRecord::new);

        return EventStream.create((StreamEmitter<MediaRecord> e) -> {
            // blockingFirst(null) turns an empty query result into null, which completes the
            // source instead of emitting.
            MediaRecord mo = query.blockingFirst(null);
            if (mo != null) {
                e.emit(mo);
            } else {
                e.onComplete();
            }
        });
    }

    private CompletableSource unprotectItem(SyncContext context, MediaRecord mo) throws Exception {
        return processPage(context, mo);
    }

    public final Completable processPage(SyncContext context, MediaRecord mo) {
        // The server unprotects the file by its id, the row's cloud id.
        Long credentialId = mo.getLongOrNull(MediaColumns.CLOUD_ID);
        // A row without a cloud id is treated as done, with no request and flag 32 left set.
        if (credentialId == null) {
            return Completable.complete();
        }
        return unprotectOne(context, mo.getId(), credentialId);
    }

    public final Completable unprotectOne(final SyncContext context,
                                          long mediaItemId, long credentialId) {
        AppLog.info("SyncUnprotectMediaItems", "protect: request to unprotect mediaItemId=%s", mediaItemId);

        // Marking happens only after the server call succeeds. Because onErrorComplete comes after
        // doOnComplete, failures while marking also reach handleUnprotectError. That handler
        // returns true to complete quietly and false to let the error through.
        return requestHelper.load(null)
                .toSingle()
                .flatMapCompletable(code -> unprotectMediaItem(credentialId, context, code))
                .doOnComplete(() -> markUnprotected(mediaItemId, context))
                .onErrorComplete(error -> handleUnprotectError(context, mediaItemId, error))
                .subscribeOn(context.getScheduler());
    }

    private CompletableSource unprotectMediaItem(long credentialId, SyncContext context, PinCredential code) throws Exception {
        return repository
                .unprotect(credentialId, code)
                .doOnError(e -> {
                    // A wrong code clears stored security info before the error reaches
                    // handleUnprotectError.
                    if (e instanceof IncorrectSecurityCodeException) {
                        SecurityInfoCleaner.clear(context);
                    }
                });
    }

    private void markUnprotected(long mediaItemId, SyncContext context) throws Exception {
        AppLog.info("SyncUnprotectMediaItems", "protect: unprotected mediaItemId=%s", mediaItemId);
        removeProtectionRecord(context, mediaItemId);
        PaintFactory statusTask = new ProtectionStatusRefreshTask();
        statusTask.createPaint(context);
    }

    /**
     * Auth, network, wrong-code and missing-code errors leave flag 32 set so the row stays
     * pending, and return false so the error fails the run. Unexpected responses and any other
     * error clear flag 32, dropping the item, and return true.
     */
    private boolean handleUnprotectError(SyncContext context, long mediaItemId, Throwable error) throws Exception {
        if (error instanceof AuthException) {
            AppLog.info("SyncUnprotectMediaItems", "protect: server error: %s", ((AuthException) error).getReason());
            return false;
        } else if (error instanceof IOException) {
            AppLog.info("SyncUnprotectMediaItems", "protect: network error", error);
            return false;
        } else if (error instanceof IncorrectSecurityCodeException) {
            AppLog.info("SyncUnprotectMediaItems", "protect: security code invalid");
            return false;
        } else if (error instanceof NoSuchElementException) {
            AppLog.info("SyncUnprotectMediaItems", "protect: security code is missing");
            return false;
        } else if (error instanceof UnexpectedResponseException) {
            AppLog.error("SyncUnprotectMediaItems", "protect: unexpected response: %s", ((UnexpectedResponseException) error).getStatusCode());
            removeProtectionRecord(context, mediaItemId);
            return true;
        }

        AppLog.error("SyncUnprotectMediaItems", "unexpected error", error);
        removeProtectionRecord(context, mediaItemId);
        return true;
    }

    /**
     * Clears flag bit 32 of the single row with this id, the bit createSource selects on, so the
     * item drops out of the next query.
     */
    public final void removeProtectionRecord(SyncContext context, long mediaItemId) {
        RowBuilder values = new RowBuilder();
        // Masking with ~32 keeps every other bit: flags 37 become 5.
        values.addComputed(MediaColumns.SYNC_FLAGS, flags ->
                flags.bitAnd(~32));

        // The update runs in a transaction and touches only the row with this id.
        context.runInTransaction((db, callback) ->
                MediaColumns.update(db)
                        .setWhere(MediaColumns.ID.eq(mediaItemId))
                        .setValues(values)
                        .execute());
    }
}
