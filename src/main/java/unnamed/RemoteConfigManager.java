/*
 * Wraps Firebase Remote Config. Its defaults are the locally resolved values of every
 * OnboardingStringKey, fetched values are activated only after a successful fetch, and values are
 * read by key. fetch and fetchCompletable both go through fetchInternal, which picks the cache
 * expiry and routes completion through onFetchComplete before any caller callback.
 * fetchCompletable turns that callback into completion or an error of the Completable.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.brirotix.app.App;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RemoteConfigManager {

	/**
	 * 600 seconds; beta builds use 10 seconds instead.
	 */
	public static final int CACHE_EXPIRATION_SECONDS = (int) TimeUnit.MINUTES.toSeconds(10);

	public final FirebaseRemoteConfig remoteConfig;

	public RemoteConfigManager(Context context) {
		remoteConfig = FirebaseRemoteConfig.getInstance();
		// The defaults let getString and getBoolean return the local value for a key before any
		// fetched value has been activated.
		remoteConfig.setDefaultsAsync(buildDefaults(context));
		// The settings are built with no options set, so the library's own settings apply.
		FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
		remoteConfig.setConfigSettingsAsync(settings);

		AppLog.info("RemoteConfig", "Remote config initialized");
	}

	public Completable fetchCompletable() {
		return Completable.create(this::fetchWithCallback);
	}

	public void fetch() {
		fetchInternal(null);
	}

	public String getString(OnboardingStringKey key) {
		return remoteConfig.getString(key.getKey());
	}

	public boolean getBoolean(OnboardingStringKey key) {
		return remoteConfig.getBoolean(key.getKey());
	}

	/**
	 * Reflects only the status of the most recent fetch.
	 */
	public boolean lastFetchFailed() {
		return remoteConfig.getInfo().getLastFetchStatus() == FirebaseRemoteConfig.LAST_FETCH_STATUS_FAILURE;
	}

	public final Map<String, Object> buildDefaults(Context context) {
		Map<String, Object> defaults = new HashMap<>();
		for (OnboardingStringKey key : OnboardingStringKey.values()) {
			defaults.put(key.getKey(), key.resolve(context));
		}
		return defaults;
	}

	public final void fetchInternal(OnCompleteListener<Void> onComplete) {
		int cacheExpiration = App.isBetaBuild() ? 10 : CACHE_EXPIRATION_SECONDS;

		// The argument is the cache expiration in seconds; within that window, the fetch may
		// complete from cache.
		remoteConfig
				.fetch(cacheExpiration)
				.addOnCompleteListener(task -> onFetchComplete(onComplete, task));
	}

	private void onFetchComplete(OnCompleteListener<Void> listener, Task<Void> task) {
		if (task.isSuccessful()) {
			// activate is started, but its Task is not awaited before the listener runs.
			remoteConfig.activate();
			AppLog.info("RemoteConfig", "Fetch successful");
		} else {
			AppLog.warn("RemoteConfig", "Fetch failed");
		}

		// The listener receives the fetch task, so success here means the fetch succeeded, not the
		// activation.
		if (listener != null) {
			listener.onComplete(task);
		}
	}

	private void fetchWithCallback(CompletionListener listener) throws Exception {
		fetchInternal(task -> {
			if (task.isSuccessful()) {
				listener.onComplete();
			} else {
				// A failed task without an exception still errors the Completable, using a generic
				// RuntimeException.
				if (task.getException() != null) {
					listener.onError(task.getException());
				} else {
					listener.onError(new RuntimeException("Unable to fetch remote config"));
				}
			}
		});
	}
}
