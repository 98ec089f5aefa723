/*
 * Static no-op handlers for player success, failure and progress callbacks; each ignores its
 * arguments.
 */
package unnamed;

public final class DefaultCallbacks {
    public static void onSuccess(VideoPlayer.PlayerListener listener, MediaSourceRequest request) {}

    public static void onFailure(VideoPlayer.PlayerListener listener, Exception error) {}

    public static void onProgress(VideoPlayer.PlayerListener listener, long duration) {}
}
