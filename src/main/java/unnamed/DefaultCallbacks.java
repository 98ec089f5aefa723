package unnamed;

/**
 * Default bodies that ignore their arguments and do nothing.
 */
public final class DefaultCallbacks {
    public static void onSuccess(PlayerSession.PlayerListener listener, MediaSourceRequest request) {}

    public static void onFailure(PlayerSession.PlayerListener listener, Exception error) {}

    public static void onProgress(PlayerSession.PlayerListener listener, long duration) {}
}
