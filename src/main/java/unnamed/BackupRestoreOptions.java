/*
 * Holds restore settings as keys in one Bundle and hands that Bundle to ActionService with the
 * restore-device-data action. Setters return this so calls can chain, and start is called last.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public final class BackupRestoreOptions {
    public final Bundle args;

    public BackupRestoreOptions() {
        this(null);
    }

    /**
     * A null Bundle becomes an empty one; a given Bundle is kept as is, so the setters write into
     * the caller's object.
     */
    public BackupRestoreOptions(Bundle args) {
        if (null == args) {
            args = new Bundle();
        }
        this.args = args;
    }

    public long getBackupId() {
        // Long.MIN_VALUE comes back when no id was ever set.
        return args.getLong("backupId", Long.MIN_VALUE);
    }

    public boolean isRestoreCalls() {
        // Each restore flag reads false until its setter stores true.
        return args.getBoolean("restoreCalls", false);
    }

    public boolean isRestoreContacts() {
        return args.getBoolean("restoreContacts", false);
    }

    public boolean isRestoreSms() {
        return args.getBoolean("restoreSms", false);
    }

    public BackupRestoreOptions setBackupId(long backupId) {
        this.args.putLong("backupId", backupId);
        return this;
    }

    public BackupRestoreOptions setRestoreCalls(boolean restoreCalls) {
        this.args.putBoolean("restoreCalls", restoreCalls);
        return this;
    }

    public BackupRestoreOptions setRestoreContacts(boolean restoreContacts) {
        this.args.putBoolean("restoreContacts", restoreContacts);
        return this;
    }

    public BackupRestoreOptions setRestoreSms(boolean restoreSms) {
        this.args.putBoolean("restoreSms", restoreSms);
        return this;
    }

    public void start(Context ctx) {
        Intent intent = new Intent(ctx, ActionService.class);
        intent.setAction("ACTION_RESTORE_DEVICE_DATA");
        // The whole Bundle travels as one extra, so the service reads the same keys that are used
        // here.
        intent.putExtra("EXTRA_ACTION_BUILDER", args);

        ctx.startService(intent);
    }
}
