/*
 * Sync step that, for onboarded users, requests the protection status from the service. It stores
 * three of the status flags in settings and notifies observers of protectionStatusUri. createPaint
 * only subscribes and returns Ok at once, so the stored values change later, when the reply
 * arrives. Request errors are logged and swallowed, so a failed request leaves the earlier values
 * in place.
 */
package unnamed;

import android.net.Uri;

import com.brirotix.provider.MMContentProvider;

public final class ProtectionStatusRefreshTask implements PaintFactory {

    public static final Uri protectionStatusUri = MMContentProvider.buildNotifyUri("ProtectionStatus");

    public final ProtectedItemClient service;

    public ProtectionStatusRefreshTask() {
        // The no-argument constructor takes its client from the user service's sync service.
        this(ApiProvider.getUserService().getSyncService());
    }

    public ProtectionStatusRefreshTask(ProtectedItemClient service) {
        this.service = service;
    }

    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        // skip if not onboarded
        if (!ServiceLocator.isOnboarded(syncContext.getContext())) {
            return SyncResult.Ok;
        }

        // refresh protected status
        service.getStatus()
                .doOnSuccess(status -> {
                    AppLog.info("RefreshProtectionStatus", "protect: refreshed: protectedStatus=%s", status);
                    // The writes and the notification share one runInTransaction call.
                    syncContext.runInTransaction((database, notifications) -> {
                        SettingsStore.setBooleanValue(database, 15L, status.collectionEnabled);
                        SettingsStore.setBooleanValue(database, 17L, status.hasProtectedItems);
                        SettingsStore.setBooleanValue(database, 24L, status.hasSecurityCode);
                        notifications.notifyChange(protectionStatusUri);
                    });
                })
                .ignoreElement()
                .onErrorComplete(error -> {
                    AppLog.error("RefreshProtectionStatus", "Error retrieving protection status", error);
                    return true;
                })
                .subscribe();

        return SyncResult.Ok;
    }
}
