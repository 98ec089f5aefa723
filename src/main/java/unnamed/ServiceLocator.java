package unnamed;

import android.content.Context;

import com.brirotix.app.App;
import com.brirotix.app.upgrades.AppUpgrades;

import java.util.concurrent.atomic.AtomicBoolean;

public class ServiceLocator {
    public final App app;
    public final InitFlag<InstallTracker> lazyInstallTracker;
    public final InitFlag<SyncManager> lazySyncManager;
    public final InitFlag<TaskScheduler> lazyTaskScheduler;
    public final InitFlag<ApiProvider> lazyApiProvider;
    public final InitFlag<DeviceInfo> lazyDeviceInfo;
    public final InitFlag<ProfileRepository> lazyProfileRepository;
    public final InitFlag<AnalyticsSender> lazyAnalyticsSender;
    public final InitFlag<CloudAvailabilityChecker> lazyAvailabilityChecker;
    public final InitFlag<LicenseIntegration> lazyLicenseIntegration;
    public final InitFlag<RemoteConfigManager> lazyRemoteConfigManager;
    public final InitFlag<NotificationController> lazyNotificationController = new InitFlag<>(NotificationController::new);
    public final InitFlag<SelectionFeedback> lazySelectionFeedback = new InitFlag<>(this::createSelectionFeedback);
    public final AtomicBoolean initStarted = new AtomicBoolean();
    public final AtomicBoolean initDone = new AtomicBoolean();
    public RuntimeException initError;

    public ServiceLocator(App app) {
        this.app = app;
        this.lazyInstallTracker = new InitFlag<>(this::createInstallTracker);
        this.lazySyncManager = new InitFlag<>(this::createSyncManager);
        this.lazyTaskScheduler = new InitFlag<>(this::createTaskScheduler);
        this.lazyApiProvider = new InitFlag<>(this::createApiProvider);
        this.lazyDeviceInfo = new InitFlag<>(DeviceInfo::new);
        this.lazyProfileRepository = new InitFlag<>(this::createProfileRepository);
        this.lazyAnalyticsSender = new InitFlag<>(this::createAnalyticsSender);
        this.lazyAvailabilityChecker = new InitFlag<>(this::createSyncTransport);
        this.lazyLicenseIntegration = new InitFlag<>(this::createMediaSyncer);
        this.lazyRemoteConfigManager = new InitFlag<>(this::createTaskRunner);
    }

    // Creates its value on first access, using double-checked locking.
    public static class InitFlag<T> {
        public final IntSupplier<T> factory;
        public volatile T value;

        public InitFlag(IntSupplier<T> factory) {
            this.factory = factory;
        }

        public T get() {
            var result = value;
            if (result == null) {
                synchronized (this) {
                    result = value;
                    if (result == null) {
                        result = factory.get();
                        value = result;
                    }
                }
            }
            return result;
        }
    }

    public static ServiceLocator from(Context context) {
        return ((App) context
                .getApplicationContext())
                .getAppComponent();
    }

    public static boolean isOnboarded(Context hostActivity) {
        var checker = from(hostActivity).getCloudAvailabilityChecker();
        return checker.getAvailability() == 1;
    }

    public ActivityFeatures getSettings() {
        var syncer = getSyncManager().getActiveSyncer();
        return syncer.getFeatures();
    }

    public NotificationController getNotificationController() {
        return lazyNotificationController.get();
    }

    public SelectionFeedback getSelectionFeedback() {
        return lazySelectionFeedback.get();
    }

    private SelectionFeedback createSelectionFeedback() {
        return new SelectionFeedback(app);
    }

    public ProfileRepository getProfileRepository() {
        return lazyProfileRepository.get();
    }

    public ApiProvider getApiProvider() {
        return lazyApiProvider.get();
    }

    public InstallTracker getInstallTracker() {
        return lazyInstallTracker.get();
    }

    public CloudAvailabilityChecker getCloudAvailabilityChecker() {
        return lazyAvailabilityChecker.get();
    }

