/*
 * Fetches a surprise in the background and shares it through the single SurpriseMeCache instance.
 * refresh runs only when the cloud checker reports availability 1 and no fetch is in progress.
 * Subclasses supply fetchSurprise, and each finished fetch ends with the callback receiving the
 * result's data.
 */
package unnamed;

import com.brirotix.BriroTixApplication;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SurpriseMeModel<Data extends ModelHolder> {
    public final ModelResultCallback<Data> callback;
    /**
     * Allows at most one fetch per model at a time: compareAndSet claims it in refresh and
     * onPostExecute releases it.
     */
    public AtomicBoolean fetching = new AtomicBoolean(false);
    public CloudAvailabilityChecker connectivity;

    public SurpriseMeModel(ModelResultCallback<Data> callback) {
        this.callback = callback;
        this.connectivity = ServiceLocator.from(BriroTixApplication.getInstance().getApplicationContext()).getCloudAvailabilityChecker();
    }

    public Data getCurrentSurprise() {
        // The stored value is cast unchecked to Data. SurpriseMeCache is a single shared instance,
        // so every model reads the same value.
        return (Data) SurpriseMeCache.getInstance().getValue();
    }

    public boolean hasSurprise() {
        return SurpriseMeCache.getInstance().hasValue();
    }

    public final void deliverResult(Data result) {
        callback.onResult(result);
    }

    public void refresh() {
        if (connectivity.getAvailability() != 1) {
            return;
        }
        if (!fetching.compareAndSet(false, true)) {
            return;
        }
        SurpriseMeCache.getInstance().setActive(true);
        new BackgroundTask<Void, Void, OperationResult<Data>>() {
            @Override
            public OperationResult<Data> doInBackground(Void... voids) {
                super.doInBackground(voids);
                OperationResult<Data> result = fetchSurprise();
                // The cache is locked inside doInBackground, after the fetch returns and before
                // the result is applied.
                SurpriseMeCache.getInstance().lock();
                return result;
            }

            @Override
            public void onPostExecute(OperationResult<Data> result) {
                super.onPostExecute(result);
                // A failure leaves the cached value unchanged and only logs the error name. Either
                // way, fetching and the active flag are cleared, and the callback gets getData()
                // even on failure.
                if (result.isSuccessful()) {
                    SurpriseMeCache.getInstance().setValue(result.getData());
                } else {
                    AppLog.error("SurpriseMeModel", "Surprise me error occurred, error code: %s", result.getError().name());
                }
                fetching.set(false);
                SurpriseMeCache.getInstance().setActive(false);
                deliverResult(result.getData());
            }
        }.execute();
    }

    /**
     * Drops the shared surprise, so its frames can be freed and the next refresh fetches another.
     */
    public void release() {
        SurpriseMeCache.getInstance().reset();
    }

    public abstract OperationResult<Data> fetchSurprise();
}
