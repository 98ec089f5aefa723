/*
 * Keeps the last cloud availability check as two rows of the key-value table, one for the status
 * and one for its time. An unset status reads as the caller's default and an unset time as 0.
 */
package unnamed;

/**
 * Keeps the cloud availability check in the key-value table.
 */
public final class CloudCacheStore implements CloudStatusStore {

    /**
     * Changing either key loses the value already stored under the old one, and reset would no
     * longer delete it.
     */
    public static final long KEY_STATUS = 100L;
    public static final long KEY_TIMESTAMP = 101L;

    public final KeyValuesTableStore store;

    public CloudCacheStore(KeyValuesTableStore store) {
        this.store = store;
    }

    @Override
    public int getStatus(int defaultValue) {
        return store.getIntValue(KEY_STATUS, defaultValue);
    }

    @Override
    public void setStatus(int status) {
        store.putInt(KEY_STATUS, status);
    }

    @Override
    public long getTimestamp() {
        return store.getLongValue(KEY_TIMESTAMP, 0L);
    }

    @Override
    public void setTimestampOffset(long time) {
        store.putLong(KEY_TIMESTAMP, time);
    }

    @Override
    public void reset() {
        store.delete(KEY_STATUS);
        store.delete(KEY_TIMESTAMP);
    }
}
