/*
 * Runs avatar delete and set requests through the shared avatar request factory on the IO
 * scheduler, and hands each SetAvatarResult back on the Android main thread. Both entry points end
 * in deliver, which sends a successful result to the success callback and any other result to the
 * error callback as an AvatarRequestError. One lazily created instance holds the factory.
 */
package unnamed;

public class CacheRepository {
    public final AvatarRequestFactory store;

    public static class InstanceHolder {
        /**
         * The holder class is initialized only when getInstance first reads it, and class
         * initialization runs once, so exactly one repository is built.
         */
        public static final CacheRepository INSTANCE = new CacheRepository();
    }

    public static CacheRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CacheRepository() {
        this.store = DataSources.getAvatarRequestFactory();
    }

    private void dispatchResult(SuccessCallback<SetAvatarResult> successCallback,
                                ResultCallback<AvatarRequestError> errorCallback, SetAvatarResult result)
            throws Exception {
        deliver(successCallback, errorCallback, result);
    }

    private void dispatchRefreshResult(SuccessCallback<SetAvatarResult> successCallback,
                                       ResultCallback<AvatarRequestError> errorCallback, SetAvatarResult result)
            throws Exception {
        deliver(successCallback, errorCallback, result);
    }

    public void load(SuccessCallback<SetAvatarResult> successCallback,
                     ResultCallback<AvatarRequestError> errorCallback) {
        // fromCallable defers deleteAvatar until subscription, so the call runs on an io() thread
        // rather than the caller's; observeOn then moves delivery to the main thread.
        Single.fromCallable(store::deleteAvatar)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> dispatchResult(successCallback, errorCallback, result));
    }

    public final void deliver(SuccessCallback<SetAvatarResult> successCallback,
                              ResultCallback<AvatarRequestError> errorCallback,
                              SetAvatarResult result) {
        // Exactly one of the two callbacks fires for each result.
        if (result.isSuccessful()) {
            successCallback.onSuccess(result);
        } else {
            errorCallback.onResult(AvatarRequestError.from(result));
        }
    }

    public void loadById(long avatarId,
                         SuccessCallback<SetAvatarResult> successCallback,
                         ResultCallback<AvatarRequestError> errorCallback) {
        // The id is mapped through setAvatar on an io() thread, and the result reaches deliver on
        // the main thread.
        Observable.just(avatarId)
                .map(store::setAvatar)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> dispatchRefreshResult(successCallback, errorCallback, result));
    }
}
