/*
 * Process-wide singleton that answers drive auth callbacks by starting async loads on the file and
 * remote repositories and posting each result or error to the default EventBus. It registers
 * itself on the bus in its constructor, so the instance also receives AccountSwitchedEvent on the
 * main thread, which clears both caches and then releases the file repository's resources. When
 * permissions are granted, a loaded token starts import tracking for the given album ids instead
 * of being posted.
 */
package unnamed;

import android.util.Log;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GooglePhotoPresenter implements DriveAuthListener {

    public final FileRepository authManager;

    public final RemoteDataRepository albumFetcher;

    public final ItemCountTracker importer;


    /**
     * The instance is created on first access through the holder class, which the JVM initializes
     * lazily and only once.
     */
    public static DriveAuthListener getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public GooglePhotoPresenter() {
        this.authManager = FileRepository.getInstance();
        this.albumFetcher = RemoteDataRepository.getInstance();
        this.importer = ItemCountTracker.getInstance();
        // Nothing in this class unregisters, so the singleton stays subscribed for the life of the
        // process.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onSuccess(final EmailHolder resolution) {
        authManager.saveCache(resolution);
    }

    @Override
    public void onPermissionsGranted(String account, final List<String> albumIds) {
        // On success the token and album ids go to import tracking; on failure only a debug log is
        // written and no event is posted.
        authManager.loadAsync(account, result -> onAlbumsLoaded(albumIds, result),
                error -> GooglePhotoLog.logAccessTokenError());
    }

    @Override
    public void onTokenReceived(String accessToken) {
        authManager.loadCached(accessToken, result -> postPhotosEvent(result),
                error -> postErrorEvent(error));
    }

    @Override
    public void onAccountSelected(String account) {
        authManager.loadAsync(account, result -> postAlbumsEvent(result),
                error -> postErrorEvent(error));
    }

    @Override
    public void onSignedOut() {
        authManager.loadLatest(resolution -> postAuthEvent(resolution),
                result -> postFailureEvent(result));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearData(AccountSwitchedEvent event) {
        onCancel();
        authManager.releaseResources();
    }

    @Override
    public void onCancel() {
        authManager.clearCache();
        albumFetcher.clearCache();
    }

    @Override
    public void onError(TextValue token) {
        this.albumFetcher.load(token, result -> postResultEvent(result),
                result -> postSelectionEvent(result));
    }

    private void onAlbumsLoaded(List<String> albumIds, TextValue accessToken) {
        GooglePhotoLog.logImportStart(albumIds.size());
        // Logs the album count first, then hands the raw token string and the ids to the tracker.
        importer.track(accessToken.getValue(), albumIds);
    }

    public final void postResultEvent(ValidationResult resolution) {
        EventBus.getDefault().post(resolution);
    }

    public final void postSelectionEvent(AlbumsLoadError error) {
        EventBus.getDefault().post(error);
    }

    public final void postAlbumsEvent(TextValue result) {
        EventBus.getDefault().post(result);
    }

    public final void postAuthEvent(EmailHolder resolution) {
        EventBus.getDefault().post(resolution);
    }

    public final void postFailureEvent(NoEmailSavedEvent result) {
        EventBus.getDefault().post(result);
    }

    public final void postPhotosEvent(TextValue result) {
        EventBus.getDefault().post(result);
    }

    public final void postErrorEvent(AuthTokenError error) {
        EventBus.getDefault().post(error);
    }

    public static class InstanceHolder {

        public static final GooglePhotoPresenter INSTANCE = new GooglePhotoPresenter();
    }

    public static class GooglePhotoLog {

        public static void logAccessTokenError() {
            AppLog.debug("GooglePhotoModel", "Can't acquire google photo access token.");
        }

        public static void logImportStart(int albumsCount) {
            Log.d("GooglePhotoModel", String.format("New access token acquired. Starting import of %d albums.", new Object[]{Integer.valueOf(albumsCount)}));
        }
    }
}
