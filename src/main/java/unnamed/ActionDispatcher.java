package unnamed;

/**
 * The import screen's navigation event that the social integration screen sends when the user
 * leaves it without importing.
 */
public class ActionDispatcher {

    /**
     * Sends at once with no extra fields, like MediaActionEvents' void events.
     */
    public static void reset() {
        MediaEvents.getNavigationImportEvent("Skip").send();
    }
}
