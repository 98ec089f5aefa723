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
     * The wallpaper settings event, labelled with the number of wallpaper sources.
     */
    public ChainLink createEvent(int count) {
        return MediaEvents.getSettingsWallpaperEvent(String.valueOf(count));
    }
}
