package unnamed;

import com.brirotix.app.App;

/**
 * Runs the foreground refresh steps in sequence, then reports completion and starts the sync
 * scheduler.
 */
public final class ForegroundSyncTask implements PaintFactory {

    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        // Promo builds flush and commit the integration tag only once the check's callback runs.
        // Other builds flush immediately.
        if (App.isPromoBuild()) {
            ServiceLocator.from(syncContext.getContext())
                    .getLicenseIntegration()
                    .fetchIntegrationInfo(false)
                    .subscribe(res -> {
                        AnalyticsFacade.flush();
                        CommonProperties.getPersistentStore().tagged(res.getName()).send();
                        AppLog.info("OnForegroundSyncTask", "integration check result: %s", res);
                    });
        } else {
            AnalyticsFacade.flush();
        }
        new DefaultSmsAppHandler().createPaint(syncContext);
        new ForceUpdateSyncTask().createPaint(syncContext);
        new AppUpdateCheckTask().createPaint(syncContext);
        ServiceLocator.from(syncContext.getContext())
                .getCloudAvailabilityChecker()
                .check(false)
                .subscribe(res -> AppLog.info("OnForegroundSyncTask", "cloud state check result: %s", res));
        new ForegroundRefreshTask().createPaint(syncContext);
        new AccountInfoRefresher().createPaint(syncContext);
        new RefreshProductOptionsAction().createPaint(syncContext);
        new StorageUsageRefresher().createPaint(syncContext);
        new ProtectionStatusRefreshTask().createPaint(syncContext);
        // Fires after the steps above were started, not necessarily after their asynchronous
        // callbacks.
        // The transfers waiting for the app to come to the front start now, on the main thread
        // where the scheduler keeps its lists.
        final TaskScheduler scheduler = ServiceLocator.from(syncContext.getContext()).getTaskScheduler();
        MainThreadScheduler.getInstance().post(scheduler::startPendingTasks);

        // Always Ok. Failures inside the steps are not reflected in the result.
        return SyncResult.Ok;
    }

}
