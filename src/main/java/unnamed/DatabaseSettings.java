/*
 * Reads and writes settings values in the app database through SettingsStore, each under a fixed
 * numeric key. Reads go straight to the component's database. Every write runs inside
 * store.runInTransaction. The void setters ignore the transaction result, while setOptInSync and
 * setFlag25Sync cast it to Boolean and return it.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseSettings {
    public final AppComponent store;

    public DatabaseSettings(AppComponent store) {
        this.store = store;
    }

    public static Object writeSyncFlag(boolean enabled, SQLiteDatabase db, SyncCallback callback) {
        SettingsStore.setBooleanValue(db, 16L, enabled);
        return null;
    }

    public static Object writeAccountName(String accountName, SQLiteDatabase db, SyncCallback callback) {
        SettingsStore.setStringValue(db, 13L, accountName);
        return null;
    }

    private Boolean updateOptIn(boolean enabled, SQLiteDatabase db, SyncCallback callback) {
        // Writes only on a real change, so the result tells the caller whether the stored value
        // changed. isOptedIn reads the same key 15 with default false, so an unset value equals
        // false.
        if (isOptedIn() != enabled) {
            SettingsStore.setBooleanValue(db, 15L, enabled);
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public static Object writeFlag(boolean enabled, SQLiteDatabase db, SyncCallback callback) {
        SettingsStore.setBooleanValue(db, 19L, enabled);
        return null;
    }

    public final boolean isOptedIn() {
        return SettingsStore.getBooleanValueOrDefault(this.store.getDatabase(), 15L, false);
    }

    public boolean isSyncEnabled() {
        return SettingsStore.getBooleanValueOrDefault(this.store.getDatabase(), 16L, false);
    }

    public String getAccountName() {
        // Unlike the boolean reads, this read passes no default value.
        return SettingsStore.getStringValue(this.store.getDatabase(), 13L);
    }

    public void setSyncFlagAsync(boolean enabled) {
        this.store.runInTransaction((SqlMigration<Object>) (db, callback) -> writeSyncFlag(enabled, db, callback));
    }

    public void setFlagAsync(boolean enabled) {
        this.store.runInTransaction((SqlMigration<Object>) (db, callback) -> writeFlag(enabled, db, callback));
    }

    public void setAccountNameAsync(String accountName) {
        this.store.runInTransaction((SqlMigration<Object>) (db, callback) -> writeAccountName(accountName, db, callback));
    }

    public boolean setOptInSync(final boolean enabled) {
        return (Boolean) this.store.runInTransaction(new SqlMigration<Object>() {
            @Override
            public Object execute(SQLiteDatabase db, SyncCallback callback) {
                return updateOptIn(enabled, db, callback);
            }
        });
    }

    public boolean setFlag25Sync(final boolean enabled) {
        return (Boolean) this.store.runInTransaction(new SqlMigration<Object>() {
            @Override
            public Object execute(SQLiteDatabase db, SyncCallback callback) {
                // Returns true whatever value was stored before.
                SettingsStore.setBooleanValue(db, 25L, enabled);

                return Boolean.TRUE;
            }
        });
    }
}
