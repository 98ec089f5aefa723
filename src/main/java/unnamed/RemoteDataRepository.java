/*
 * Process-wide repository for album results. load answers from the in-memory cache when it holds a
 * non-empty result and otherwise fetches from the network. The fetch runs on the IO scheduler,
 * parses the response and wraps it as success or AlbumsLoadError. It then delivers the result on
 * the main thread through handleResult, which also updates the cache.
 */
package unnamed;

public class RemoteDataRepository {

    /**
     * The holder class delays creating the instance until getInstance first touches it.
     */
    public static class SingletonHolder {
        public static final RemoteDataRepository INSTANCE = new RemoteDataRepository();
    }

    public static RemoteDataRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public final PicasaAlbumLoader networkSource = new PicasaAlbumLoader();
    public final ValidationResultCache localCache = new ValidationResultCache();

    private RemoteDataRepository() {
    }

    private void dispatchResult(SuccessCallback<ValidationResult> onSuccess, ResultCallback<AlbumsLoadError> onError, EitherResult result) throws Exception {
        handleResult(result, onSuccess, onError);
    }

    public void clearCache() {
        localCache.clear();
    }

    public void load(TextValue sessionId, SuccessCallback<ValidationResult> onSuccess, ResultCallback<AlbumsLoadError> onError) {
        ValidationResult cached = localCache.get();
        if (!ValidationResult.isEmptyResult(cached)) {
            onSuccess.onSuccess(cached);
            return;
        }
        loadFromNetwork(sessionId, onSuccess, onError);
    }

    public final EitherResult wrapResult(ValidationResult result) {
        // A successful result is rebuilt from its items; a failed one becomes an AlbumsLoadError
        // carrying its status.
        return result.isSuccess()
                ? new EitherResult(ValidationResult.successWith(result.getItems()))
                : new EitherResult(new AlbumsLoadError(result.getStatus()));
    }

    public void loadFromNetwork(TextValue sessionId, SuccessCallback<ValidationResult> onSuccess, ResultCallback<AlbumsLoadError> onError) {
        Observable.just(sessionId)
                .map(networkSource::loadAlbums)
                .map(AlbumListParser::parseAlbums)
                .map(this::wrapResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(IoScheduler.io())
                .subscribe(result -> dispatchResult(onSuccess, onError, result));
    }

    public final void handleResult(
            EitherResult result,
            SuccessCallback<ValidationResult> onSuccess,
            ResultCallback<AlbumsLoadError> onFailure) {
        // A right value means failure. On failure the cache is set to null, replacing any earlier
        // result.
        boolean isSuccess = !result.isRight();
        ValidationResult success = isSuccess ? result.getLeft() : null;
        localCache.set(success);
        if (isSuccess) {
            onSuccess.onSuccess(result.getLeft());
        } else {
            onFailure.onResult(result.getRight());
        }
    }
}
