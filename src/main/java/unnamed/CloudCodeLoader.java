package unnamed;

import android.content.Context;

/**
 * Keeps the security code that the cloud holds for protected items, encrypted on the device:
 * the cipher's alias is setting 14 of the settings database, next to the local code's alias in
 * setting 13.
 */
public final class CloudCodeLoader {

    public final AppComponent store;
    public final CipherManager codes;

    public CloudCodeLoader(Context context) {
        this.store = ServiceLocator.from(context).getSyncManager().getActiveSyncer();
        this.codes = new CipherManager(new StringValueStore() {
            @Override
            public void setValue(String alias) {
                store.runInTransaction((SqlMigration<Object>) (db, callback) -> {
                    SettingsStore.setStringValue(db, 14L, alias);
                    return null;
                });
            }

            @Override
            public String get() {
                return SettingsStore.getStringValue(store.getDatabase(), 14L);
            }
        }, context, "CloudSecurityCode");
    }

    /**
     * Completes empty when no code is kept; with callbacks, also when the device's key is locked
     * or unavailable.
     */
    public Maybe<PinCredential> load(ViewCallbacks callbacks) {
        return codes.load(callbacks).map(PinCredential::fromJson);
    }

    public Completable saveCode(PinCredential code) {
        return codes.removeKey(code.toJsonString());
    }

    /**
     * Forgets the kept code.
     */
    public void clear() {
        codes.aliasStore.setValue(null);
    }
}
