package unnamed;

/**
 * Forgets this device's security information once the server no longer accepts the security code
 * it holds: the code in memory, the code kept on the device and the one kept for the cloud, the
 * security answer, and the syncs still pending for them. Whether the account is protected stays as
 * the server last reported it.
 */
public final class SecurityInfoCleaner {

    public static void clear(SyncContext sync) {
        AppLog.info("SecurityInfoCleaner", "protect: clear security info");
        sync.getService(SecurityCodeManager.class).clearCode();
        sync.runInTransaction((db, callback) -> {
            // 13 and 14 hold the device's and the cloud's encrypted codes, 22 the encrypted answer.
            SettingsStore.setStringValue(db, 13L, null);
            SettingsStore.setStringValue(db, 14L, null);
            SettingsStore.setStringValue(db, 22L, null);
            // 19, 23 and 25 mark the code, question and setup syncs still to run.
            SettingsStore.setBooleanValue(db, 19L, false);
            SettingsStore.setBooleanValue(db, 23L, false);
            SettingsStore.setBooleanValue(db, 25L, false);
        });
    }
}
