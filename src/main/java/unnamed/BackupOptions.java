/*
 * Holds backup choices as boolean flags in a Bundle and starts ActionService with them under a
 * backup action. The setters return this so calls chain, as in new
 * BackupOptions().setBackupSms(true).start(context), and any flag never set reads as false.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public final class BackupOptions {
    public final Bundle extras;

    public BackupOptions() {
        this(null);
    }

    public BackupOptions(Bundle extras) {
        // A supplied bundle is used as it is, not copied, so the setters write into the caller's
        // bundle; a null gets a fresh empty one.
        this.extras = extras == null ? new Bundle() : extras;
    }

    public void start(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_BACKUP_DEVICE_DATA");
        // The whole flag bundle travels as one nested extra under this key.
        intent.putExtra("EXTRA_ACTION_BUILDER", extras);
        context.startService(intent);
    }

    public boolean getBackupContacts() {
        return extras.getBoolean("backupContacts", false);
    }

    public BackupOptions setBackupContacts(boolean backupContacts) {
        extras.putBoolean("backupContacts", backupContacts);
        return this;
    }

    public boolean getBackupCalls() {
        return extras.getBoolean("backupCalls", false);
    }

    public BackupOptions setBackupCalls(boolean backupCalls) {
        extras.putBoolean("backupCalls", backupCalls);
        return this;
    }

    public boolean getBackupSms() {
        return extras.getBoolean("backupSms", false);
    }

    public BackupOptions setBackupSms(boolean backupSms) {
        extras.putBoolean("backupSms", backupSms);
        return this;
    }

    public boolean getCheckNetwork() {
        return extras.getBoolean("checkNetwork", false);
    }

    public BackupOptions setCheckNetwork(boolean checkNetwork) {
        extras.putBoolean("checkNetwork", checkNetwork);
        return this;
    }

}
