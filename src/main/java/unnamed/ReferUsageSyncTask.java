/*
 * Fetches the referral code, wraps it as a StorageQuota and stores its JSON in settings inside a
 * session transaction, notifying the referral usage URI. Errors are sorted into a status of
 * NetworkError, ServerError or Ok.
 */
package unnamed;

import java.io.IOException;

public class ReferUsageSyncTask implements PaintFactory {

  public static class SyncResult {
    public unnamed.SyncResult status;
  }

  /**
   * Launches the sync task.
   *
   * @param session execution context
   * @return sync status
   */
  @Override
  public unnamed.SyncResult createPaint(final SyncContext session) {
    final SyncResult result = new SyncResult();
    result.status = unnamed.SyncResult.Ok;

    ApiProvider.getUserService().referrals().fetchReferralCode().map(StorageQuota::new)
        .subscribe(
            response -> onSyncSuccess(session, response),
            throwable -> onSyncError(result, throwable));

    // Returns the status right after subscribing; it reflects an error only if the error callback
    // already ran, e.g. when the source signals synchronously.
    return result.status;
  }

  private void onSyncSuccess(SyncContext session, StorageQuota response) throws Exception {
    saveIfPresent(session, response);
  }

  private void onSyncError(SyncResult result, Throwable throwable) throws Exception {
    classifyError(throwable, result);
  }

  public final void classifyError(Throwable throwable, SyncResult result) {
    // I/O and unexpected responses count as network errors and AuthException as a server error;
    // anything else is logged but still reported as Ok.
    if (throwable instanceof IOException
        || throwable instanceof UnexpectedResponseException) {
      AppLog.warn("SyncReferUsage", "network error: ", throwable);
      result.status = unnamed.SyncResult.NetworkError;
    } else if (throwable instanceof AuthException) {
      AppLog.warn("SyncReferUsage", "server error: ", throwable);
      result.status = unnamed.SyncResult.ServerError;
    } else {
      AppLog.warn("SyncReferUsage", "other error: ", throwable);
      result.status = unnamed.SyncResult.Ok;
    }
  }

  public final void saveIfPresent(SyncContext session,
      StorageQuota referralSummary) {
    if (referralSummary != null) {
      saveToDatabase(session, referralSummary);
    }
  }

  public final void saveToDatabase(SyncContext session, StorageQuota referralSummary) {
    // The settings write and the change notice happen in one transaction.
    session.runInTransaction(
        (refs, uriChanges) -> {
          SettingsStore.setStringValue11(refs, referralSummary.toJson());
          uriChanges.notifyChange(CollectionSortColumns.REFERRAL_USAGE.uri);
        });
  }
}
