package unnamed;

import android.net.Uri;

import com.brirotix.provider.MMContentProvider;

/**
 * Sync step that fetches the protection status, writes its three flags into settings and notifies
 * observers of protectionStatusUri.
 */
public final class ProtectionStatusRefreshTask implements PaintFactory {

    public static final Uri protectionStatusUri = MMContentProvider.buildNotifyUri("ProtectionStatus");

    public final ProtectionStatusService service;

    public ProtectionStatusRefreshTask() {
        this(ApiProvider.getUserService().o());
    }

    public ProtectionStatusRefreshTask(ProtectionStatusService service) {
        this.service = service;
    }

    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        // skip if not onboarded
        if (!ServiceLocator.isOnboarded(syncContext.getContext())) {
            return SyncResult.Ok;
        }

        // refresh protected status
        service.b()
                .doOnSuccess(status -> {
                    AppLog.info("RefreshProtectionStatus", "protect: refreshed: protectedStatus=%s", status);
                    // The writes and the notification share one runInTransaction call.
                    syncContext.runInTransaction((database, notifications) -> {
                        SettingsStore.setBooleanValue(database, 15L, status.b());
                        SettingsStore.setBooleanValue(database, 17L, status.a());
                        SettingsStore.setBooleanValue(database, 24L, status.c());
                        notifications.notifyChange(protectionStatusUri);
                    });
                })
                .ignoreElement()
                .onErrorComplete(error -> {
                    // The error is logged and reported as handled, so a failed fetch still ends in
                    // Ok.
                    AppLog.error("RefreshProtectionStatus", "Error retrieving protection status", error);
                    return true;
                })
                .subscribe();

        return SyncResult.Ok;
    }
}
