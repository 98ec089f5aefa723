package unnamed;

/**
 * The device folder events: a folder made visible again or hidden from the timeline.
 */
public class FolderAnalytics {

    public static void trackShow() {
        MediaEvents.getFoldersChangeVisibilityEvent("Show").send();
    }

    public static void trackHide() {
        MediaEvents.getFoldersChangeVisibilityEvent("Hide").send();
    }
}
