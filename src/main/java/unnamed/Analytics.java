package unnamed;

/**
 * Makes the analytics events that carry a count, ready to be sent.
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /**
     * Sent when the drive's settings screen sends a new name.
     */
    public static void logDriveRenamed() {
        MediaEvents.getMiDriveEvent("Rename").send();
    }

    /**
     * Sent when a drive page gets a cover.
     */
    public static void logEnabled() {
        MediaEvents.getMiDriveLayoutEvent("Add Page Cover").send();
    }

    /**
     * Sent when a drive page's cover is taken off.
     */
    public static void logDisabled() {
        MediaEvents.getMiDriveLayoutEvent("Remove Page Cover").send();
    }

    /**
     * Sent when a page of the drive's page index is tapped.
     */
    public static void trackPageSelection() {
        MediaEvents.getMiDriveLayoutEvent("Select Page").send();
    }

    /**
     * Sent when the wallpaper settings' preview button is tapped.
     */
    public static void trackPreviewClick() {
        MediaEvents.getSettingsWallpaperEvent("Preview").send();
    }

    /**
     * Sent when a switch of the account settings screen is flipped.
     */
    public static void track() {
        MediaEvents.getSettingsOtherEvent().send();
    }

    /**
     * Sent when the camera shortcut switch is flipped, with whether it was turned on.
     */
    public static void trackToggle(boolean enabled) {
        ((ActionRequest) MediaEvents.getGalleryShortcutEvent().withFlag(enabled)).send();
    }

    /**
     * The wallpaper settings event, labelled with the number of wallpaper sources.
     */
    public ChainLink createEvent(int count) {
        return MediaEvents.getSettingsWallpaperEvent(String.valueOf(count));
    }

    /**
     * The drive items event for taking the overlay off the given number of items.
     */
    public ChainLink removeOverlayEvent(int count) {
        return ((EventBuilder<ActionRequest>) MediaEvents.getMiDriveItemsEvent("Remove Overlay")).setCount(count);
    }
}
