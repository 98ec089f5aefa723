package unnamed;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * The profile photo's upload, shared by the screens that change it: a picked item's data is
 * looked up, a file is sent to the cloud, and a cloud file is set as the account's avatar, after
 * which the account is refreshed. Each step's outcome is posted on the event bus, where the
 * avatar edit presenter follows it: the start (AvatarUploadStartedEvent), the progress, the end (Defaults), then
 * the result or its error.
 */
public final class PlaybackControllerImpl implements PlaybackController {

    public static final PlaybackControllerImpl INSTANCE = new PlaybackControllerImpl();

    public final SyncRepository itemData = ComponentProviders.getSyncRepository();
    public final CacheRepository avatars = ComponentProviders.getCacheRepository();
    public final SegmentedUploader uploader = new SegmentedUploader();

    public boolean running;
    public CancelToken cancelToken;
    public Disposable upload;

    public static PlaybackControllerImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Refreshes the account, so that the new avatar shows.
     */
    @Override
    public void start() {
        Single.fromCallable(() -> new RequestFactory().create())
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> post(InstanceFactory.create()), e -> post(AccountInfoError.of(e)));
    }

    /**
     * Stops the running upload; nothing of it is posted afterwards.
     */
    @Override
    public void pause() {
        if (upload != null) {
            upload.dispose();
            upload = null;
        }
        if (cancelToken != null) {
            cancelToken.cancel();
            cancelToken = null;
        }
        running = false;
    }

    /**
     * Sets the cloud file as the avatar.
     */
    @Override
    public void seekTo(long fileId) {
        if (!running) {
            running = true;
            post(new AvatarUploadStartedEvent());
        }
        avatars.loadById(fileId, this::onAvatarSet, this::onAvatarError);
    }

    @Override
    public boolean isPlaying() {
        return running;
    }

    /**
     * Looks up the data of the picked item, posted as a MediaRequest or its error.
     */
    @Override
    public void setListener(ItemParameters item) {
        itemData.execute(item, this::post, this::post);
    }

    /**
     * Sends the file to the cloud, then sets it as the avatar.
     */
    @Override
    public void loadFile(File file) {
        running = true;
        post(new AvatarUploadStartedEvent());
        final CancelToken token = new CancelToken();
        cancelToken = token;
        upload = Single.fromCallable(() -> uploader.upload(file, this::post, token))
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::seekTo, this::onUploadFailed);
    }

    @Override
    public void release() {
        pause();
    }

    public final void onAvatarSet(SetAvatarResult result) {
        running = false;
        post(Defaults.create());
        post(result);
    }

    public final void onAvatarError(AvatarRequestError error) {
        running = false;
        post(Defaults.create());
        post(error);
    }

    public final void onUploadFailed(Throwable throwable) {
        AppLog.warn("Edit avatar", "Can't upload the photo", throwable);
        onAvatarError(AvatarRequestError.from(SetAvatarResult.avatarUploadError()));
    }

    public final void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
