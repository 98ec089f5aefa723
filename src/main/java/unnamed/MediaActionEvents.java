/*
 * Names each media action event, and every method fetches its event from MediaEvents through a
 * category getter and a fixed name. Methods that return a value cast the event to a step type
 * whose nested type arguments end at ActionRequest, which leaves the caller to fill the remaining
 * fields and send it. The void methods send the event at once with no extra data. One name can
 * appear under two categories, as "Play" does for video and music, so the getter chosen decides
 * which event is built, not the name alone.
 */
package unnamed;

public class MediaActionEvents {
    /**
     * Uses the import category, and the returned step leads straight to ActionRequest.
     */
    public static ImportStep<ActionRequest> startImport() {
        return (ImportStep) MediaEvents.getMediaImportEvent("Start Import"); 
    } 
    
    /**
     * The cast is to the raw type, so the seven nested step types come only from this declaration.
     */
    public static ActionStep<TimestampedStep<ImportFailureStep<ThumbnailStep<NamedStep<EventNameStep<
            DownloadStep<ActionRequest>>>>>>> uploadFailed() {
        return (ActionStep) MediaEvents.getMediaUploadEvent("Upload Failed"); 
    } 
    
    /**
     * Paused and resumed are sent at once, and no builder is returned.
     */
    public static void notifyUploadPaused() {
        MediaEvents.getMediaUploadEvent("Upload Paused").send(); 
    } 
    
    public static void notifyUploadResumed() {
        MediaEvents.getMediaUploadEvent("Upload Resumed").send(); 
    } 
    
    public static ActionStep<SuccessStep<TimestampedStep<BufferBuilder<ThumbnailStep<ChainStep<NamedStep<
            EventNameStep<ActionRequest>>>>>>>> uploadSuccess() {
        return (ActionStep) MediaEvents.getMediaUploadEvent("Upload Success"); 
    } 
    
    /**
     * Uses the video category and has the longest chain here, which ends in TimestampedStep before
     * ActionRequest.
     */
    public static BitrateProfileStep<NetworkFlagBuilder<StatsBuilder<ListenerBuilder<NamedStep<ErrorBuilder<SeekBuilder<
            QueueStep<BufferBuilder<ConnectionBuilder<TrackStep<StringStep<CacheBuilder<DrmBuilder<
            ExtraValueStep<AudioBuilder<ChainStep2<RendererBuilder<TrackBuilder<
            TimestampedStep<ActionRequest>>>>>>>>>>>>>>>>>>>> bufferFailed() {
        return (BitrateProfileStep) MediaEvents.getMediaVideoEvent("Buffer Failed"); 
    } 
    
    /**
     * Has only two steps, QueueStep and then BitrateProfileStep, before the request.
     */
    public static QueueStep<BitrateProfileStep<ActionRequest>> changeQuality() {
        return (QueueStep) MediaEvents.getMediaVideoEvent("Change Quality"); 
    } 
    
    /**
     * Has the same chain as bufferFailed but without QueueStep, ConnectionBuilder and TrackStep.
     */
    public static BitrateProfileStep<NetworkFlagBuilder<StatsBuilder<ListenerBuilder<NamedStep<ErrorBuilder<SeekBuilder<
            BufferBuilder<StringStep<CacheBuilder<DrmBuilder<ExtraValueStep<AudioBuilder<ChainStep2<
            RendererBuilder<TrackBuilder<TimestampedStep<ActionRequest>>>>>>>>>>>>>>>>> play() {
        return (BitrateProfileStep) MediaEvents.getMediaVideoEvent("Play"); 
    } 
    
    /**
     * Is like bufferFailed, but ImportFailureStep comes second and ConnectionBuilder is absent.
     */
    public static BitrateProfileStep<ImportFailureStep<NetworkFlagBuilder<StatsBuilder<ListenerBuilder<NamedStep<
            ErrorBuilder<SeekBuilder<QueueStep<BufferBuilder<TrackStep<StringStep<CacheBuilder<DrmBuilder<
            ExtraValueStep<AudioBuilder<ChainStep2<RendererBuilder<TrackBuilder<
            TimestampedStep<ActionRequest>>>>>>>>>>>>>>>>>>>> videoPlaybackFailed() {
        return (BitrateProfileStep) MediaEvents.getMediaVideoEvent("Video Playback Failed"); 
    } 
    
    public static ImportFailureStep<NetworkFlagBuilder<StatsBuilder<NamedStep<ActionRequest>>>> videoThumbnailFailed() {
        return (ImportFailureStep) MediaEvents.getMediaVideoEvent("Video Thumbnail Failed"); 
    } 
    
    /**
     * withValue is applied to the fetched event and its result is what gets cast, and
     * removeFavorite works the same way.
     */
    public static ChainStep3<ActionRequest> addFavorite(int favoriteId) {
        return (ChainStep3) MediaEvents.getMediaFavoritesEvent("Add Favorite").withValue(favoriteId); 
    } 
    
    /**
     * The three delete actions share one return type and differ only in the event name.
     */
    public static ChainStep3<ActionStep<StatsBuilder<NetworkFlagBuilder<ActionRequest>>>> deleteCloudCopy() {
        return (ChainStep3) MediaEvents.getMediaDeleteEvent("Delete Cloud Copy"); 
    } 
    
