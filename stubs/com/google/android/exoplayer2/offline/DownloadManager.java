/*
 * Stand-in for the media engine library's download manager (ExoPlayer's offline DownloadManager),
 * which no registry serves here; the app only names it and its listener.
 */
package com.google.android.exoplayer2.offline;

public final class DownloadManager {

    /**
     * Told of the changes of the downloads of a manager.
     */
    public interface Listener {
    }

    private DownloadManager() {
    }
}
