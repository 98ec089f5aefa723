/*
 * Builds analytics trackers, one static factory per event name, each calling
 * AnalyticsFacade.newTracker with a fixed string. Factories that take a label hand it to
 * withLabel, while the two consent pairs fix the label to "y" or "n" instead. The class keeps no
 * state, so the factories can be called in any order.
 */
package unnamed;

/**
 * Nothing is cached here: each call asks AnalyticsFacade.newTracker again, so two calls for the
 * same event make two separate newTracker calls rather than sharing a field.
 */
public class MediaEvents {

    /**
     * The name strings go to AnalyticsFacade.newTracker as they stand, so editing one changes the event
     * name the tracker is built with.
     */
    public static TrackerBuilder getSliderFrameWidthEvent() {
        return AnalyticsFacade.newTracker("Slider Frame Width");
    }

    /**
     * Unlabelled; its counterpart for discarded edits is getImageEditorCancelChangesEvent near the
     * end of the class.
     */
    public static TrackerBuilder getImageEditorSaveChangesEvent() {
        return AnalyticsFacade.newTracker("Image Editor - Save Changes");
    }

    /**
     * Redo and undo are two separate event names, not one name split by a label.
     */
    public static TrackerBuilder getSwipeRedoEvent() {
        return AnalyticsFacade.newTracker("Swipe Redo");
    }

    public static TrackerBuilder getSwipeUndoEvent() {
        return AnalyticsFacade.newTracker("Swipe Undo");
    }

    public static TrackerBuilder getKeepEvent() {
        return AnalyticsFacade.newTracker("Keep");
    }

    /**
     * The label is passed straight to withLabel with no check here, so a null or empty label
     * reaches the builder as given.
     */
    public static TrackerBuilder getMediaDeleteEvent(final String label) {
        return AnalyticsFacade.newTracker("Media - Delete").withLabel(label);
    }

    public static TrackerBuilder getMediaDownloadEvent(final String label) {
        return AnalyticsFacade.newTracker("Media - Download").withLabel(label);
    }

    /**
     * This name is a separate string from "Media - Upload" further down; the two share no string.
     */
    public static TrackerBuilder getMediaEnableUploadEvent(final String label) {
        return AnalyticsFacade.newTracker("Media - Enable Upload").withLabel(label);
    }

    public static TrackerBuilder getMediaFavoritesEvent(final String label) {
        return AnalyticsFacade.newTracker("Media - Favorites").withLabel(label);
    }

    public static TrackerBuilder getMediaGridEvent(final String label) {
        return AnalyticsFacade.newTracker("Media - Grid").withLabel(label);
    }

    public static TrackerBuilder getMediaImportEvent(final String label) {
        return AnalyticsFacade.newTracker("Media - Import").withLabel(label);
    }

    public static TrackerBuilder getMediaModifyEvent(final String label) {
        return AnalyticsFacade.newTracker("Media - Modify").withLabel(label);
    }

    public static TrackerBuilder getMediaMusicEvent(final String label) {
        return AnalyticsFacade.newTracker("Media - Music").withLabel(label);
    }

    public static TrackerBuilder getMediaSetAsEvent(final String label) {
        return AnalyticsFacade.newTracker("Media - Set As").withLabel(label);
    }

    public static TrackerBuilder getMediaUploadEvent(final String label) {
        return AnalyticsFacade.newTracker("Media - Upload").withLabel(label);
    }

    public static TrackerBuilder getMediaVideoEvent(final String label) {
        return AnalyticsFacade.newTracker("Media - Video").withLabel(label);
    }

    /**
     * The bare "MiDrive" name is a separate string from the five "MiDrive - " names that follow.
     */
    public static TrackerBuilder getMiDriveEvent(final String label) {
        return AnalyticsFacade.newTracker("MiDrive").withLabel(label);
    }

    public static TrackerBuilder getMiDriveCommentsEvent(final String label) {
        return AnalyticsFacade.newTracker("MiDrive - Comments").withLabel(label);
    }

