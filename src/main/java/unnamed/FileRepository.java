/*
 * Loads string values by key off the main thread and keeps results in a disk store, with one
 * shared instance created lazily through a holder class. loadAsync runs a LoadTask that reads from
 * the memory store in the background, then on the main thread writes the outcome to the disk store
 * before calling back. loadCached and loadLatest read the disk store synchronously, and saveCache
 * writes the value that loadLatest returns.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * Loads string values in the background and stores the last result in the disk store.
 */
public class FileRepository {

    /**
     * INSTANCE is built when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        public static final FileRepository INSTANCE = new FileRepository();
    }

    public FileRepository() { }

    public class LoadTask extends AsyncTask<Void, Void, AuthTokenError> {
        public final String key;
        public final ResultCallback<AuthTokenError> errorCallback;
        public final SuccessCallback<TextValue> successCallback;

        public LoadTask(String key, SuccessCallback<TextValue> successCallback, ResultCallback<AuthTokenError> errorCallback) {
            this.key = key;
            this.successCallback = successCallback;
            this.errorCallback = errorCallback;
        }

        /**
         * Runs on an AsyncTask worker thread, so only the memory store is touched here.
         */
        @Override public AuthTokenError doInBackground(Void... params) {
            return memoryStore.load(key);
        }

        /**
         * Runs on the main thread. The disk write comes before each callback, so a success
         * callback that calls loadCached already sees the new value. A failure writes a null key
         * and value before passing the error on.
         */
        @Override public void onPostExecute(AuthTokenError result) {
            if (result.isSuccessful()) {
                diskStore.write(key, result.getValue());
                successCallback.onSuccess(new TextValue(result.getValue()));
            } else {
                diskStore.write(null, null);
                errorCallback.onResult(result);
            }
        }
    }

    public static FileRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Both stores are shared by every LoadTask, because LoadTask is an inner class of this
     * instance.
     */
    public final MemoryStore memoryStore = new MemoryStore();
    public final DiskStore diskStore = new DiskStore();

    public void clearCache() {
        diskStore.clear();
    }

    public void releaseResources() {
        diskStore.release();
    }

    /**
     * Synchronous, so both callbacks run on the caller's thread. A null read reports
     * AuthTokenError.notCached().
     */
    public void loadCached(String key, SuccessCallback<TextValue> success, ResultCallback<AuthTokenError> failure) {
        String result = diskStore.read(key);
        if (result != null) success.onSuccess(new TextValue(result));
        else failure.onResult(AuthTokenError.notCached());
    }

    public void loadLatest(SuccessCallback<EmailHolder> success, ResultCallback<NoEmailSavedEvent> failure) {
        String data  = diskStore.readLatest();
        if (data != null) success.onSuccess(new EmailHolder(data));
        else failure.onResult(new NoEmailSavedEvent());
    }

    public void loadAsync(String key, SuccessCallback<TextValue> successCallback, ResultCallback<AuthTokenError> errorCallback) {
        final LoadTask loadTask = new LoadTask(key, successCallback, errorCallback);
        // The thread pool executor lets several loads run in parallel instead of queueing on
        // AsyncTask's serial default.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void saveCache(EmailHolder pendingData) {
        diskStore.writeLatest(pendingData.getValue());
    }
}
