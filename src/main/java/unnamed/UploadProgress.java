package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The progress of the user's uploads, shared by the upload tasks, the upload notification and the
 * screens: which items are being uploaded now and how far each has got, the items whose upload
 * finished, and whether the server ran out of space for them. Listeners hear, through
 * onLongValue, the id of each item whose progress changed, and through onIntValue the new state
 * (getState) when the uploads stop for lack of space or go on again. The queue's counts come from
 * the last snapshot of the upload queue that setUploads or refresh took from media_items.
 */
public final class UploadProgress {

    public static final ComponentFactory<UploadProgress> FACTORY = UploadProgress::new;

    public final AppComponent component;

    /**
     * Held by an upload task while it picks an item and claims it, so that no other task picks the
     * same item.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public final Map<Long, SegmentedUploadTask> activeUploads = new ConcurrentHashMap<>();
    /**
     * The byte count of each item whose upload finished.
     */
    public final Map<Long, Long> uploadedBytes = new ConcurrentHashMap<>();
    public final Set<ValueCallback> listeners = new CopyOnWriteArraySet<>();
    public volatile boolean outOfSpace;
    public volatile boolean preparing;
    public volatile boolean verifying;
    public volatile boolean pausedForNetwork;
    public volatile boolean pausedForAccount;
    /**
     * The queued items by media item id, each with its recorded upload error or null, as
     * MediaSync.loadUploads read them.
     */
    public volatile Map<Long, Integer> uploads = Collections.emptyMap();

    public UploadProgress(AppComponent component) {
        this.component = component;
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public void register(ValueCallback listener) {
        listeners.add(listener);
    }

    public void unregister(ValueCallback listener) {
        listeners.remove(listener);
    }

    public void setActiveUpload(long mediaItemId, SegmentedUploadTask task) {
        activeUploads.put(mediaItemId, task);
        notifyProgressChanged(mediaItemId);
    }

    public void clearActiveUpload(long mediaItemId) {
        activeUploads.remove(mediaItemId);
        notifyProgressChanged(mediaItemId);
    }

    public boolean isUploading(long mediaItemId) {
        return activeUploads.containsKey(mediaItemId);
    }

    public void notifyProgressChanged(long mediaItemId) {
        for (ValueCallback listener : listeners) {
            listener.onLongValue(mediaItemId);
        }
    }

    /**
     * The uploaded part of the item, from 0 to 1: 1 once its upload finished, and 0 while it waits.
     */
    public double getFileProgress(long mediaItemId) {
        SegmentedUploadTask task = activeUploads.get(mediaItemId);
        if (task != null) {
            return task.getProgress();
        }
        return uploadedBytes.containsKey(mediaItemId) ? 1 : 0;
    }

    public void setUploadedBytes(long mediaItemId, long byteCount) {
        uploadedBytes.put(mediaItemId, byteCount);
        notifyProgressChanged(mediaItemId);
    }

    /**
     * The bytes that the uploads running now have sent so far.
     */
    public long getTotalBytes() {
        long total = 0;
        for (SegmentedUploadTask task : activeUploads.values()) {
            total += task.uploadOffset;
        }
        return total;
    }

    /**
     * An upload the server took shows there is space again.
     */
    public void onUploadStarted() {
        setOutOfSpace(false);
    }

    /**
     * True only for the upload that finds the space gone first, so that the user is told once.
     */
    public synchronized boolean markOutOfSpace() {
        if (outOfSpace) {
            return false;
        }
        setOutOfSpace(true);
        return true;
    }

    public boolean isOutOfSpace() {
        return outOfSpace;
    }

    /**
     * The user asked to try again, for example after freeing space.
     */
    public void clearOutOfSpace() {
        setOutOfSpace(false);
    }

    /**
     * The state the item views show beside each item's progress: 1 while the uploads are stopped
     * for lack of space, else 0.
     */
    public int getState() {
        return outOfSpace ? 1 : 0;
    }

    private void setOutOfSpace(boolean value) {
        if (outOfSpace == value) {
            return;
        }
        outOfSpace = value;
        for (ValueCallback listener : listeners) {
            listener.onIntValue(getState());
        }
    }

    /**
     * Reads the upload queue again from the user's database.
     */
    public void refresh() {
        setUploads(component.runInTransaction((db, callback) -> MediaSync.loadUploads(db, callback, true)));
    }

    public void setUploads(Map<Long, Integer> uploads) {
        this.uploads = uploads;
    }

    /**
     * The items in the queue, failed ones included.
     */
    public int getTotal() {
        return uploads.size();
    }

    public int getUploading() {
        return activeUploads.size();
    }

    /**
     * The queued items that wait for their turn: neither running now nor failed.
     */
    public int getPending() {
        int pending = 0;
        for (Map.Entry<Long, Integer> upload : uploads.entrySet()) {
            if (upload.getValue() == null && !isUploading(upload.getKey())) {
                pending++;
            }
        }
        return pending;
    }

    /**
     * The queued items whose upload failed: an upload error is recorded for them.
     */
    public int getFailed() {
        int failed = 0;
        for (Integer error : uploads.values()) {
            if (error != null) {
                failed++;
            }
        }
        return failed;
    }

    /**
     * The items whose upload finished since the uploads started.
     */
    public int getFinished() {
        return uploadedBytes.size();
    }

    public boolean hasFailures() {
        return getFailed() != 0;
    }

    /**
     * True while an upload failed on the server's answer: its recorded error is an HTTP status,
     * where the item dropped on the device (its file gone, or too many attempts) has -1.
     */
    public boolean isServerError() {
        for (Integer error : uploads.values()) {
            if (error != null && error > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The uploads stop only for lack of space; markOutOfSpace stops them and an upload the server
     * takes, or the user's retry, lets them go on.
     */
    public boolean isStopped() {
        return outOfSpace;
    }

    /**
     * True while an upload task prepares an item: it checks the server for the same file and
     * creates the server's upload, before any segment goes.
     */
    public boolean isPreparing() {
        return preparing;
    }

    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }

    /**
     * True while an upload task has sent an item's last segment and waits for the server to take
     * the whole file.
     */
    public boolean isVerifying() {
        return verifying;
    }

    public void setVerifying(boolean verifying) {
        this.verifying = verifying;
    }

    /**
     * True while the uploads wait for a network that the upload preferences allow.
     */
    public boolean isPausedForNetwork() {
        return pausedForNetwork;
    }

    public void setPausedForNetwork(boolean pausedForNetwork) {
        this.pausedForNetwork = pausedForNetwork;
    }

    /**
     * True while the uploads wait for the user to sign in.
     */
    public boolean isPausedForAccount() {
        return pausedForAccount;
    }

    public void setPausedForAccount(boolean pausedForAccount) {
        this.pausedForAccount = pausedForAccount;
    }
}