    public Context getContext() {
        return app;
    }

    public final int getDeviceMode() {
        if (App.isAltBuild()) {
            return 0;
        } else if (App.isPrimaryBuild()) {
            return 1;
        }
        return 0;
    }

    public AnalyticsSender getAnalyticsSender() {
        return lazyAnalyticsSender.get();
    }

    private AnalyticsSender createAnalyticsSender() {
        if (App.isBetaBuild()) {
            return new AnalyticsStub();
        }

        try {
            Class<?> implClass = Class.forName("com.brirotix.indusanalytics.IndusAnalyticsSender");
            var constructor = implClass.getConstructor(Context.class);
            return (AnalyticsSender) constructor.newInstance(getContext());
        } catch (Exception e) {
            return new AnalyticsStub();
        }
    }

    public DeviceInfo getDeviceInfo() {
        return lazyDeviceInfo.get();
    }

    public LicenseIntegration getLicenseIntegration() {
        return lazyLicenseIntegration.get();
    }

    private CloudAvailabilityChecker createSyncTransport() {
        var db = getSyncManager().getReadableDatabase();
        var kv = new KeyValuesTableStore(db);
        return new CloudAvailabilityChecker(
                new CloudCacheStore(kv),
                new FileClock(),
                new CloudSessionClient(ApiProvider.getInstance().getUserService().client),
                VersionInfo.getVersionName(),
                getDeviceMode()
        );
    }

    public TaskScheduler getTaskScheduler() {
        return lazyTaskScheduler.get();
    }

    public RemoteConfigManager getRemoteConfigManager() {
        return lazyRemoteConfigManager.get();
    }

    private InstallTracker createInstallTracker() {
        ensureInitialized();
        return new InstallTracker(getContext());
    }

    public SyncManager getSyncManager() {
        return lazySyncManager.get();
    }

    private SyncManager createSyncManager() {
        ensureInitialized();
        return new SyncManager(getContext());
    }

    private TaskScheduler createTaskScheduler() {
        return new TaskScheduler(getSyncManager());
    }

    private ApiProvider createApiProvider() {
        return new ApiProvider(
                getContext(),
                getSyncManager(),
                getInstallTracker()
        );
    }

    private ProfileRepository createProfileRepository() {
        return new ProfileRepository(getContext());
    }

    private LicenseIntegration createMediaSyncer() {
        var db = getSyncManager().getReadableDatabase();
        var kv = new KeyValuesTableStore(db);

        var syncer = new LicenseIntegration(
                getContext(),
                new IntegrationCache(kv),
                new FileClock(),
                ApiProvider.getInstance().getIntegrationApi(),
                new LicenseIntegration.LicenseProvider() {
                    public LicenseManager manager = LicenseManager.getInstance();

                    @Override
                    public boolean isLicensed() {
                        return App.isBetaBuild() && manager.isLicensed();
                    }

                    @Override
                    public String getLicenseKey() {
                        return isLicensed() ? manager.getLicenseKey() : null;
                    }
                }
        );

        getApiProvider().bindAnalyticsUrl(syncer);

        return syncer;
    }

    private RemoteConfigManager createTaskRunner() {
        return new RemoteConfigManager(getContext());
    }

    private void showUpgradeToast(int result) {
        app.onAppUpgraded(result);
    }

    public final synchronized void ensureInitialized() {
        if (initStarted.compareAndSet(false, true)) {
            try {
                var result = AppUpgrades.upgrade(app);
                if (result != 0) {
                    MainThreadScheduler.getInstance().post(() -> showUpgradeToast(result));
                }
                initDone.set(true);
                app.getContentResolver().notifyChange(CollectionSortColumns.APP_STATE.uri, null);
            } catch (RuntimeException e) {
                initError = e;
            }
        }

        if (!initDone.get()) {
            throw initError;
        }
    }

    public boolean isInitialized() {
        return initDone.get();
    }
}
