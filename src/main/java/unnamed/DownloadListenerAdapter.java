/*
 * Static counterparts of the DownloadManager.Listener callbacks, each taking the listener first
 * and then that callback's own arguments. Every body is empty, so calling any of them has no
 * effect and the listener is never invoked.
 */
package unnamed;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.Requirements;

public final class DownloadListenerAdapter  {

    public static void onInitialized(DownloadManager.Listener listener, DownloadManager downloadManager) {

    }

    public static void onDownloadChanged(DownloadManager.Listener listener, DownloadManager downloadManager, Download download) {

    }

    public static void onDownloadRemoved(DownloadManager.Listener listener, DownloadManager downloadManager, Download download) {

    }

    public static void onIdle(DownloadManager.Listener listener, DownloadManager downloadManager) {

    }

    public static void onRequirementsStateChanged(DownloadManager.Listener listener, DownloadManager downloadManager, Requirements requirements, int notMetRequirements) {

    }

}
