package unnamed;

/**
 * Factories for analytics trackers. Each method only fixes the event name and, where it takes one,
 * passes the caller's label through unchanged, with no null or empty check.
 */
public class MediaEvents {

    /**
     * The name strings go to Analytics2.newTracker as they stand, so editing one changes the event
     * name the tracker is built with.
     */
    public static TrackerBuilder getSliderFrameWidthEvent() {
        return Analytics2.newTracker("Slider Frame Width");
    }

    public static TrackerBuilder getImageEditorSaveChangesEvent() {
        return Analytics2.newTracker("Image Editor - Save Changes");
    }

    /**
     * Redo and Undo are two separate event names, not one name told apart by a label.
     */
    public static TrackerBuilder getSwipeRedoEvent() {
        return Analytics2.newTracker("Swipe Redo");
    }

    public static TrackerBuilder getSwipeUndoEvent() {
        return Analytics2.newTracker("Swipe Undo");
    }

    public static TrackerBuilder getKeepEvent() {
        return Analytics2.newTracker("Keep");
    }

    public static TrackerBuilder getMediaDeleteEvent(final String label) {
        return Analytics2.newTracker("Media - Delete").withLabel(label);
    }

    public static TrackerBuilder getMediaDownloadEvent(final String label) {
        return Analytics2.newTracker("Media - Download").withLabel(label);
    }

    public static TrackerBuilder getMediaEnableUploadEvent(final String label) {
        return Analytics2.newTracker("Media - Enable Upload").withLabel(label);
    }

    public static TrackerBuilder getMediaFavoritesEvent(final String label) {
        return Analytics2.newTracker("Media - Favorites").withLabel(label);
    }

    public static TrackerBuilder getMediaGridEvent(final String label) {
        return Analytics2.newTracker("Media - Grid").withLabel(label);
    }

    public static TrackerBuilder getMediaImportEvent(final String label) {
        return Analytics2.newTracker("Media - Import").withLabel(label);
    }

    public static TrackerBuilder getMediaModifyEvent(final String label) {
        return Analytics2.newTracker("Media - Modify").withLabel(label);
    }

    public static TrackerBuilder getMediaMusicEvent(final String label) {
        return Analytics2.newTracker("Media - Music").withLabel(label);
    }

    public static TrackerBuilder getMediaSetAsEvent(final String label) {
        return Analytics2.newTracker("Media - Set As").withLabel(label);
    }

    public static TrackerBuilder getMediaUploadEvent(final String label) {
        return Analytics2.newTracker("Media - Upload").withLabel(label);
    }

    public static TrackerBuilder getMediaVideoEvent(final String label) {
        return Analytics2.newTracker("Media - Video").withLabel(label);
    }

    /**
     * Plain "MiDrive" is a separate name from the "MiDrive - ..." names that follow.
     */
    public static TrackerBuilder getMiDriveEvent(final String label) {
        return Analytics2.newTracker("MiDrive").withLabel(label);
    }

    public static TrackerBuilder getMiDriveCommentsEvent(final String label) {
        return Analytics2.newTracker("MiDrive - Comments").withLabel(label);
    }

    public static TrackerBuilder getMiDriveItemsEvent(final String label) {
        return Analytics2.newTracker("MiDrive - Items").withLabel(label);
    }

    public static TrackerBuilder getMiDriveLayoutEvent(final String label) {
        return Analytics2.newTracker("MiDrive - Layout").withLabel(label);
    }

    public static TrackerBuilder getMiDriveMainEvent(final String label) {
        return Analytics2.newTracker("MiDrive - Main").withLabel(label);
    }

    public static TrackerBuilder getMiDriveSuggestionEvent(final String label) {
        return Analytics2.newTracker("MiDrive - Suggestion").withLabel(label);
    }

    public static TrackerBuilder getNavigationDiscoverEvent(final String label) {
        return Analytics2.newTracker("Navigation - Discover").withLabel(label);
    }

    public static TrackerBuilder getNavigationImageEditorEvent(final String label) {
        return Analytics2.newTracker("Navigation - Image Editor").withLabel(label);
    }

    public static TrackerBuilder getNavigationImportEvent(final String label) {
        return Analytics2.newTracker("Navigation - Import").withLabel(label);
    }

    public static TrackerBuilder getGalleryShortcutEvent() {
        return Analytics2.newTracker("Gallery Shortcut");
    }

    public static TrackerBuilder getAccountLockedEvent() {
        return Analytics2.newTracker("Account - Locked");
    }

    public static TrackerBuilder getSettingsOtherEvent() {
        return Analytics2.newTracker("Settings - Other");
    }

    public static TrackerBuilder getAccountSettingsEvent(final String label) {
        return Analytics2.newTracker("Account - Settings").withLabel(label);
    }

