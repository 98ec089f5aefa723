/*
 * Holds a Bundle that carries backup settings as JSON under one key, and starts ActionService with
 * that bundle and the update-backup-settings action. Callers fill it with setSettings, then call
 * startUpdateService.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public final class BackupSettingsRequest {

    public final Bundle args;

    public BackupSettingsRequest() {
      this(null);
    }

    public BackupSettingsRequest(Bundle args) {
      // A null bundle is replaced by an empty one, so args is never null and the get and put calls
      // can use it directly.
      this.args = args != null ? args : new Bundle();
    }

    public BackupSettings getSettings() {
      return BackupSettings.fromJson(args.getString("backup_settings"));
    }

    public BackupSettingsRequest setSettings(BackupSettings value) {

      // The value must not be null; its JSON replaces any settings stored earlier under the same
      // key.
      args.putString("backup_settings", value.toJson());

      return this;
    }

    public void startUpdateService(Context context) {
      Intent intent = new Intent(context, ActionService.class);
      intent.setAction("ACTION_UPDATE_BACKUP_SETTINGS");
      intent.putExtra("EXTRA_ACTION_BUILDER", args);

      context.startService(intent);
    }

}
