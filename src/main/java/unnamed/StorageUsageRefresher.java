/*
 * Refreshes the account's storage usage during a sync, and only while a login session is cached.
 * Under the session lock it fetches the usage figures, stores them in AccountPreferences, and
 * announces the update through AppBroadcaster and a local broadcast. It then pushes the used space
 * in MiB to the settings store. HTTP statuses map to SyncResult: network and server errors get
 * their own results, and every other outcome gives Ok.
 */
package unnamed;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.locks.Lock;

public class StorageUsageRefresher implements PaintFactory {
    /**
     * A null cache counts as Long.MIN_VALUE, so this returns true only when a session exists and
     * its expiry is not Long.MIN_VALUE.
     */
    public final boolean isLoggedIn() {
        TokenBundle loginSession = ((SessionApi) ApiProvider.getApi()).getCache();
        return (loginSession != null ? loginSession.getExpiresAt() : Long.MIN_VALUE) != Long.MIN_VALUE;
    }

    @Override
    public SyncResult createPaint(SyncContext session) {

        // Nothing to refresh without a login session
        if (!isLoggedIn()) {
            return SyncResult.Ok;
        }

        // The lock is held across the request and all preference writes. The finally block
        // releases it on every return and on any exception.
        Lock lock = session.getLock();
        lock.lock();
        try {

            JsonApiResponse<StorageUsageInfo> res = session.getApi()
                    .fetch("/accounts/storageusage", StorageUsageInfo.class, null);
            int status = res.getStatusCode();
            if (status == 200) {
                StorageUsageInfo storageInfo = (StorageUsageInfo) res.body;
                // A null body is replaced with a default StorageUsageInfo, so the getters below
                // run on that object instead of throwing.
                if (storageInfo == null) {
                    storageInfo = new StorageUsageInfo();
                }
                AccountPreferences prefs = new AccountPreferences(session.getContext());
                // When the task no longer runs for this user, the response is discarded but the result is still Ok.
                if (session.isRunning()) {
                    long totalUsageInBytes = storageInfo.getTotalUsageInBytes();
                    prefs.setMaxStorageSpace(storageInfo.getMaxCapacityInBytes());
                    prefs.setUsedStorageSpace(storageInfo.getTotalUsageInBytes());
                    prefs.setPhotosUsedStorageSpace(storageInfo.getPhotoUsageBytes());
                    prefs.setVideosUsedStorageSpace(storageInfo.getVideoUsageBytes());
                    prefs.setMusicUsedStorageSpace(storageInfo.getMusicUsageBytes());
                    prefs.setDocumentsUsedStorageSpace(storageInfo.getDocumentUsageBytes());
                    prefs.setPhotosCount(storageInfo.getPhotoFileCount());
                    prefs.setVideosCount(storageInfo.getVideoFileCount());
                    prefs.setMusicCount(storageInfo.getMusicFileCount());
                    prefs.setDocumentsCount(storageInfo.getDocumentCount());

                    AppBroadcaster.getInstance().post("ACTION_STORAGE_INFO_UPDATED");

                    LocalBroadcastManager.getInstance(session.getContext())
                            .sendBroadcast(new Intent("ACTION_STORAGE_INFO_UPDATED"));

                    // A total of -1 skips the settings update, although the preferences above were
                    // still written with it.
                    if (totalUsageInBytes != -1) {
                        setUsedSpace(totalUsageInBytes);
                    }
                }
                return SyncResult.Ok;
            } else if (HttpStatusUtils.isNetworkError(status)) {
                AppLog.warn("RefreshStorageUsage", "network error: %s", res.error);
                return SyncResult.NetworkError;
            } else if (HttpStatusUtils.isServerError(status)) {
                AppLog.warn("RefreshStorageUsage", "server error: %d", status);
                return SyncResult.ServerError;
            } else {
                // Any status that is not 200, a network error or a server error is logged as an
                // error but still reported as Ok.
                AppLog.error("RefreshStorageUsage", "unexpected response: %d", status);
                return SyncResult.Ok;
            }
        } finally {
            lock.unlock();
        }
    }

    public final void setUsedSpace(long usedSpace) {
        // Integer division converts bytes to whole MiB. For example, 5368709120 gives 5120, and
        // anything under 1048576 gives 0.
        CommonProperties.getSettingsStore().withCapacity(usedSpace/(1024*1024)).send();
    }


}
