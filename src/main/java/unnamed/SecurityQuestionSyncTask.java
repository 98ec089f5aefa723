/*
 * Uploads the answer to a security question when a pending-sync flag in settings is set. startSync
 * reads that flag, loads a cloud code, and on success uploads the stored answer together with the
 * code. The upload's reply then either clears the flag or records a failure in result. Clearing
 * the flag ends the work for later runs, while network and server errors leave it set.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public final class SecurityQuestionSyncTask implements PaintFactory {
    /**
     * Starts as Ok; only onSyncError changes it, to NetworkError or ServerError.
     */
    public SyncResult result;

    private void onSyncSuccess(SyncContext ee, HttpResponse response) throws Exception {
        this.clearSyncFlag(ee);
    }

    private void onSyncError(SyncContext ee, Throwable th) throws Exception {
        // IncorrectSecurityCodeException clears the stored security info and leaves result as Ok.
        if (th instanceof IncorrectSecurityCodeException) {
            AppLog.warn("SyncSecurityQuestionSyncTask", "protect: incorrect security code, clear info", th);
            SecurityInfoCleaner.clear(ee);
        } else if (th instanceof IOException) {
            AppLog.warn("SyncSecurityQuestionSyncTask", "protect: network error", th);
            this.setResult(SyncResult.NetworkError);
        } else if (th instanceof AuthException) {
            AuthException authException = (AuthException) th;
            AppLog.warn("SyncSecurityQuestionSyncTask", "protect: server error: %s", authException.getCode());
            this.setResult(SyncResult.ServerError);
        } else if (th instanceof UnexpectedResponseException) {
            UnexpectedResponseException unexpectedResponseError = (UnexpectedResponseException) th;
            AppLog.error("SyncSecurityQuestionSyncTask", "protect: unexpected response: %s", unexpectedResponseError.getCode());
            this.clearSyncFlag(ee);
        } else {
            AppLog.error("SyncSecurityQuestionSyncTask", "protect: unexpected error", th);
            this.clearSyncFlag(ee);
        }
    }

    private void onCloudCodeLoaded(SyncContext ee, PinCredential pinCredential) throws Exception {
        this.uploadSecurityAnswer(ee, pinCredential);
    }

    private void onNoSecurityCode(SyncContext ee) throws Exception {
        AppLog.warn("SyncSecurityQuestionSyncTask", "protect: no security code, dismiss sync");
        this.clearSyncFlag(ee);
    }

    public SecurityQuestionSyncTask() {
        this.result = SyncResult.Ok;
    }

    public final void setResult(SyncResult syncResult) {
        this.result = syncResult;
    }

    @Override
    public SyncResult createPaint(SyncContext ee) {
        return this.startSync(ee);
    }

    public final void clearSyncFlag(SyncContext ee) {
        // Writes false to setting 23, the flag startSync reads, inside a transaction.
        ee.runInTransaction((database, callback) -> SettingsStore.setBooleanValue(database, 23L, false));
    }

    public final void uploadSecurityAnswer(SyncContext ee, PinCredential p) {
        SQLiteDatabase database = ee.getDatabase();
        Context context = ee.getContext();
        // Setting 21 holds the question id; Long.MIN_VALUE is sent when it is absent.
        long securityQuestionId = SettingsStore.getLongValueOrDefault(database, 21L, Long.MIN_VALUE);
        SecurityQuestionRepository repository = new SecurityQuestionRepository(context);
        // blockingGet waits on the calling thread for the stored answer.
        String answer = (String) repository.loadAnswer(null).blockingGet();
        String code = p.getCode();
        // The request runs on the context's scheduler; its reply is handled in onSyncSuccess or
        // onSyncError.
        ApiProvider.getUserService().getSecurityApi().saveSecurityAnswer(securityQuestionId, answer, code).subscribeOn(ee.getScheduler()).subscribe((response) -> {
            this.onSyncSuccess(ee, response);
        }, (error) -> this.onSyncError(ee, error));
    }

    public final SyncResult startSync(SyncContext ee) {
        boolean isSyncEnabled = SettingsStore.getBooleanValueOrDefault(ee.getDatabase(), 23L, false);
        // With the flag unset nothing is loaded, and result, Ok unless an earlier run changed it,
        // is returned.
        if (!isSyncEnabled) {
            return result;
        }
        AppLog.info("SyncSecurityQuestionSyncTask", "protect: sync question answer");
        (new CloudCodeLoader(ee.getContext()))
                .load(null)
                .subscribe(
                (pinCredential) -> this.onCloudCodeLoaded(ee, pinCredential),
                    (exception) -> {
                    // A failure loading the code clears the security info without changing result;
                    // completing without a code goes to onNoSecurityCode, which clears the flag.
                    AppLog.warn("SyncSecurityQuestionSyncTask", "protect: load cloud code error, clear info", exception);
                    SecurityInfoCleaner.clear(ee);
                }, () -> this.onNoSecurityCode(ee));
        // Returned as it stands when subscribe returns; callbacks that run later change the field
        // but not this value.
        return this.result;
    }
}
