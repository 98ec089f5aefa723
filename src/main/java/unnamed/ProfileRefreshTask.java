package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Fetches the analytics profile (GET profile below the analytics endpoint) and hands it to the
 * AnalyticsManager stamped with the time it arrived; the manager's refresh flag is cleared either
 * way, so that a later stale check can try again.
 */
public class ProfileRefreshTask extends AsyncTask<Void, Void, ProjectSettings> {

    public final Context context;
    public final AnalyticsManager manager;

    public ProfileRefreshTask(Context context, AnalyticsManager manager) {
        this.context = context;
        this.manager = manager;
    }

    @Override
    protected ProjectSettings doInBackground(Void... params) {
        ApiClient api = ApiProvider.getApi();
        TokenHolder.UrlBuilder url = api.getClientBuilder();
        if (url == null) {
            AppLog.warn("ProfileRefreshTask", "no analytics endpoint");
            return null;
        }
        HttpRequest request = new HttpRequest.Builder().url(url.addPathSegment("profile").build()).get().build();
        HttpResponse response = api.executeCall(request, api.getHttpClient());
        if (response == null || !response.isSuccessful()) {
            AppLog.warn("ProfileRefreshTask", "profile refresh failed: %s", response != null ? response.code() : "no answer");
            Utilities.closeQuietly(response != null ? response.body() : null);
            return null;
        }
        ProjectSettings profile = JsonNetworkClient.parseJson(response, ProjectSettings.class);
        if (profile != null) {
            profile.receivedOn = System.currentTimeMillis();
        }
        return profile;
    }

    @Override
    protected void onPostExecute(ProjectSettings profile) {
        if (profile != null) {
            manager.setProfile(profile);
        }
        manager.clearRefreshing();
    }
}
