/*
 * Reconciles the local security code with the server while setting 19 is true. createPaint loads
 * the local code and then the cloud code. chooseSyncPath then either uploads the local code as a
 * first setup, when setting 25 is true, or submits a change from the local code to the cloud code.
 * Success and most failures end in clearSyncFlags, which turns setting 19 off so that later runs
 * return at once. Network and server failures instead record NetworkError or ServerError in result
 * and leave the flags set, while an incorrect code or a failed load clears the security info.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

public final class SecurityCodeSyncTask implements PaintFactory {

    /**
     * Shared outcome set by the error handlers; it stays Ok unless a network or server error is
     * reported.
     */
    public SyncResult result = SyncResult.Ok;

    private void onSecurityCodeChanged(SyncContext sync) throws Exception {
        clearSyncFlags(sync);
        AppLog.info("SyncSecurityCodeSyncTask", "protect: security code changed");
    }

    /**
     * An incorrect code clears the security info. I/O and auth failures only set result and leave
     * the flags, so a later run with setting 19 still true tries again. Unexpected responses and
     * any other error end the sync by clearing the flags.
     */
    private void onChangeCodeError(SyncContext sync, Throwable error) throws Exception {
        if (error instanceof IncorrectSecurityCodeException) {
            AppLog.warn("SyncSecurityCodeSyncTask", "protect: change code, incorrect security code, clear info", error);
            SecurityInfoCleaner.clear(sync);
        } else if (error instanceof IOException) {
            AppLog.warn("SyncSecurityCodeSyncTask", "protect: change code, network error", error);
            setResult(SyncResult.NetworkError);
        } else if (error instanceof AuthException) {
            AppLog.warn("SyncSecurityCodeSyncTask", "protect: change code, server error: %s", ((AuthException) error).getReason());
            setResult(SyncResult.ServerError);
        } else if (error instanceof UnexpectedResponseException) {
            AppLog.error("SyncSecurityCodeSyncTask", "protect: change code, unexpected response: %s", ((UnexpectedResponseException) error).getResponse());
            clearSyncFlags(sync);
        } else {
            AppLog.error("SyncSecurityCodeSyncTask", "protect: change code, unexpected error", error);
            clearSyncFlags(sync);
        }
    }

    @Override
    public SyncResult createPaint(SyncContext sync) {
        if (!SettingsStore.getBooleanValueOrDefault(sync.getDatabase(), 19L, false)) {
            // With setting 19 off there is nothing to sync, and the current result is returned
            // unchanged.
            return result;
        }

        AppLog.info("SyncSecurityCodeSyncTask", "protect: sync security code");

        SecurityCodeManager codeManager = sync.getService(SecurityCodeManager.class);

        // subscribe takes three callbacks: a loaded code moves on to the cloud load, an error
        // clears the security info, and completing without a code clears the flags.
        codeManager
                .loadSecurityCode(null)
                .subscribe(
                        pinCredential -> loadCloudCode(sync, pinCredential),
                        error -> {
                            AppLog.error("SyncSecurityCodeSyncTask", "protect: error to load local security code, clear info", error);
                            SecurityInfoCleaner.clear(sync);
                        }, () -> onNoLocalCode(sync)
                );

        // Returns whatever result holds when subscribe returns. A handler that runs later, such as
        // one on sync's scheduler, changes the field but not this return value.
        return result;
    }

    public final void setResult(SyncResult result) {
        this.result = result;
    }

    /**
     * Runs in one transaction; setting 25 is written only when it is currently true.
     */
    public final void clearSyncFlags(SyncContext sync) {
        sync.runInTransaction((db, syncCallback) -> {
            SettingsStore.setBooleanValue(db, 19L, false);

            if (SettingsStore.getBooleanValueOrDefault(db, 25L, false)) {
                SettingsStore.setBooleanValue(db, 25L, false);
            }
        });
    }

    private void loadCloudCode(SyncContext sync, PinCredential pinCredential) throws Exception {
        Context context = sync.getContext();
        CloudCodeLoader cloudCodeLoader = new CloudCodeLoader(context);

        cloudCodeLoader
                .load(null)
                .subscribe(
                        cloudCode -> onCodesLoaded(sync, pinCredential, cloudCode),
                        error -> {
                            AppLog.error("SyncSecurityCodeSyncTask", "protect: error to load cloud security code, clear info", error);
                            SecurityInfoCleaner.clear(sync);
                        }, () -> onNoCloudCode(sync)
                );
    }

    private void onCodesLoaded(SyncContext sync, PinCredential pinCredential, PinCredential cloudCode) throws Exception {
        chooseSyncPath(sync, pinCredential, cloudCode);
    }

    private void onNoCloudCode(SyncContext sync) throws Exception {
        AppLog.error("SyncSecurityCodeSyncTask", "protect: no cloud security code, dismiss sync");
        clearSyncFlags(sync);
    }

    private void onNoLocalCode(SyncContext sync) throws Exception {
        AppLog.error("SyncSecurityCodeSyncTask", "protect: no local security code, dismiss sync");
        clearSyncFlags(sync);
    }

    /**
     * Submits the change from oldCode to newCode, and only after the server completes is oldCode
     * saved through the cloud loader. The whole chain is subscribed on sync's scheduler.
     */
    public final void syncCodes(SyncContext sync, PinCredential oldCode, PinCredential newCode) {
        ProtectedItemClient service = ApiProvider
                .getUserService()
                .getSyncService();

        CloudCodeLoader cloudCodeLoader = new CloudCodeLoader(sync.getContext());

        service.submitCodeChange(oldCode, newCode)
                .andThen(cloudCodeLoader.saveCode(oldCode))
                .subscribeOn(sync.getScheduler())
                .subscribe(() -> onSecurityCodeChanged(sync),
                        error -> onChangeCodeError(sync, error));

    }

    /**
     * When setting 25 is true the local code is uploaded as a first setup. Otherwise the local
     * code is passed as oldCode and the cloud code as newCode.
     */
    public final void chooseSyncPath(SyncContext sync, PinCredential pinCredential, PinCredential cloudCode) {
        if (SettingsStore.getBooleanValueOrDefault(sync.getDatabase(), 25L, false)) {
            uploadSecurityCode(sync, pinCredential);
        } else {
            syncCodes(sync, pinCredential, cloudCode);
        }
    }

    public final void uploadSecurityCode(SyncContext sync, PinCredential pinCredential) {
        ApiProvider
                .getUserService()
                .getSyncService()
                .submitSecurityCode(pinCredential)
                .subscribeOn(sync.getScheduler())
                .subscribe(() -> onSetupFinished(sync),
                        error -> onSetupCodeError(sync, error));
    }

    /**
     * Clears the flags first, then notifies the protect and cleaner item types.
     */
    private void onSetupFinished(SyncContext sync) throws Exception {
        clearSyncFlags(sync);
        AppLog.info("SyncSecurityCodeSyncTask", "protect: security code setup finished");
        sync.notifyTypeChanged(ItemTypeRegistry.PROTECT_MEDIA_ITEMS);
        sync.notifyTypeChanged(ItemTypeRegistry.SECURITY_INFO_CLEANER);
    }

    /**
     * Sorts errors the same way as onChangeCodeError, with setup-specific log messages; here the
     * incorrect code case is logged as an error.
     */
    private void onSetupCodeError(SyncContext sync, Throwable error) throws Exception {
        if (error instanceof IncorrectSecurityCodeException) {
            AppLog.error("SyncSecurityCodeSyncTask", "protect: setup code, incorrect security code, clear info", error);
            SecurityInfoCleaner.clear(sync);
        } else if (error instanceof IOException) {
            AppLog.warn("SyncSecurityCodeSyncTask", "protect: setup code, network error", error);
            setResult(SyncResult.NetworkError);
        } else if (error instanceof AuthException) {
            AppLog.warn("SyncSecurityCodeSyncTask", "protect: setup code, server error: %s", ((AuthException) error).getReason());
            setResult(SyncResult.ServerError);
        } else if (error instanceof UnexpectedResponseException) {
            AppLog.error("SyncSecurityCodeSyncTask", "protect: setup code, unexpected response: %s", ((UnexpectedResponseException) error).getResponse());
            clearSyncFlags(sync);
        } else {
            AppLog.error("SyncSecurityCodeSyncTask", "protect: setup code, unexpected error", error);
            clearSyncFlags(sync);
        }
    }
}
