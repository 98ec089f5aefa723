/*
 * Loads a media request for the given item parameters and resolves it through a remote lookup when
 * it needs one, delivering the result asynchronously. execute chains the local load and then
 * resolve off the main thread, and reports either success or a wrapped error on the main thread.
 */
package unnamed;

public class SyncRepository {

    public final MediaItemDataSource localSource;
    public final PhotoPicker remoteSource;

    public static SyncRepository getInstance() {
        // The class loader initialises Holder on first access, so the instance and its two data
        // sources are created once, on the first call.
        return SyncRepository.Holder.INSTANCE;
    }

    public SyncRepository() {

        localSource = DataSources.mediaItemDataSource();
        remoteSource = DataSources.photoPicker();
    }

    public final Single<MediaRequest> resolve(MediaRequest mediaRequest) {
        if (mediaRequest.needsLookup()) {
            // The lookup's value is copied into the request through withLookupResult; an error
            // from fetchPhotos reaches the error callback in execute.
            return remoteSource.fetchPhotos(mediaRequest.getLookupKey())
                    .map(lookupResult -> mediaRequest.withLookupResult(lookupResult.getValue()));
        } else {
            // Requests that need no lookup are emitted unchanged.
            return Single.just(mediaRequest);
        }
    }

    public void execute(ItemParameters params,
                        SuccessCallback<MediaRequest> successCallback,
                        ResultCallback<ThrowableWrapper> errorCallback) {

        Single<ItemParameters> singleParams = Single.just(params);
        // Nothing runs until subscribe is called; the load and the lookup then run on the
        // scheduler from IoScheduler.computation(), and both callbacks run on the main thread.
        singleParams
                .map(localSource::loadItemFor)
                .flatMap(request -> this.resolve(request))
                .subscribeOn(IoScheduler.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(successCallback::onSuccess , e -> {
                    errorCallback.onResult(ThrowableWrapper.of(e));
                });
    }

    public static class Holder {
        public static final SyncRepository INSTANCE = new SyncRepository();
    }
}