    public static ChainStep3<ActionStep<StatsBuilder<NetworkFlagBuilder<ActionRequest>>>> deleteLocalCopy() {
        return (ChainStep3) MediaEvents.getMediaDeleteEvent("Delete Local Copy"); 
    } 
    
    /**
     * Download failure and success share FailureStep, ActionStep and TimestampedStep, then go
     * separate ways before ChainStep3.
     */
    public static FailureStep<ActionStep<TimestampedStep<ImportFailureStep<ChainStep3<ActionRequest>>>>> 
            downloadFailed() {
        return (FailureStep) MediaEvents.getMediaDownloadEvent("Download Failed"); 
    } 
    
    public static FailureStep<ActionStep<TimestampedStep<BufferBuilder<CacheQuery<ChainStep3<ActionRequest>>>>>> 
            downloadSuccess() {
        return (FailureStep) MediaEvents.getMediaDownloadEvent("Download Success"); 
    } 
    
    /**
     * Is sent under the upload category, since it has no category of its own.
     */
    public static void duplicate() {
        MediaEvents.getMediaUploadEvent("Duplicate").send(); 
    } 
    
    /**
     * Edit and rename are the modify-category events, and each needs one ActionStep.
     */
    public static ActionStep<ActionRequest> edit() {
        return (ActionStep) MediaEvents.getMediaModifyEvent("Edit"); 
    } 
    
    public static ChainStep3<ActionStep<StatsBuilder<NetworkFlagBuilder<ActionRequest>>>> fullDelete() {
        return (ChainStep3) MediaEvents.getMediaDeleteEvent("Full Delete"); 
    } 
    
    /**
     * Import failure adds an ImportFailureStep that the start and success events lack.
     */
    public static ImportStep<ImportFailureStep<ActionRequest>> importFailed() {
        return (ImportStep) MediaEvents.getMediaImportEvent("Import Failed"); 
    } 
    
    public static ImportStep<ActionRequest> importSuccess() {
        return (ImportStep) MediaEvents.getMediaImportEvent("Import Success"); 
    } 
    
    /**
     * Let Me Choose, Set Up Automatic Uploads and Skip are enable-upload events, and each is sent
     * at once.
     */
    public static void letMeChoose() {
        MediaEvents.getMediaEnableUploadEvent("Let Me Choose").send(); 
    } 
    
    /**
     * Is the only music event that has an ImportFailureStep.
     */
    public static BufferBuilder<RepeatStep<ImportFailureStep<ActionRequest>>> failed() {
        return (BufferBuilder) MediaEvents.getMediaMusicEvent("Failed"); 
    } 
    
    public static BufferBuilder<RepeatStep<ActionRequest>> nextTrack() {
        return (BufferBuilder) MediaEvents.getMediaMusicEvent("Next Track"); 
    } 
    
    public static BufferBuilder<RepeatStep<ActionRequest>> pause() {
        return (BufferBuilder) MediaEvents.getMediaMusicEvent("Pause"); 
    } 
    
    /**
     * Cannot be named play, because a no-arg play method already exists and builds the video
     * event.
     */
    public static BufferBuilder<RepeatStep<ActionRequest>> playTrack() {
        return (BufferBuilder) MediaEvents.getMediaMusicEvent("Play"); 
    } 
    
    public static BufferBuilder<RepeatStep<ActionRequest>> previousTrack() {
        return (BufferBuilder) MediaEvents.getMediaMusicEvent("Previous Track"); 
    } 
    
    public static BufferBuilder<RepeatStep<ActionRequest>> scrub() {
        return (BufferBuilder) MediaEvents.getMediaMusicEvent("Scrub"); 
    } 
    
    /**
     * The shuffle events skip the BufferBuilder step that the track events start with.
     */
    public static RepeatStep<ActionRequest> setShuffle() {
        return (RepeatStep) MediaEvents.getMediaMusicEvent("Set Shuffle"); 
    } 
    
    public static RepeatStep<ActionRequest> shufflePlay() {
        return (RepeatStep) MediaEvents.getMediaMusicEvent("Shuffle Play"); 
    } 
    
    /**
     * Is a grid-category event that is sent at once.
     */
    public static void navigateByDate() {
        MediaEvents.getMediaGridEvent("Navigate By Date").send(); 
    } 
    
    /**
     * Open In Other App and Set As Wallpaper both come from the set-as category.
     */
    public static ChainStep3<ActionRequest> openInOtherApp() {
        return (ChainStep3) MediaEvents.getMediaSetAsEvent("Open In Other App"); 
    } 
    
    public static ChainStep3<ActionRequest> removeFavorite(int favoriteId) {
        return (ChainStep3) MediaEvents.getMediaFavoritesEvent("Remove Favorite").withValue(favoriteId); 
    } 
    
    public static ActionStep<ActionRequest> rename() {
        return (ActionStep) MediaEvents.getMediaModifyEvent("Rename"); 
    } 
    
    public static ChainStep3<ActionRequest> setAsWallpaper() {
        return (ChainStep3) MediaEvents.getMediaSetAsEvent("Set As Wallpaper"); 
    } 
    
    public static void setUpAutomaticUploads() {
        MediaEvents.getMediaEnableUploadEvent("Set Up Automatic Uploads").send(); 
    } 
    
    public static void skip() {
        MediaEvents.getMediaEnableUploadEvent("Skip").send(); 
    } 
}