    public static TrackerBuilder getMiDriveItemsEvent(final String label) {
        return AnalyticsFacade.newTracker("MiDrive - Items").withLabel(label);
    }

    public static TrackerBuilder getMiDriveLayoutEvent(final String label) {
        return AnalyticsFacade.newTracker("MiDrive - Layout").withLabel(label);
    }

    public static TrackerBuilder getMiDriveMainEvent(final String label) {
        return AnalyticsFacade.newTracker("MiDrive - Main").withLabel(label);
    }

    public static TrackerBuilder getMiDriveSuggestionEvent(final String label) {
        return AnalyticsFacade.newTracker("MiDrive - Suggestion").withLabel(label);
    }

    /**
     * The three navigation factories all take a label and share the "Navigation - " prefix; only
     * the suffix after it differs.
     */
    public static TrackerBuilder getNavigationDiscoverEvent(final String label) {
        return AnalyticsFacade.newTracker("Navigation - Discover").withLabel(label);
    }

    public static TrackerBuilder getNavigationImageEditorEvent(final String label) {
        return AnalyticsFacade.newTracker("Navigation - Image Editor").withLabel(label);
    }

    public static TrackerBuilder getNavigationImportEvent(final String label) {
        return AnalyticsFacade.newTracker("Navigation - Import").withLabel(label);
    }

    /**
     * Unlabelled, like the other factories that take no parameter.
     */
    public static TrackerBuilder getGalleryShortcutEvent() {
        return AnalyticsFacade.newTracker("Gallery Shortcut");
    }

    /**
     * Account and Settings factories are interleaved; "Account - Locked" takes no label, while
     * "Account - Settings" and "Account - Sign Up" do.
     */
    public static TrackerBuilder getAccountLockedEvent() {
        return AnalyticsFacade.newTracker("Account - Locked");
    }

    public static TrackerBuilder getSettingsOtherEvent() {
        return AnalyticsFacade.newTracker("Settings - Other");
    }

    public static TrackerBuilder getAccountSettingsEvent(final String label) {
        return AnalyticsFacade.newTracker("Account - Settings").withLabel(label);
    }

    /**
     * "Settings - Upload" has no label parameter, unlike "Settings - Wallpaper" below it.
     */
    public static TrackerBuilder getSettingsUploadEvent() {
        return AnalyticsFacade.newTracker("Settings - Upload");
    }

    public static TrackerBuilder getAccountSignUpEvent(final String label) {
        return AnalyticsFacade.newTracker("Account - Sign Up").withLabel(label);
    }

    public static TrackerBuilder getSettingsWallpaperEvent(final String label) {
        return AnalyticsFacade.newTracker("Settings - Wallpaper").withLabel(label);
    }

    /**
     * Carries only the event name; nothing about the request is attached here.
     */
    public static TrackerBuilder getAdRequestEvent() {
        return AnalyticsFacade.newTracker("Ad Request");
    }

    public static TrackerBuilder getShareEvent(final String label) {
        return AnalyticsFacade.newTracker("Share").withLabel(label);
    }

    /**
     * Consent choices share one event name and differ only by the fixed label, "n" here and "y" in
     * getAnalyticsConsentYesEvent, so callers supply no label.
     */
    public static TrackerBuilder getAnalyticsConsentNoEvent() {
        return AnalyticsFacade.newTracker("App - Analytics Consent").withLabel("n");
    }

    public static TrackerBuilder getTagEvent(final String label) {
        return AnalyticsFacade.newTracker("Tag").withLabel(label);
    }

    /**
     * Must keep the same name string as getAnalyticsConsentNoEvent; changing only one would split
     * the yes and no answers across two names.
     */
    public static TrackerBuilder getAnalyticsConsentYesEvent() {
        return AnalyticsFacade.newTracker("App - Analytics Consent").withLabel("y");
    }

    public static TrackerBuilder getFreeUpDeviceStorageEvent() {
        return AnalyticsFacade.newTracker("Free Up Device Storage");
    }

