/*
 * Stores a license integration status as string entries, and a long, under fixed keys of a
 * KeyValuesTableStore, serving as an UploadTracker. getStatus rebuilds the status from the name,
 * endpoint and message entries, and the name entry alone decides whether anything is stored.
 * setStatus and reset remove entries, so later reads fall back to the unlicensed result.
 */
package unnamed;

/**
 * Keeps the last license integration result and the time it was fetched in the key-value table.
 * Nothing stored reads as the unlicensed result.
 */
public final class IntegrationCache implements UploadTracker {

    public static final long KEY_FETCH_TIME = 102L;
    public static final long KEY_NAME = 103L;
    public static final long KEY_ENDPOINT = 104L;
    public static final long KEY_MESSAGE = 105L;

    public final KeyValuesTableStore store;

    public IntegrationCache(KeyValuesTableStore store) {
        this.store = store;
    }

    @Override
    public LicenseIntegration.IntegrationInfo getStatus() {
        String name = store.queryString(KEY_NAME);
        // Endpoint and message may be absent and come back as null, because putOrDelete removes
        // them when they are null.
        if (name == null) {
            return LicenseIntegration.IntegrationInfo.UNLICENSED_RESULT;
        }
        return new LicenseIntegration.IntegrationInfo(name, store.queryString(KEY_ENDPOINT),
                store.queryString(KEY_MESSAGE));
    }

    /** The unlicensed result is kept as nothing stored. */
    @Override
    public void setStatus(LicenseIntegration.IntegrationInfo status) {
        // A status without a name could not be read back, so it is cleared like the unlicensed
        // result rather than partly written.
        if (status == null || status == LicenseIntegration.IntegrationInfo.UNLICENSED_RESULT
                || status.getName() == null) {
            store.delete(KEY_NAME);
            store.delete(KEY_ENDPOINT);
            store.delete(KEY_MESSAGE);
            return;
        }
        store.putString(KEY_NAME, status.getName());
        putOrDelete(KEY_ENDPOINT, status.getEndpoint());
        putOrDelete(KEY_MESSAGE, status.getMessage());
    }

    @Override
    public void setUploadId(long uploadId) {
        store.putLong(KEY_FETCH_TIME, uploadId);
    }

    @Override
    public long getUploadId() {
        // Zero when nothing has been stored, or after reset.
        return store.getLongValue(KEY_FETCH_TIME, 0L);
    }

    @Override
    public void reset() {
        store.delete(KEY_FETCH_TIME);
        setStatus(null);
    }

    public void putOrDelete(long key, String value) {
        if (value != null) {
            store.putString(key, value);
        } else {
            store.delete(key);
        }
    }
}
