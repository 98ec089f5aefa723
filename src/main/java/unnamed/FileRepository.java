package unnamed;

import android.os.AsyncTask;

/**
 * Loads string values in the background and stores the last result in the disk store.
 */
public class FileRepository {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread safe.
     */
    public static class InstanceHolder {
        public static final FileRepository INSTANCE = new FileRepository();
    }

    public FileRepository() { }

    public class LoadTask extends AsyncTask<Void, Void, LoadResult> {
        public final String key;
        public final ResultCallback<LoadResult> errorCallback;
        public final SuccessCallback<TextValue> successCallback;

        public LoadTask(String key, SuccessCallback<TextValue> successCallback, ResultCallback<LoadResult> errorCallback) {
            this.key = key;
            this.successCallback = successCallback;
            this.errorCallback = errorCallback;
        }

        /**
         * Runs on a pool thread, so memoryStore is called off the main thread.
         */
        @Override public LoadResult doInBackground(Void... params) {
            return memoryStore.load(key);
        }

        /**
         * Runs on the main thread. On success the value is written under key before the callback.
         * On failure, diskStore.write(null, null) runs before the error callback.
         */
        @Override public void onPostExecute(LoadResult result) {
            if (result.isSuccessful()) {
                diskStore.write(key, result.getValue());
                successCallback.onSuccess(new TextValue(result.getValue()));
            } else {
                diskStore.write(null, null);
                errorCallback.onFailure(result);
            }
        }
    }

    public static FileRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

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
     * LoadResult.notCached().
     */
    public void loadCached(String key, SuccessCallback<TextValue> success, ResultCallback<LoadResult> failure) {
        String result = diskStore.read(key);
        if (result != null) success.onSuccess(new TextValue(result));
        else failure.onFailure(LoadResult.notCached());
    }

    public void loadLatest(SuccessCallback<LabelHolder2> success, ResultCallback<LoadError> failure) {
        String data  = diskStore.readLatest();
        if (data != null) success.onSuccess(new LabelHolder2(data));
        else failure.onFailure(new LoadError());
    }

    /**
     * THREAD_POOL_EXECUTOR lets several loads run in parallel instead of queuing one after
     * another.
     */
    public void loadAsync(String key, SuccessCallback<TextValue> successCallback, ResultCallback<LoadResult> errorCallback) {
        final LoadTask loadTask = new LoadTask(key, successCallback, errorCallback);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void saveCache(LabelHolder2 pendingData) {
        diskStore.writeLatest(pendingData.getValue());
    }
}
