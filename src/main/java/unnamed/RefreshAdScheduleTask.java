/*
 * Downloads the ad schedule in a background task and applies it to the ad configuration store.
 * doInBackground stops early when no fallback URL is set. Otherwise it builds a request and runs
 * it synchronously, and on status 200 it parses the JSON body, stamps the receipt time and applies
 * the result. Failures are logged, and with debugToasts on in a feature-one build each outcome is
 * also shown as a Toast.
 */
package unnamed;

import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.brirotix.app.App;

import java.io.IOException;

public final class RefreshAdScheduleTask extends BackgroundTask<Void,Void,Void> {
    public final AppComponent accountProvider;
    public final AdsConfig scheduleStore;
    public final boolean debugToasts;

    public RefreshAdScheduleTask(AppComponent accountProvider, AdsConfig scheduleStore, boolean debugToasts) {
        this.accountProvider = accountProvider;
        this.scheduleStore = scheduleStore;
        this.debugToasts = debugToasts;
    }

    private void showToast(String message) {
        Toast.makeText(accountProvider.getContext(), message, Toast.LENGTH_LONG).show();
    }

    public final String buildUrl() {
        // The second path segment names the build type. For account 42 on a primary build, the
        // path is adschedule, android, then the version name, with accountId=42,
        // deviceManufacturer and deviceModel as query parameters.
        String device = App.isPrimaryBuild() ? "android" : "gallery";
        Uri.Builder b = new Uri.Builder();
        b.appendPath("adschedule").appendPath(device).appendPath(VersionInfo.getVersionName());

        long id = accountProvider.getUserId();
        // Long.MIN_VALUE means no account, so accountId is left out.
        if (id != Long.MIN_VALUE) {
            b.appendQueryParameter("accountId", String.valueOf(id));
        }

        b.appendQueryParameter("deviceManufacturer", Build.MANUFACTURER);
        b.appendQueryParameter("deviceModel", Build.MODEL);

        return b.build().toString();
    }

    public final void postDebugToast(String message) {
        if (App.BuildFlags.isFeatureOne() && debugToasts) {
            // The Toast is posted through the main-thread scheduler instead of being shown on the
            // caller's thread.
            MainThreadScheduler.getInstance().post(() -> showToast(message));
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        super.doInBackground(params);
        if (!ApiProvider.getInstance().hasFallbackUrl()) {
            AppLog.warn("RefreshAdSchedule", "Endpoint is not initialized!");
            return null;
        }

        ApiClient api = (ApiClient) ApiProvider.getApi();
        HttpClient client = api.getHttpClient();

        HttpRequest httpRequest = buildRequest(api);
        HttpClient.RealCall call = client.newCall(httpRequest);

        HttpResponse response = null;
        try {
            response = call.execute();
            int statusCode = response.getStatusCode();
            if (statusCode == 200) {
                AdConfigResponse config = JsonUtils.fromJson(response.body(), AdConfigResponse.class);
                // A null parse result counts as a parse error and leaves the store unchanged.
                if (config != null) {
                    // Stamped with the local time of receipt before the config is applied.
                    config.receivedOn = System.currentTimeMillis();
                    scheduleStore.applyConfig(config);
                    postDebugToast("loaded triggers: " + scheduleStore.getUnitCount());
                } else
                    postDebugToast("schedule not loaded: parse error");
            } else {
                AppLog.warn("RefreshAdSchedule", "ads: unexpected response code: %s", statusCode);
                postDebugToast("schedule not loaded: statusCode=" + statusCode);
            }
        } catch (IOException ex) {
            AppLog.warn("RefreshAdSchedule", "ads: error refreshing ad schedule", ex);
            postDebugToast("schedule not loaded: " + ex.getMessage());
        } finally {
            // Runs on success, on error and on a non-200 status alike. response is still null if
            // execute threw.
            Utilities.closeQuietly(response);
        }

        return null;
    }

    public final HttpRequest buildRequest(ApiClient api) {
        if (App.isLegacyBuild()) {
            // Legacy builds skip buildUrl and the api's request builder and use a fixed absolute
            // address with no account or device parameters.
            return new HttpRequest.Builder().url("http://203.0.113.10:8282/cms/v3/adschedule/carrier").build();
        } else {
            return api.newRequestBuilder(buildUrl()).build();
        }
    }
}
