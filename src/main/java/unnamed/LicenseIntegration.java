/*
 * Tracks license integration info. A BehaviorSubject is seeded from the UploadTracker's stored
 * status at construction, so subscribers receive the last known value at once. Each subscription
 * to fetchIntegrationInfo decides lazily whether to return that value or call
 * LicenseClient.fetchLicense with a license key and the device manufacturer and model. A
 * successful response is written back to the tracker with the current time and emitted to the
 * subject. Any failure yields UNLICENSED_RESULT instead of an error, and only IOException also
 * resets the tracker.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class LicenseIntegration {
	public static class IntegrationInfo {

		/**
		 * Used as an identity sentinel: toString and loadIntegrationInfo compare with ==, so a
		 * separately built "unlicensed" instance is not treated as this result.
		 */
		public static final IntegrationInfo UNLICENSED_RESULT = new IntegrationInfo("unlicensed", null, null);
		public final String name;
		public final String endpoint;
		public final String message;

		public IntegrationInfo(final String name, final String endpoint, final String message) {
			this.name = name;
			this.endpoint = endpoint;
			this.message = message;
		}

		public IntegrationInfo(final ResponseInfo response) {
			this.name = response.getLicenseName();
			this.endpoint = response.getApiEndpoint();
			this.message = response.getMessage();
		}

		public String getEndpoint() {
			return this.endpoint;
		}

		public String getMessage() {
			return this.message;
		}

		public String getName() {
			return this.name;
		}

		@Override
		public String toString() {
			if (this == IntegrationInfo.UNLICENSED_RESULT) {
				return "no result";
			} else {
				return "name: " + name + "; endpoint: " + endpoint + "; " + "message: " + message;
			}
		}
	}

	public interface LicenseProvider {
		String getLicenseKey();

		boolean isLicensed();
	}

	/**
	 * Seven days, i.e. 604,800,000 ms, between automatic refreshes.
	 */
	public static final long CACHE_DURATION_MILLIS = TimeUnit.DAYS.toMillis(7);

	public final Context context;
	public final Clock clock;
	public final LicenseProvider licenseProvider;
	public final BehaviorSubject<IntegrationInfo> integrationSubject = BehaviorSubject.create();
	public final LicenseClient integrationApi;
	public final UploadTracker integrationCache;


	public LicenseIntegration(final Context context, final UploadTracker integrationCache, final Clock clock, final LicenseClient integrationApi, final LicenseProvider licenseProvider) {
		this.context = context;
		this.integrationCache = integrationCache;
		this.clock = clock;
		this.integrationApi = integrationApi;
		this.licenseProvider = licenseProvider;
		// Seeding here means getValue() in loadIntegrationInfo returns the stored status even
		// before any fetch.
		final IntegrationInfo integrationInfo = integrationCache.getStatus();
		this.integrationSubject.onNext(integrationInfo);
	}


	public Observable<IntegrationInfo> getIntegrationObservable() {
		return integrationSubject;
	}

	private IntegrationInfo fetchIntegration(final ResponseInfo response) throws Exception {
		final long now = clock.getTime();
		final IntegrationInfo integrationInfo = new IntegrationInfo(response);
		// Records the fetch time, then the status, then emits, so the tracker is updated before
		// subscribers see the new value.
		integrationCache.setUploadId(now);
		integrationCache.setStatus(integrationInfo);
		integrationSubject.onNext(integrationInfo);
		return integrationInfo;
	}

	private IntegrationInfo handleFetchError(final Throwable e) throws Exception {
		if (e instanceof IOException) {
			// Only network-level IOException resets the tracker; other failures leave stored state
			// untouched, and neither case emits to the subject.
			integrationCache.reset();
		}
		return IntegrationInfo.UNLICENSED_RESULT;
	}

	private SingleSource loadIntegrationInfo(final boolean forceFetch) throws Exception {
		final long now = clock.getTime();
		// Math.abs makes a clock that moved backwards expire the cache too; e.g. stored 0 and now
		// 604,800,000 gives diff equal to the limit, and >= triggers a fetch.
		final long diff = Math.abs(integrationCache.getUploadId() - now);
		final IntegrationInfo cachedResult = integrationSubject.getValue();
		if (forceFetch || cachedResult == IntegrationInfo.UNLICENSED_RESULT || diff >= LicenseIntegration.CACHE_DURATION_MILLIS) {
			// The timestamp is bumped before the request, so later calls within seven days keep
			// returning the old cached value even if this request fails, unless that value is
			// UNLICENSED_RESULT.
			integrationCache.setUploadId(now);
			// Uses the provider's key when it reports licensed, otherwise the "license_key"
			// preference; a blank key is sent as "unlicensed".
			final String licenseKey = this.licenseProvider.isLicensed()
					? licenseProvider.getLicenseKey()
					: PreferenceReader.readString(context, "license_key");
			final String licenseString = NullSafeStrings.isBlank(licenseKey) ? "unlicensed" : licenseKey;
			return this.integrationApi.fetchLicense(licenseString, Build.MANUFACTURER, Build.MODEL)
					.map((s2) -> this.fetchIntegration(s2))
					.onErrorReturn((e) -> this.handleFetchError(e));
		}
		return Single.just(cachedResult);
	}


	public Single<IntegrationInfo> fetchIntegrationInfo(final boolean forceFetch) {
		// defer runs the cache-or-fetch decision at each subscription, not when this method is
		// called.
		return Single
				.defer(() -> this.loadIntegrationInfo(forceFetch))
				.onErrorReturn((throwable) -> {
					AppLog.error("PartnerIntegration", "Error refreshing integration info", throwable);
					return IntegrationInfo.UNLICENSED_RESULT;
				});
	}
}
