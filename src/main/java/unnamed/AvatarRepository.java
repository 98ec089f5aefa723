/*
 * Loads album data for an access token, serving a queued result from the shared cache when one is
 * available and otherwise fetching from the network. The network path runs the request on the I/O
 * scheduler with a timeout. It converts and filters the returned items, sorts them by name and
 * hands the result back on the main thread. Both success and failure also write to the cache
 * before the callbacks run.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class AvatarRepository {
    /**
     * 15 seconds in milliseconds (15000); if the request has not produced a result within this
     * window, the pipeline fails and takes the error path.
     */
    public static final long REQUEST_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(15);
    public final RemoteRequestExecutor api = FlickrComponentFactory.createRemoteRequestExecutor();
    public final ItemQueueHolder cache = FlickrComponentFactory.createItemQueueHolder();

    /**
     * The instance is created when InstanceHolder is first loaded, on the first call here, so
     * every caller shares one api and one cache.
     */
    public static AvatarRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clearCache() {
        this.cache.clear();
    }

    public void loadAvatar(FlickrAccessTokenData accessTokenData, SuccessCallback<FlickrAlbumsData> dataCallback, ResultCallback<AlbumsError> errorCallback) {
        // A queued non-empty result is delivered synchronously on the caller's thread with no
        // network check; a null or empty one falls through to the network.
        FlickrAlbumsData next = this.cache.next();
        if (!FlickrAlbumsData.isNullOrEmpty(next)) {
            dataCallback.onSuccess(next);
        } else {
            loadFromNetwork(accessTokenData, dataCallback, errorCallback);
        }
    }

    public void loadFromNetwork(FlickrAccessTokenData accessTokenData, final SuccessCallback<FlickrAlbumsData> dataCallback, final ResultCallback<AlbumsError> errorCallback) {
        if (!Utilities.isNetworkAvailable()) {
            errorCallback.onResult(AlbumsError.noNetwork());
        } else {
            // The cache.add in doOnSuccess runs before dataCallback, on the main thread. Every
            // failure, including the timeout or no items left after filtering, goes through
            // handleLoadError and is then mapped by AlbumsError.fromThrowable.
            Single.just(accessTokenData).subscribeOn(IoScheduler.io()).map(tokenData -> AvatarRepository.this.requestAvatar(tokenData))
                    .timeout(REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS, IoScheduler.computation())
                    .map(ItemHolder::getItems).flatMapObservable(Observable::fromIterable).map(FlickrAlbum::fromCursor)
                    .filter(EntityListUtils::isNonEmpty).toList().map(EntityListUtils::sortByName).map(FlickrAlbumsData::of)
                    .observeOn(AndroidSchedulers.mainThread()).doOnSuccess(this.cache::add)
                    .doOnError(throwable -> AvatarRepository.this.handleLoadError(throwable))
                    .subscribe(dataCallback::onSuccess, throwable -> errorCallback.onResult(AlbumsError.fromThrowable(throwable)));
        }
    }

    /**
     * Runs from doOnError, before errorCallback, and queues a null entry in the cache.
     */
    private void handleLoadError(Throwable th) throws Exception {
        this.cache.add(null);
    }

    public final ItemHolder requestAvatar(FlickrAccessTokenData accessData) {
        try {
            return this.api.execute(accessData);
        } catch (JSONException | AuthException | IOException e) {
            // Exceptions.propagate turns the checked exceptions into unchecked ones, so the map
            // lambda can throw them and they arrive at subscribe's error consumer.
            throw Exceptions.propagate(e);
        }
    }

    public static class InstanceHolder {
        public static final AvatarRepository INSTANCE = new AvatarRepository();
    }
}
