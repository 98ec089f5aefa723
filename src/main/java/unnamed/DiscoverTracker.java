package unnamed;

/**
 * Reports when the user enters and leaves the Discover section, as Navigation - Discover events.
 */
public final class DiscoverTracker {

    public static void onDiscoverOpened() {
        MediaEvents.getNavigationDiscoverEvent("Opened").send();
    }

    public static void onDiscoverClosed() {
        MediaEvents.getNavigationDiscoverEvent("Closed").send();
    }
}