    /**
     * Of the "App - " names, only Log In, Permissions and Update take a caller label; the consent
     * ones fix theirs.
     */
    public static TrackerBuilder getAppBrowseEvent() {
        return AnalyticsFacade.newTracker("App - Browse");
    }

    public static TrackerBuilder getAppCloseEvent() {
        return AnalyticsFacade.newTracker("App - Close");
    }

    public static TrackerBuilder getAppLogInEvent(final String label) {
        return AnalyticsFacade.newTracker("App - Log In").withLabel(label);
    }

    /**
     * Log Out takes no label, unlike Log In above.
     */
    public static TrackerBuilder getAppLogOutEvent() {
        return AnalyticsFacade.newTracker("App - Log Out");
    }

    /**
     * Uses the same "n"/"y" scheme as the analytics consent pair, under its own name.
     */
    public static TrackerBuilder getMarketingConsentNoEvent() {
        return AnalyticsFacade.newTracker("App - Marketing Consent").withLabel("n");
    }

    public static TrackerBuilder getMarketingConsentYesEvent() {
        return AnalyticsFacade.newTracker("App - Marketing Consent").withLabel("y");
    }

    public static TrackerBuilder getAppOpenEvent() {
        return AnalyticsFacade.newTracker("App - Open");
    }

    public static TrackerBuilder getAppPermissionsEvent(final String label) {
        return AnalyticsFacade.newTracker("App - Permissions").withLabel(label);
    }

    public static TrackerBuilder getAppUpdateEvent(final String label) {
        return AnalyticsFacade.newTracker("App - Update").withLabel(label);
    }

    public static TrackerBuilder getBackupEvent(final String label) {
        return AnalyticsFacade.newTracker("Backup").withLabel(label);
    }

    /**
     * The "Click - " names take a label; getClickFrameColorEvent at the end uses "Click Frame
     * Color", without the dash separator, and takes none.
     */
    public static TrackerBuilder getClickCameraEvent(final String label) {
        return AnalyticsFacade.newTracker("Click - Camera").withLabel(label);
    }

    public static TrackerBuilder getClickThisDayEvent(final String label) {
        return AnalyticsFacade.newTracker("Click - This Day").withLabel(label);
    }

    /**
     * Collection Items and Main both take a label under the shared "Collection - " prefix.
     */
    public static TrackerBuilder getCollectionItemsEvent(final String label) {
        return AnalyticsFacade.newTracker("Collection - Items").withLabel(label);
    }

    public static TrackerBuilder getCollectionMainEvent(final String label) {
        return AnalyticsFacade.newTracker("Collection - Main").withLabel(label);
    }

    /**
     * Unlabelled, so this factory attaches no detail about the server error.
     */
    public static TrackerBuilder getErrorServerEvent() {
        return AnalyticsFacade.newTracker("Error - Server");
    }

    /**
     * The three "Folders - " factories each take a caller label.
     */
    public static TrackerBuilder getFoldersChangeSyncEvent(final String label) {
        return AnalyticsFacade.newTracker("Folders - Change Sync").withLabel(label);
    }

    public static TrackerBuilder getFoldersChangeVisibilityEvent(final String label) {
        return AnalyticsFacade.newTracker("Folders - Change Visibility").withLabel(label);
    }

    public static TrackerBuilder getFoldersManageStorageEvent(final String label) {
        return AnalyticsFacade.newTracker("Folders - Manage Storage").withLabel(label);
    }

    /**
     * Pairs with getImageEditorSaveChangesEvent near the top; both are unlabelled.
     */
    public static TrackerBuilder getImageEditorCancelChangesEvent() {
        return AnalyticsFacade.newTracker("Image Editor - Cancel Changes");
    }

    /**
     * Ends the list; like "Slider Frame Width", its name has no " - " group prefix.
     */
    public static TrackerBuilder getClickFrameColorEvent() {
        return AnalyticsFacade.newTracker("Click Frame Color");
    }

}
