package unnamed;

public final class ConfigWrapper extends BaseEntity implements Query2 {

    public ConfigWrapper(Query2 query) {
        super(MediaCacheTable.getTable(), query);
    }

    public long getStoredLong() {
        return getLong(MediaCacheTable.UPDATE_TIME);
    }

    public boolean isStoredEnabled() {
        // Any nonzero COMPLETE value counts as enabled.
        return getInt(MediaCacheTable.COMPLETE) != 0;
    }
}
