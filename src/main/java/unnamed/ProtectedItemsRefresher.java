/*
 * Refreshes protected items for a sync pass and keeps the outcome in status. createPaint loads the
 * cloud security code. If a code arrives, refreshItems blocks in fetchProtectedItems and stores
 * its SyncResult. A load error clears the loader's storage, and an empty load only logs. status
 * starts as Ok and keeps its last value when no refresh runs.
 */
package unnamed;

import java.io.IOException;

public final class ProtectedItemsRefresher implements PaintFactory {
    public final ProtectedItemClient repository;
    public SyncResult status = SyncResult.Ok;
    /**
     * Replaced on each createPaint call, so onRefreshError clears whichever loader was created
     * most recently.
     */
    public CloudCodeLoader securityCodeFetcher;

    public ProtectedItemsRefresher() {
        this(ApiProvider.getUserService().getSyncService());
    }

    public ProtectedItemsRefresher(ProtectedItemClient repository) {
        this.repository = repository;
    }

    private void refreshItems(SyncContext syncState, PinCredential securityCode) throws Exception {
        AppLog.info("ProtectedItemsRefresh", "protect: refresh protected items");
        setStatus(fetchProtectedItems(syncState, securityCode));
    }

    private void onRefreshError(Throwable throwable) throws Exception {
        AppLog.info("ProtectedItemsRefresh", "protect: error to load cloud security code, clear storage");
        this.securityCodeFetcher.clear();
    }

    public final void setStatus(SyncResult status) {
        this.status = status;
    }

    @Override
    public SyncResult createPaint(final SyncContext syncState) {
        this.securityCodeFetcher = new CloudCodeLoader(syncState.getContext());
        this.securityCodeFetcher.load(null).subscribe(
                securityCode -> refreshItems(syncState, securityCode),
                throwable -> onRefreshError(throwable),
                () -> AppLog.info("ProtectedItemsRefresh", "protect: no security code, unable to refresh")
        );
        return this.status;
    }

    /**
     * Blocks the caller until loading, run on the session scheduler, finishes. Errors become
     * results: IncorrectSecurityCodeException clears security info and gives Ok, IOException NetworkError,
     * AuthException ServerError, and anything else is logged as Ok.
     */
    public final SyncResult fetchProtectedItems(final SyncContext syncState, final PinCredential securityCode) {
        return (SyncResult) this.repository.loadItems(securityCode).map(list -> {
            // The loaded list is written inside a sync transaction before Ok is returned.
            syncState.runInTransaction(new ProtectedItemList(list));
            return SyncResult.Ok;
        }).onErrorReturn(exc -> {
            // An unexpected response is logged with its response body and also counts as Ok. Only
            // network and auth failures produce error results.
            if (exc instanceof IncorrectSecurityCodeException) {
                SecurityInfoCleaner.clear(syncState);
                return SyncResult.Ok;
            } else if (exc instanceof IOException) {
                AppLog.warn("ProtectedItemsRefresh", "protect: network error", exc);
                return SyncResult.NetworkError;
            } else if (exc instanceof AuthException) {
                AppLog.warn("ProtectedItemsRefresh", "protect: server error: %s", ((AuthException) exc).getCode());
                return SyncResult.ServerError;
            } else if (exc instanceof UnexpectedResponseException) {
                AppLog.error("ProtectedItemsRefresh", "protect: unexpected response: %s", ((UnexpectedResponseException) exc).getResponse());
                return SyncResult.Ok;
            } else {
                AppLog.error("ProtectedItemsRefresh", "protect: unexpected error", exc);
                return SyncResult.Ok;
            }
        }).subscribeOn(syncState.getScheduler()).blockingGet();
    }
}
