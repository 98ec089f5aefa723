/*
 * Keeps per-user analytics state (a user id and four property maps: super, user, device and
 * location) plus a project profile, persists it through AnalyticsStorage, and forwards changes and
 * tracked events to the integrations the profile enables. The setter, identify, track and flush
 * methods hand their work to runOnAnalyticsThread, so state is read and changed on the handler's
 * thread. The first such task lazily loads stored state, creates enabled integrations, resyncs
 * them and may start a profile refresh. Incoming values pass through normalizeValue and
 * propertyFilter before merging, and valuesEqual decides whether a merge changed anything, which
 * gates persisting, logging and dispatch. Track calls made before InitGate is enabled are queued
 * and replayed only when flush runs.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.brirotix.app.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AnalyticsManager {
    /**
     * Minimum profile age before refreshProfileIfStale starts a refresh: 10,000 ms when the build
     * flag is on, 3,600,000 ms otherwise.
     */
    public static final long refreshIntervalMillis =
            App.buildFlags.isFeatureOne() ? TimeUnit.SECONDS.toMillis(10) : TimeUnit.HOURS.toMillis(1);
    /**
     * Control keys read by trackInternal to repeat an event or allow it without a user id;
     * propertyFilter strips them, so they never reach integrations or stored properties.
     */
    public static final Set<String> reservedPropertyKeys =
            Collections.unmodifiableSet(new HashSet<>(
                    Arrays.asList("__track_count", "__track_anonymous"))
            );


    public final Context context;
    /**
     * Defines the analytics thread: runOnAnalyticsThread runs work inline when already on this
     * handler's looper and posts it otherwise.
     */
    public final Handler handler;
    public AnalyticsStorage storage;

    /**
     * Guards initialize against running twice; runOnAnalyticsThread calls initialize before every
     * task, so after the first task it returns at once.
     */
    public boolean initialized;
    public ProjectSettings profile;
    public String userId;
    /**
     * Each merge method assigns a new map to these fields only when the merge result is a
     * different instance from the current one.
     */
    public PropertyMap<String, Object> superProperties;
    public PropertyMap<String, Object> userProperties;
    public PropertyMap<String, Object> deviceProperties;
    public PropertyMap<String, Object> locationProperties;
    /**
     * Instances by key, created only for keys enabled at creation time; entries are never removed,
     * so a key a later profile disables stays here and the dispatch methods recheck
     * isIntegrationEnabled.
     */
    public final HashMap<String,Integration> integrations = new HashMap<>();
    public final IntegrationRegistry integrationRegistry = new IntegrationRegistry();
    /**
     * True while a profile refresh task is running; set in refreshProfileIfStale and cleared
     * through clearRefreshing.
     */
    public final AtomicBoolean refreshing = new AtomicBoolean();
    /**
     * A concurrent queue because track adds to it from any thread while flushPendingTracks drains
     * it on the handler thread.
     */
    public Queue<Pair<String, PropertyMap<String, Object>>> pendingTracks = new ConcurrentLinkedQueue<>();

    public AnalyticsManager(Context context, Handler handler, String installId) {
        this.context = context;
        this.handler = handler;
        storage = new AnalyticsStorage(context, installId);
    }

    /**
     * Reads the stored count directly on the caller's thread from the sync manager's active
     * database; a missing value counts as 0.
     */
    public int getStoredCount() {
        Long countKey = SettingsStore.getLongValueOrNull(getDatabase(), 29L);
        return countKey != null ? countKey.intValue() : 0;
    }

    public void setProfile(ProjectSettings profile) {
        runOnAnalyticsThread(() -> applyProfile(profile));
    }

    public void setUserIdAsync(String userId) {
        runOnAnalyticsThread(() -> applyUserId(userId));
    }

    public void registerSuperProperties(PropertyMap<String, Object> properties) {
        runOnAnalyticsThread(() -> applySuperProperties(properties));
    }

    public void registerDeviceProperties(PropertyMap<String, Object> properties) {
        runOnAnalyticsThread(() -> applyDeviceProperties(properties));
    }

    public void updateLocationProperties(PropertyMap<String, Object> properties) {
        runOnAnalyticsThread(() -> applyLocationProperties(properties));
    }

    public void identify(PropertyMap<String, Object> properties) {
        runOnAnalyticsThread(() -> applyIdentify(properties));
    }

    /**
     * Before InitGate is enabled, events are queued instead of posted; they stay queued until
     * flush is called, so events tracked after the gate opens can be dispatched before older
     * queued ones.
     */
    public void track(String eventName, PropertyMap<String, Object> properties) {
        if (!InitGate.isEnabled()) {
            pendingTracks.add(new Pair<>(eventName, properties));
            return;
        }
        runOnAnalyticsThread(() -> applyTrack(eventName, properties));
    }

    public void flush() {
        runOnAnalyticsThread(this::flushPendingTracks);
    }

    public void updateStoredValue(int value) {
        SettingsStore.setLongValue(getDatabase(), 29L, value);
    }

    public void clearRefreshing() {
        refreshing.set(false);
    }

    private void applyProfile(ProjectSettings profile) {
        storeProfile(profile);
    }

    private void applyUserId(String userId) {
        applyUserIdChange(userId);
    }

    private void applySuperProperties(PropertyMap<String, Object> properties) {
        mergeSuperProperties(properties);
    }

    private void applyLocationProperties(PropertyMap<String, Object> properties) {
        mergeLocationProperties(properties);
    }

    private void applyIdentify(PropertyMap<String, Object> properties) {
        applyIdentifyProperties(properties);
    }

    private void applyDeviceProperties(PropertyMap<String, Object> properties) {
        mergeDeviceProperties(properties);
    }

    /**
     * Each entry is removed only after trackInternal returns, so if trackInternal throws (for
     * example on a non-integer __track_count) that entry and the ones after it stay queued.
     */
    private void flushPendingTracks() {
        Iterator<Pair<String, PropertyMap<String, Object>>> pendingIterator = pendingTracks.iterator();
        while (pendingIterator.hasNext()) {
            Pair<String, PropertyMap<String, Object>> pending = pendingIterator.next();
            trackInternal(pending.first, pending.second);
            pendingIterator.remove();
        }
    }


    private void applyTrack(String eventName, PropertyMap<String, Object> properties) {
        trackInternal(eventName, properties);
    }

    /**
     * Wraps posted work so a RuntimeException thrown on the handler thread can show where the work
     * was posted from, not only the looper's stack.
     */
    public static class StackTracingRunnable implements Runnable {
        public final Runnable runnable;
        public final Throwable creationStack;

        public StackTracingRunnable(Runnable runnable) {
            this.runnable = runnable;
            creationStack = captureStack();
        }

        /**
         * The stack is captured only when the build flag is on; otherwise no Throwable is created
         * and exceptions pass through unchanged.
         */
        public static Throwable captureStack() {
            return App.buildFlags.isFeatureOne() ? new Throwable() : null;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                rethrowWithStack(e, creationStack);
            }
        }

        /**
         * The original exception is kept as the cause while the wrapper carries the posting site's
         * stack, so a crash report shows both; with no captured stack the original is rethrown as
         * is.
         */
        public static void rethrowWithStack(RuntimeException cause, Throwable creationStack) {
            RuntimeException exception = cause;

            if (creationStack != null) {
                exception = new RuntimeException(exception);
                exception.setStackTrace(creationStack.getStackTrace());
            }

            throw exception;
        }
    }

    private void initThenRun(Runnable runnable) {
        initialize();
        runnable.run();
    }

    /**
     * On the handler's own looper the work runs synchronously, so the caller sees its change
     * applied before this returns; from any other thread the work runs later and this returns at
     * once.
     */
    public final void runOnAnalyticsThread(Runnable runnable) {
        Runnable toRun;
        if (handler.getLooper() == Looper.myLooper()) {
            // Already on the handler thread; skip posting and just run block
            initialize();
            runnable.run();
        } else {
            // Post work to the handler thread, keeping the caller's stack in debug builds
            toRun = new StackTracingRunnable(() -> initThenRun(runnable));
            handler.post(toRun);
        }
    }

    /**
     * initialized is set before the loading steps, so a re-entrant call from within them returns
     * immediately instead of loading twice.
     */
    public final void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        // The profile loaded here is what initIntegrations reads below, so the stored profile
        // decides which integrations are created at startup.
        userId = storage.loadUserId();
        superProperties = storage.loadSuperProperties();
        userProperties = storage.loadUserProperties();
        deviceProperties = storage.loadDeviceProperties();
        locationProperties = storage.loadLocationProperties();
        profile = storage.loadProfile();

        initIntegrations();
        resetAndSync();

        refreshProfileIfStale();
    }

    public final void resetAndSync() {
        // A result of 0 from checkVersion skips the resync entirely; any other value resets every
        // integration and replays stored state to it.
        int analyticsUserDeletedVersion = storage.checkVersion(331610);
        boolean hasUserId = !NullSafeStrings.isEmpty(userId);

        if (analyticsUserDeletedVersion == 0) {
            return;
        }

        // Super properties are re-sent even for anonymous users, while the user id and user
        // properties are replayed only when a user id is stored.
        for (String key: integrations.keySet()) {
            dispatchReset(key);

            if (hasUserId) {
                dispatchSetUserId(key, userId);
                dispatchIdentifySet(key, userProperties);
            }
            dispatchRegisterSuperProperties(key);
        }
    }

    public final void applyUserIdChange(String userId) {
        String oldUserId;

        // A null or empty id returns without change, so this method cannot clear the current user.
        if (NullSafeStrings.isEmpty(userId)) {
            return;
        }

        // if setting userId to existing userId, this avoids resetting attributes
        if (NullSafeStrings.areEqual(this.userId, userId)) {
            return;
        }
        oldUserId = this.userId;
        this.userId = userId;

        // a new user starts with empty cached attributes
        superProperties = PropertyMap.empty();
        userProperties = PropertyMap.empty();
        deviceProperties = PropertyMap.empty();
        locationProperties = PropertyMap.empty();
        // The id and the emptied maps are persisted before integrations are notified, so a restart
        // after this point loads the new user with no old attributes.
        storage.saveUserId(this.userId);
        storage.saveSuperProperties(superProperties);
        storage.saveUserProperties(userProperties);
        storage.saveDeviceProperties(deviceProperties);
        storage.saveLocationProperties(locationProperties);

        AppLog.info("AnalyticsManager", "setUserId userId=%s previousUserId=%s", userId, oldUserId);
        // Each integration is reset before it receives the new id; super properties are not
        // re-sent here because all maps are now empty.
        for (String key: integrations.keySet()) {
            dispatchReset(key);
            dispatchSetUserId(key, userId);
        }
    }

    /**
     * An existing instance is kept; if the registry returns null the key is logged and left
     * absent, and later dispatches for it only warn.
     */
    public final void initIntegration(String key) {
        Integration integration = integrations.get(key);

        if (integration != null) {
            AppLog.debug("AnalyticsManager", "integration %s already initialized", key);
            return;
        }
        integration = integrationRegistry.create(context, key);
        if (integration == null) {
            AppLog.warn("AnalyticsManager", "integration %s is enabled, but no instance was provided", key);
            return;
        }
        integrations.put(key, integration);
    }

    /**
     * Only keys the registry knows are considered; a profile entry for any other key has no effect
     * here.
     */
    public final void initIntegrations() {
        for (String key: integrationRegistry.getKeys()) {
            boolean enabled = isIntegrationEnabled(profile, key);
            AppLog.info("AnalyticsManager", "init integration=%s enabled=%s", key, enabled);
            if (enabled) {
                initIntegration(key);
            }
        }
    }

    /**
     * Looked up on every call, so it follows whichever database the sync manager currently reports
     * as active.
     */
    public final SQLiteDatabase getDatabase() {
        return ServiceLocator.from(context).getSyncManager().getActiveDatabase();
    }

    /**
     * Only integrations switching from disabled to enabled are created and reset; switching to
     * disabled only logs, and the instance stays in integrations. A null old profile counts every
     * key as enabled, so when there was no previous profile no key counts as newly enabled here.
     */
    public final void storeProfile(ProjectSettings profile) {
        ProjectSettings oldProfile = this.profile;

        this.profile = profile;

        AppLog.debug("AnalyticsManager", "received analytics profile: %s", JsonUtils.toJson(profile));

        for (String key : integrationRegistry.getKeys()) {
            boolean oldEnabled = isIntegrationEnabled(oldProfile, key);
            boolean newEnabled = isIntegrationEnabled(profile, key);

            if (newEnabled && !oldEnabled) {
                AppLog.info("AnalyticsManager", "integration %s become enabled with new profile", key);
                initIntegration(key);
                // if user is identified, we need to sync with the integration
                dispatchReset(key);
                // Unlike resetAndSync, super properties are pushed here only for an identified
                // user.
                if (!NullSafeStrings.isEmpty(userId)) {
                    dispatchSetUserId(key, userId);
                    dispatchIdentifySet(key, userProperties);
                    dispatchRegisterSuperProperties(key);
                }
            } else if (!newEnabled && oldEnabled) {
                AppLog.info("AnalyticsManager", "integration %s was disabled with new profile", key);
            }
        }

        storage.saveProfile(profile);
    }

    /**
     * Values are normalized, then nulls and reserved keys dropped, so a value cannot be cleared
     * this way: {"plan": ""} normalizes to a null value, is filtered out, and the stored plan
     * stays as it was.
     */
    public final void mergeSuperProperties(PropertyMap<String, Object> replaceValues) {
        PropertyMap<String, Object> newSuperProperties;

        PropertyMap<String, Object> filteredValues =
                replaceValues.mapValues(valueNormalizer).
                        filter(propertyFilter);

        newSuperProperties = superProperties.merge(filteredValues, valueEquality);
        // Identity comparison: the code treats merge returning the same instance as "no value
        // differs under valueEquality", which skips logging, saving and dispatch.
        if (newSuperProperties == superProperties) {
            return;
        }
        
        AppLog.info("AnalyticsManager", "register super properties: %s", AppLog.toLoggable(replaceValues));
        logPropertyChanges("super", superProperties, newSuperProperties);
        superProperties = newSuperProperties;
        storage.saveSuperProperties(superProperties);
        AppLog.debug("AnalyticsManager", "all super properties: %s", AppLog.toLoggable(superProperties));

        // push the updated properties to every integration
        for (String key: integrations.keySet()) {
            dispatchRegisterSuperProperties(key);
        }
    }

    /**
     * Location changes are pushed with dispatchRegisterSuperProperties, which sends all four maps
     * together, so integrations receive location data alongside super properties.
     */
    public final void mergeLocationProperties(PropertyMap<String, Object> replaceValues) {
        PropertyMap<String, Object> newLocationProperties;

        PropertyMap<String, Object> filteredValues =
                replaceValues.mapValues(valueNormalizer).
                        filter(propertyFilter);

        newLocationProperties = locationProperties.merge(filteredValues, valueEquality);
        if (newLocationProperties == locationProperties) {
            return;
        }

        AppLog.info("AnalyticsManager", "update location properties: %s", AppLog.toLoggable(replaceValues));
        logPropertyChanges("location", locationProperties, newLocationProperties);
        locationProperties = newLocationProperties;
        storage.saveLocationProperties(locationProperties);
        AppLog.debug("AnalyticsManager", "all location properties: %s", AppLog.toLoggable(locationProperties));

        // push the updated properties to every integration
        for (String key: integrations.keySet()) {
            dispatchRegisterSuperProperties(key);
        }
    }

    /**
     * Same normalize, filter, merge and dispatch sequence as mergeSuperProperties, applied to the
     * device map.
     */
    public final void mergeDeviceProperties(PropertyMap<String, Object> replaceValues) {
        PropertyMap<String, Object> newDeviceProperties;

        PropertyMap<String, Object> filteredValues =
                replaceValues.mapValues(valueNormalizer).
                        filter(propertyFilter);

        newDeviceProperties = deviceProperties.merge(filteredValues, valueEquality);
        if (newDeviceProperties == deviceProperties) {
            return;
        }

        AppLog.info("AnalyticsManager", "register device properties: %s", AppLog.toLoggable(replaceValues));
        logPropertyChanges("device", deviceProperties, newDeviceProperties);
        deviceProperties = newDeviceProperties;
        storage.saveDeviceProperties(deviceProperties);
        AppLog.debug("AnalyticsManager", "all device properties: %s", AppLog.toLoggable(deviceProperties));

        // push the updated properties to every integration
        for (String key: integrations.keySet()) {
            dispatchRegisterSuperProperties(key);
        }
    }

    /**
     * Expects values already normalized and filtered, as applyIdentifyProperties passes them;
     * integrations receive the whole input map, not only the entries that changed, and the return
     * value tells the caller whether anything changed.
     */
    public final boolean mergeUserProperties(PropertyMap<String, Object> replaceValues) {
        PropertyMap<String, Object> newUserProperties;

        newUserProperties = userProperties.merge(replaceValues, valueEquality);
        if (newUserProperties == userProperties) {
            return false;
        }
        userProperties = newUserProperties;
        storage.saveUserProperties(userProperties);
        AppLog.info("AnalyticsManager", "identify set=%s", AppLog.toLoggable(replaceValues));
        for (String key: integrations.keySet()) {
            dispatchIdentifySet(key, replaceValues);
        }

        return true;
    }

    /**
     * The parameter shadows the field; the keys to drop come from PropertyMap.keysToRemove over
     * the requested map and the current user properties, and an empty result means nothing is
     * saved or dispatched.
     */
    public final boolean unsetUserProperties(PropertyMap<String, Object> userProperties) {
        List<String> removedPropertyKeys =
                PropertyMap.keysToRemove(userProperties, this.userProperties);
        PropertyMap<String, Object> newUserProperties;

        if (removedPropertyKeys.size() == 0) {
            return false;
        }

        this.userProperties = newUserProperties =
                this.userProperties.withoutKeys(removedPropertyKeys);
        storage.saveUserProperties(newUserProperties);

        AppLog.info("AnalyticsManager", "identify unset=%s", AppLog.toLoggable(removedPropertyKeys));
        for (String key: integrations.keySet()) {
            // Every integration gets a read-only view of the same key list.
            dispatchIdentifyUnset(key, Collections.unmodifiableList(removedPropertyKeys));
        }

        return true;
    }

    /**
     * Null values in the raw input mark keys to unset, and the rest are set after normalization;
     * an empty string is neither, since it normalizes to null and is dropped from the set map but
     * was not null in the raw input. Example: {"a": 1, "b": null, "c": ""} sets a, unsets b and
     * ignores c.
     */
    public final void applyIdentifyProperties(PropertyMap<String, Object> properties) {
        if (NullSafeStrings.isEmpty(userId)) {
            AppLog.debug("AnalyticsManager", "skipped anonymous identify: properties=%s", AppLog.toLoggable(properties));
            return;
        }

        AppLog.info("AnalyticsManager", "identify properties=%s", AppLog.toLoggable(properties));

        PropertyMap<String, Object> oldUserProperties = userProperties;
        boolean dirty;

        PropertyMap<String, Object> setProperties =
                properties.
                        mapValues(valueNormalizer).
                        filter(propertyFilter);

        PropertyMap<String, Object> unsetProperties =
                properties.
                        filter((key, value) -> value == null);

        dirty = mergeUserProperties(setProperties);
        // The compound assignment keeps unsetUserProperties running even when the merge already
        // changed something.
        dirty |= unsetUserProperties(unsetProperties);

        if (dirty) {
            // Diffs against the snapshot taken before both steps, so sets and unsets appear in one
            // log pass.
            logPropertyChanges("user", oldUserProperties, userProperties);

            AppLog.debug("AnalyticsManager", "all user properties: %s", AppLog.toLoggable(userProperties));
        }
    }

    public final void dispatchSetUserId(String key, String userId) {
        boolean enabled = isIntegrationEnabled(profile, key);

        AppLog.debug("AnalyticsManager", "dispatchSetUserId: integration=%s enabled=%s", key, enabled);

        if (!enabled) {
            return;
        }
        Integration integration = integrations.get(key);
        if (integration != null) {
            integration.setUserId(userId);
        } else {
            AppLog.warn("AnalyticsManager", "dispatchSetUserId: no integration instance for key %s", key);
        }
    }

    /**
     * Empty property maps are not forwarded, so integrations only see identify calls that carry
     * values.
     */
    public final void dispatchIdentifySet(String key, PropertyMap<String, Object> properties) {
        boolean enabled = isIntegrationEnabled(profile, key);

        AppLog.debug("AnalyticsManager", "dispatchIdentifySet: integration=%s enabled=%s count=%s",
                key, enabled, properties.size());

        if (!enabled || properties.size() == 0) {
            return;
        }
        Integration integration = integrations.get(key);
        if (integration != null) {
            integration.identify(properties.asMap());
        } else {
            AppLog.warn("AnalyticsManager", "dispatchIdentifySet: no integration instance for key %s", key);
        }
    }

    /**
     * integration.unset receives the removed keys together with the current user id and the user
     * properties as they stand after removal.
     */
    public final void dispatchIdentifyUnset(String key, List<String> properties) {
        boolean enabled = isIntegrationEnabled(profile, key);

        AppLog.debug("AnalyticsManager", "dispatchIdentifyUnset: integration=%s enabled=%s size=%s",
                key, enabled, properties.size());

        if (!enabled || properties.size() == 0) {
            return;
        }
        Integration integration = integrations.get(key);
        if (integration != null) {
            integration.unset(properties, userId, this.userProperties.asMap());
        } else {
            AppLog.warn("AnalyticsManager", "dispatchIdentifyUnset: no integration instance for key %s", key);
        }
    }

    /**
     * Unlike the other dispatch methods, reset does not check isIntegrationEnabled, so an instance
     * that a later profile disabled is still reset.
     */
    public final void dispatchReset(String key) {
        AppLog.debug("AnalyticsManager", "dispatch reset: integration=%s", key);
        Integration integration = integrations.get(key);
        if (integration != null) {
            integration.reset();
        } else {
            AppLog.warn("AnalyticsManager", "dispatch reset: no integration instance for key %s", key);
        }
    }

    /**
     * Sends the four property maps as separate arguments, not one merged map, using their current
     * field values.
     */
    public final void dispatchRegisterSuperProperties(String key) {
        boolean enabled = isIntegrationEnabled(profile, key);

        AppLog.debug("AnalyticsManager", "dispatchRegisterSuperProperties: integration=%s enabled=%s",
                key, enabled);

        if (!enabled) {
            return;
        }
        Integration integration = integrations.get(key);
        if (integration != null) {
            integration.registerSuperProperties(
                    superProperties.asMap(),
                    deviceProperties.asMap(),
                    userProperties.asMap(),
                    locationProperties.asMap());
        } else {
            AppLog.warn("AnalyticsManager", "dispatchRegisterSuperProperties: no integration instance for key %s", key);
        }
    }

    /**
     * Control keys must be Integer and Boolean when present; any other type throws
     * IllegalArgumentException, which on a posted task is rethrown through StackTracingRunnable.
     * Count defaults to 1 and anonymous to false. Example: {"__track_count": 3} for an identified
     * user calls track three times on each allowed integration; a count of 0 or less calls it
     * none.
     */
    public final void trackInternal(String eventName, PropertyMap<String, Object> properties) {
        final Object countObj = properties.get("__track_count");
        int count = 1;
        Object anonymousObj;
        boolean anonymous;
        PropertyMap<String, Object> mergedProperties;

        if (countObj != null && !(countObj instanceof Integer)) {
            throw new IllegalArgumentException("track count is not an integer: " + countObj);
        }

        anonymousObj = properties.get("__track_anonymous");

        if (anonymousObj != null && !(anonymousObj instanceof Boolean)) {
            throw new IllegalArgumentException("track anonymous is not a boolean: " + anonymousObj);
        }

        count = countObj != null ? (int) countObj : 1;
        anonymous = anonymousObj != null ? (boolean) anonymousObj : false;

        // Without a user id, only events flagged anonymous are dispatched.
        if (NullSafeStrings.isEmpty(userId) && !anonymous) {
            AppLog.debug("AnalyticsManager", "skipped anonymous event: '%s' properties=%s",
                    eventName, AppLog.toLoggable(properties));
            return;
        }

        AppLog.info("AnalyticsManager", "track '%s' properties=%s", eventName, AppLog.toLoggable(properties));

        // Normalizing and filtering here also strips the two control keys before the properties
        // reach any integration.
        properties =
                properties.
                        mapValues(valueNormalizer).
                        filter(propertyFilter);

        // the merged view is only logged; integrations receive each property set separately
        mergedProperties =
                userProperties
                        .plus(superProperties)
                        .plus(properties);

        AppLog.debug("AnalyticsManager", "track '%s' count=%d anonymous=%s mergedProperties=%s",
                eventName, count, anonymous, AppLog.toLoggable(mergedProperties));

        for (String key: integrations.keySet()) {
            dispatchTrack(key, eventName, properties, count);
        }
    }

    /**
     * Returns early only for a disabled integration; an event blocked by the profile's
     * disabled-event rules skips integration.track but still reaches the screen update below.
     */
    public final void dispatchTrack(String key, String eventName,
                               PropertyMap<String, Object> properties,
                               int count) {
        boolean enabled;

        boolean integrationEnabled = isIntegrationEnabled(profile, key);
        // check against events disabled by the profile
        enabled = integrationEnabled && isEventDisabled(profile, eventName, properties, key);

        AppLog.debug("AnalyticsManager", "dispatchTrack: integration=%s enabled=%s count=%d",
                key, enabled, count);

        if (!integrationEnabled) {
            return;
        }

        Integration integration = integrations.get(key);

        if (enabled) {
            if (integration != null) {
                for (int i = 0; i < count; i++) {
                    integration.track(eventName, userId,
                            properties.asMap(),
                            superProperties.asMap(),
                            userProperties.asMap(),
                            deviceProperties.asMap(),
                            locationProperties.asMap());
                }
            } else {
                AppLog.warn("AnalyticsManager", "dispatchTrack: no integration instance for key %s", key);
                return;
            }
        }

        // Browse events set the integration's current screen from the normalized "Screen"
        // property, even when the event itself is blocked for this integration.
        if (eventName.equals("App - Browse")) {
            integration.setScreen((String) properties.get("Screen"));
        }
    }

    /**
     * Example with the 1-hour interval: a profile received 2 hours ago has age 7,200,000 ms, above
     * 3,600,000, so a refresh starts; a receive time in the future gives a negative age and also
     * refreshes. compareAndSet lets only one refresh task start until clearRefreshing is called.
     */
    public void refreshProfileIfStale() {
        long now = System.currentTimeMillis();
        long profileAge = profile != null ? profile.receivedOn : 0;

        // a profile without a receive time always counts as stale
        profileAge = profileAge == 0 ? -1 : now - profileAge;

        if (profileAge > refreshIntervalMillis || profileAge < 0) {
            if (refreshing.compareAndSet(false, true)) {
                AppLog.info("AnalyticsManager", "refreshing profile: %d ms since last refresh", profileAge);
                // Runs on the shared AsyncTask thread pool, off the analytics handler thread.
                new ProfileRefreshTask(context, this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Only an explicit false in the integration's config disables it; a null profile, no
     * integration map, no entry for the key or a null flag all mean enabled.
     */
    public static boolean isIntegrationEnabled(
            ProjectSettings profile,
            String integration) {
        ProjectSettings.IntegrationConfig config;
        Boolean enabled = null;

        if (profile != null && profile.integrations != null &&
                (config = profile.integrations.get(integration)) != null) {
            enabled = config.enabled;
        }
        if (enabled == null) {
            enabled = true;
        }

        return enabled;
    }

    // returns false when the profile disables this event for the integration
    public static boolean isEventDisabled(
            ProjectSettings profile,
            String eventName,
            PropertyMap<String, Object> properties,
            String integration) {
        // Rules are checked in order: a rule's non-null event, action and screen must equal the
        // event name and its "Action" and "Screen" properties, and null fields match anything. A
        // matching rule with no integrations list blocks the event everywhere; with a list it
        // blocks only the listed integrations, and otherwise checking moves on. Example: a rule
        // with only event "X" returns false for "X" on every integration.
        if (profile == null || profile.disabledEvents == null) {
            return true;
        }
        // Values are compared with equals, so a rule string matches only a property that is an
        // equal String.
        Object action = properties.get("Action");
        Object screen = properties.get("Screen");

        for (ProjectSettings.DisabledEvent disabledEvent: profile.disabledEvents) {
            if (disabledEvent == null) continue;

            if (disabledEvent.event != null && !disabledEvent.event.equals(eventName)) continue;

            if (disabledEvent.action != null && !disabledEvent.action.equals(action)) continue;

            if (disabledEvent.screen != null && !disabledEvent.screen.equals(screen)) continue;

            if (disabledEvent.integrations != null) {
                for (String disabledIntegration: disabledEvent.integrations) {
                    if (disabledIntegration != null &&
                            disabledIntegration.equals(integration)) {
                        return false;
                    }
                }
                continue;
            }

            return false;
        }

        return true;
    }

    /**
     * The first pass logs keys added or changed under valueEquality; the second logs keys whose
     * new value is missing or null. Nothing here changes state.
     */
    public final void logPropertyChanges(
            String typeName,
            PropertyMap<String, Object> oldProperties,
            PropertyMap<String, Object> newProperties) {
        String key;
        Object value;
        Object oldValue;

        for (int i = 0; i < newProperties.size(); i++) {
            key = newProperties.keyAt(i);
            value = newProperties.valueAt(i);
            oldValue = oldProperties.get(key);

            if (valueEquality.test(oldValue, value)) {
                continue;
            }
            AppLog.info("AnalyticsManager", "%s property '%s' changed from %s to %s",
                    typeName, key, AppLog.toLoggable(oldValue), AppLog.toLoggable(value));
        }
        for (int i = 0; i < oldProperties.size(); i++) {
            key = oldProperties.keyAt(i);
            value = oldProperties.valueAt(i);

            if (newProperties.get(key) != null) {
                continue;
            }
            AppLog.info("AnalyticsManager", "%s property '%s' was changed from %s to null",
                    typeName, key, AppLog.toLoggable(value));
        }
    }

    public static final BitmapTransformation<Object, Object> valueNormalizer =
            AnalyticsManager::normalizeValue;

    public static final PairPredicate<Object, Object> valueEquality =
            AnalyticsManager::valuesEqual;

    /**
     * Runs after valueNormalizer, so besides nulls and reserved keys it also drops empty strings
     * and lists that normalized to null.
     */
    public static final PairPredicate<String, Object> propertyFilter =
            (key, value) -> value != null && !reservedPropertyKeys.contains(key);

    /**
     * Keeps null, numbers and booleans; turns an empty string into null, a Date into a string via
     * DateFormats, a list into strings of its non-null items, and anything else into its toString.
     * Example: [1, null, "a"] becomes ["1", "a"], and [null] becomes null, which propertyFilter
     * then drops.
     */
    public static Object normalizeValue(Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean) {
            return value;
        } else if (value instanceof String) {
            return ((String) value).length() == 0 ? null : value;
        } else if (value instanceof Date) {
            return DateFormats.getInstance().format((Date) value);
        } else if (value instanceof List) {
            List<Object> list = (List<Object>) value;
            List<String> newValue = new ArrayList<>();

            for (Object item: list) {
                if (item != null) {
                    newValue.add(String.valueOf(item));
                }
            }
            return newValue.size() == 0 ? null : newValue;
        } else {
            return value.toString();
        }
    }

    /**
     * Integer-like numbers compare by long value and all other number pairs by double, so Integer
     * 5 equals Long 5 and also Double 5.0; Double.compare treats NaN as equal to itself and 0.0 as
     * different from -0.0. Lists compare element by element with this same method.
     */
    public static boolean valuesEqual(Object a, Object b) {
        if (a == b) {
            return true;
        }
        else if (a == null || b == null) {
            return false;
        }
        else if (a instanceof Number && b instanceof Number) {
            Number aNum = (Number) a;
            Number bNum = (Number) b;

            if (isIntegerLike(aNum) && isIntegerLike(bNum)) {
                return aNum.longValue() == bNum.longValue();
            } else {
                return Double.compare(aNum.doubleValue(), bNum.doubleValue()) == 0;
            }
        }
        else if (a instanceof List && b instanceof List) {
            List<Object> aList = (List<Object>) a;
            List<Object> bList = (List<Object>) b;
            int aSize = aList.size();
            int bSize = bList.size();

            if (aSize != bSize) {
                return false;
            }
            for (int i = 0; i < aSize; i++) {
                if (!valuesEqual(aList.get(i), bList.get(i))) {
                    return false;
                }
            }
            return true;
        } else {
            return a.equals(b);
        }
    }

    /**
     * Other Number types, such as BigInteger or BigDecimal, fall back to the double comparison in
     * valuesEqual.
     */
    public static boolean isIntegerLike(Number num) {
        return num instanceof Long || num instanceof Integer || num instanceof Short || num instanceof Byte;
    }
}
