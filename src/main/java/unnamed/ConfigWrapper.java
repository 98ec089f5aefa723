/*
 * Reads one MediaCacheTable row: CACHED_SIZE as a long and COMPLETE as a flag that is true for any
 * nonzero value.
 */
package unnamed;

public final class ConfigWrapper extends BaseEntity implements RowValues {

    public ConfigWrapper(RowValues query) {
        super(MediaCacheTable.getTable(), query);
    }

    public long getStoredLong() {
        return getLong(MediaCacheTable.CACHED_SIZE);
    }

    public boolean isStoredEnabled() {
        return getInt(MediaCacheTable.COMPLETE) != 0;
    }
}
