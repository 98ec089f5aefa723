/*
 * Refreshes the cached account during sync. createPaint does nothing unless sync is enabled;
 * otherwise it fetches the current account and passes it to refreshAccount. refreshAccount applies
 * the update to the cached token bundle through updateUser, sends the resulting fields to the
 * event store, and posts an account-updated broadcast and avatar load to the main thread. The
 * fetch returns SyncResult.Ok on every path, including errors, so a failed refresh is only logged.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class AccountInfoRefresher implements PaintFactory {

    public static void refreshAccount(AccountUpdate update) {
        // A null update is replaced by an empty AccountUpdate, so updateUser always receives an
        // update object.
        if (update == null) {
            update = new AccountUpdate();
        }
        Context context = ContextHolder.getAppContext();
        SessionApi authApi = (SessionApi) ApiProvider.getApi();
        TokenBundle before = authApi.getCache();
        if (before == null) {
            // account is not stored in cache
            return;
        }
        TokenBundle account = authApi.updateUser(before, update);
        // When offline, the email, full name and avatar are sent as null, and the user id is
        // replaced by a fresh random UUID. Identifying fields therefore reach the event store only
        // while a network is available.
        boolean online = Utilities.isNetworkAvailable();
        CommonProperties.getEventStore().setAccountType(AccountType.fromAccount(AccountManager.getInstance(context).getLoginType()))
                .name(online ? account.getEmail() : null)
                .navigateTo(online ? account.getFullName() : null)
                .setAvatarUrl(online ? account.getAvatarUrl() : null)
                .atDate(account.getSignUpDate())
                .onNamedStep(online ? String.valueOf(account.getUserId()): UUID.randomUUID().toString())
                .setEmails(account.getEmails() != null ? Arrays.asList(account.getEmails()) : null)
                .where(account.getFlags())
                .setUpdatedAt(DateFormats.getInstance().format(account.getUpdatedDate()))
                .send();
        // Notifies only on the change to read-only, so later refreshes of an already read-only
        // account stay silent.
        if (account.isAccountReadOnly() && !before.isAccountReadOnly()) {
            AccountEvents.notifyAccountChanged();
        }
        // This method can run off the main thread, for example on the scheduler createPaint
        // subscribes on, so the broadcast and avatar load are posted to the main thread.
        MainThreadScheduler.getInstance().post(() -> {
            AppBroadcaster.getInstance().post("ACTION_ACCOUNT_UPDATED");
            AccountManager.getInstance(context).loadAvatar();
        });
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        SyncManager settings = context.syncManager;
        if (!settings.isSyncEnabled()) {
            return SyncResult.Ok;
        }
        // blockingGet makes the sync step synchronous: the fetch and refreshAccount run on the
        // context's scheduler while the caller waits for the result.
        return ApiProvider.getUserService().getAccountRepository().getCurrentAccount()
                .map(response -> {
                    refreshAccount(response.account);
                    return SyncResult.Ok;
                }).onErrorReturn(e -> {
                    // Each error type is logged with its own detail, and the sync result stays Ok
                    // either way.
                    if (e instanceof IOException) {
                        AppLog.warn("RefreshAccountInfo", "network error", e);
                    } else if (e instanceof AuthException) {
                        AppLog.warn("RefreshAccountInfo", "server error: %s", ((AuthException) e).getError());
                    } else if (e instanceof UnexpectedResponseException) {
                        AppLog.error("RefreshAccountInfo", "unexpected response: %s", ((UnexpectedResponseException) e).getStatus());
                    } else {
                        AppLog.error("RefreshAccountInfo", "unexpected error", e);
                    }
                    return SyncResult.Ok;
        }).subscribeOn(context.getScheduler()).blockingGet();
    }

}
