/*
 * Keeps the current ads configuration: the last AdConfigResponse, a map of AdUnitConfig entries by
 * unit id, and some timing values. loadCachedConfig runs once per instance. It restores the JSON
 * copy held in storage, then calls refreshIfNeeded. refreshIfNeeded starts a RefreshAdScheduleTask
 * on the AsyncTask thread pool when forced, when no response is held, or when the held one is an
 * hour old or dated in the future. Both loadCachedConfig and applyConfig go through storeAndApply.
 * It records the response, writes it to storage unless it came from there, clears units and
 * timings, then passes this instance to response.applySchedule.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.SparseLongArray;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Ads configuration, cached in storage and refreshed when older than an hour.
 */
public final class AdsConfig {
    public static final long REFRESH_INTERVAL = TimeUnit.HOURS.toMillis(1);
    public final InstallTracker installTracker;

    public final AppComponent context;
    public final RandomAccessStore storage;
    public final Map<String, AdUnitConfig> units;
    /**
     * Becomes true on the first storeAndApply call, whether that response came from cache or not.
     */
    public final AtomicBoolean initialized = new AtomicBoolean();
    /**
     * Lets loadCachedConfig do its work only once. storeAndApply also sets it, so after any
     * response has been applied a later loadCachedConfig does nothing.
     */
    public final AtomicBoolean attempted = new AtomicBoolean();

    public AdConfigResponse response;
    public AdOverride adOverride;
    public long cacheAgeMillis;
    public long refreshAgeMillis;
    public long expiryMillis;
    public long serverTime;
    public SparseLongArray stamps = new SparseLongArray();
    public int batchSize = 10;

    public AdsConfig(AppComponent context, RandomAccessStore storage) {
        this.context = context;
        this.storage = storage;
        units = new HashMap<>();
        installTracker = InstallTracker.getInstance(context.getContext());
    }

    /**
     * With no response, lastRefresh is 0, so d is the whole epoch time and a refresh starts.
     * Example: receivedOn 30 minutes ago gives d = 1,800,000 ms, under the 3,600,000 ms interval,
     * so nothing runs unless forced. A negative d, as after the clock is set back, also refreshes.
     */
    public synchronized void refreshIfNeeded(boolean force) {
        long lastRefresh = response == null ? 0 : response.receivedOn;
        long now = System.currentTimeMillis();
        long d = now - lastRefresh;
        boolean doRefresh = force || (d < 0) || d >= REFRESH_INTERVAL;
        AppLog.info("AdsConfig", "ads: checkRefresh: previous refresh was %s ago; force=%s doRefresh=%s", MediaFormatter.formatDuration(d), force, doRefresh);
        if (doRefresh) {
            new RefreshAdScheduleTask(context, this, force)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Counts whole days, truncated: an install 47 hours ago gives 1.
     */
    public Integer daysSinceInstall() {
        long now = System.currentTimeMillis();
        long t = installTracker.getInstallTime();
        return (int) TimeUnit.DAYS.convert(now - t, TimeUnit.MILLISECONDS);
    }

    public int getBatchSize() {
        return batchSize;
    }

    public synchronized long getCacheAgeMillis() {
        return cacheAgeMillis;
    }

    public synchronized SparseLongArray getStamps() {
        return stamps;
    }

    public AdOverride getAdOverride() {
        return adOverride;
    }

    public synchronized long getRefreshAgeMillis() {
        return refreshAgeMillis;
    }

    public long getServerTime() {
        return serverTime;
    }

    public synchronized AdUnitConfig getUnit(String unitId) {
        return unitId == null ? null : units.get(unitId);
    }

    public int getUnitCount() {
        return units.size();
    }

    public synchronized void loadCachedConfig() {
        if (attempted.compareAndSet(false, true)) {
            String serialized = storage.getName();
            if (serialized != null) {
                AdConfigResponse cached = JsonUtils.fromJson(serialized, AdConfigResponse.class);
                if (cached != null) {
                    storeAndApply(cached, true);
                }
            }
            // Runs whether or not a cached copy was found. With a cached copy, it refreshes only
            // if that copy's receivedOn is an hour old or more.
            refreshIfNeeded(false);
        }
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    public boolean isStale() {
        return response == null || response.isWifiRequired();
    }

    public void applyConfig(AdConfigResponse response) {
        storeAndApply(response, false);
    }

    public final synchronized void storeAndApply(AdConfigResponse response, boolean fromCache) {
        attempted.set(true);

        this.response = response;
        // compareAndSet runs before the fromCache test. If the first response applied came from
        // cache, the flag is already set, and no later live response tracks the event.
        if (initialized.compareAndSet(false, true) && !fromCache) {
            context.getFeatures().trackEvent("GalleryAppForeground");
        }
        if (!fromCache) {
            // Only responses not read from storage are written back, so a cached load does not
            // rewrite the same JSON.
            storage.setName(JsonUtils.toJson(response));
        }

        // Clearing first means units and timings from an earlier response do not carry over into
        // the new schedule.
        resetUnits();
        response.applySchedule(this);
    }

    public final synchronized void resetUnits() {
        units.clear();
        cacheAgeMillis = 0;
        refreshAgeMillis = 0;
        expiryMillis = 0;
    }

    /**
     * Adds or replaces units by key without clearing the map, and a negative timing keeps the
     * current value. Example: mergeUnits(m, -1, 5000, -1) sets only refreshAgeMillis. If putAll
     * throws IllegalArgumentException, the error is logged and no timing changes.
     */
    public void mergeUnits(Map<String, AdUnitConfig> units, long cacheAgeMillis, long refreshAgeMillis, long expiry) {
        try {
            this.units.putAll(units);
            if (cacheAgeMillis >= 0) {
                this.cacheAgeMillis = cacheAgeMillis;
            }
            if (refreshAgeMillis >= 0) {
                this.refreshAgeMillis = refreshAgeMillis;
            }
            if (expiry >= 0) {
                this.expiryMillis = expiry;
            }
        } catch (IllegalArgumentException e) {
            AppLog.error("AdsConfig", e.getMessage());
        }
    }

    /**
     * The override always names the MOPUB network; only forceRefresh and source vary.
     */
    public void setOverride(String source, boolean forceRefresh) {
        adOverride = new AdOverride();
        adOverride.network = AdNetworkType.MOPUB;
        adOverride.forceRefresh = forceRefresh;
        adOverride.source = source;
    }

    public void setBatchSize(int n) {
        batchSize = n;
    }

    public void setStamps(SparseLongArray stamps) {
        this.stamps = stamps;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Immutable per-unit settings; create fills in MOPUB as the network.
     */
    public static class AdUnitConfig {
        public final AdNetworkType network;
        public final AdType format;
        public final String adUnitId;
        public final boolean enabled;

        public AdUnitConfig(AdNetworkType network, AdType format, String adUnitId, boolean enabled) {
            this.network = network;
            this.format = format;
            this.adUnitId = adUnitId;
            this.enabled = enabled;
        }

        public static AdUnitConfig create(AdType format, String adUnitId, boolean enabled) {
            return new AdUnitConfig(AdNetworkType.MOPUB, format, adUnitId, enabled);
        }
    }

    public static class AdOverride {
        public AdNetworkType network;
        public boolean forceRefresh;
        public String source;
    }
}