    public static TrackerBuilder getSettingsUploadEvent() {
        return Analytics2.newTracker("Settings - Upload");
    }

    public static TrackerBuilder getAccountSignUpEvent(final String label) {
        return Analytics2.newTracker("Account - Sign Up").withLabel(label);
    }

    public static TrackerBuilder getSettingsWallpaperEvent(final String label) {
        return Analytics2.newTracker("Settings - Wallpaper").withLabel(label);
    }

    public static TrackerBuilder getAdRequestEvent() {
        return Analytics2.newTracker("Ad Request");
    }

    public static TrackerBuilder getShareEvent(final String label) {
        return Analytics2.newTracker("Share").withLabel(label);
    }

    /**
     * Shares the "App - Analytics Consent" name with getAnalyticsConsentYesEvent. Only the fixed
     * label "n" or "y" tells the two answers apart.
     */
    public static TrackerBuilder getAnalyticsConsentNoEvent() {
        return Analytics2.newTracker("App - Analytics Consent").withLabel("n");
    }

    public static TrackerBuilder getTagEvent(final String label) {
        return Analytics2.newTracker("Tag").withLabel(label);
    }

    /**
     * Same name as the No variant. The label "y" marks the other answer, so the two labels must
     * stay distinct.
     */
    public static TrackerBuilder getAnalyticsConsentYesEvent() {
        return Analytics2.newTracker("App - Analytics Consent").withLabel("y");
    }

    public static TrackerBuilder getFreeUpDeviceStorageEvent() {
        return Analytics2.newTracker("Free Up Device Storage");
    }

    public static TrackerBuilder getAppBrowseEvent() {
        return Analytics2.newTracker("App - Browse");
    }

    public static TrackerBuilder getAppCloseEvent() {
        return Analytics2.newTracker("App - Close");
    }

    public static TrackerBuilder getAppLogInEvent(final String label) {
        return Analytics2.newTracker("App - Log In").withLabel(label);
    }

    public static TrackerBuilder getAppLogOutEvent() {
        return Analytics2.newTracker("App - Log Out");
    }

    /**
     * Marketing consent uses the same "n"/"y" label scheme as analytics consent, under its own
     * event name.
     */
    public static TrackerBuilder getMarketingConsentNoEvent() {
        return Analytics2.newTracker("App - Marketing Consent").withLabel("n");
    }

    public static TrackerBuilder getMarketingConsentYesEvent() {
        return Analytics2.newTracker("App - Marketing Consent").withLabel("y");
    }

    public static TrackerBuilder getAppOpenEvent() {
        return Analytics2.newTracker("App - Open");
    }

    public static TrackerBuilder getAppPermissionsEvent(final String label) {
        return Analytics2.newTracker("App - Permissions").withLabel(label);
    }

    public static TrackerBuilder getAppUpdateEvent(final String label) {
        return Analytics2.newTracker("App - Update").withLabel(label);
    }

    public static TrackerBuilder getBackupEvent(final String label) {
        return Analytics2.newTracker("Backup").withLabel(label);
    }

    public static TrackerBuilder getClickCameraEvent(final String label) {
        return Analytics2.newTracker("Click - Camera").withLabel(label);
    }

    public static TrackerBuilder getClickThisDayEvent(final String label) {
        return Analytics2.newTracker("Click - This Day").withLabel(label);
    }

    public static TrackerBuilder getCollectionItemsEvent(final String label) {
        return Analytics2.newTracker("Collection - Items").withLabel(label);
    }

    public static TrackerBuilder getCollectionMainEvent(final String label) {
        return Analytics2.newTracker("Collection - Main").withLabel(label);
    }

    public static TrackerBuilder getErrorServerEvent() {
        return Analytics2.newTracker("Error - Server");
    }

    public static TrackerBuilder getFoldersChangeSyncEvent(final String label) {
        return Analytics2.newTracker("Folders - Change Sync").withLabel(label);
    }

    public static TrackerBuilder getFoldersChangeVisibilityEvent(final String label) {
        return Analytics2.newTracker("Folders - Change Visibility").withLabel(label);
    }

    public static TrackerBuilder getFoldersManageStorageEvent(final String label) {
        return Analytics2.newTracker("Folders - Manage Storage").withLabel(label);
    }

    /**
     * Counterpart of "Image Editor - Save Changes". Neither takes a label, so only the name
     * separates them.
     */
    public static TrackerBuilder getImageEditorCancelChangesEvent() {
        return Analytics2.newTracker("Image Editor - Cancel Changes");
    }

    public static TrackerBuilder getClickFrameColorEvent() {
        return Analytics2.newTracker("Click Frame Color");
    }

}
