/*
 * Packs an on/off upload flag into the inherited args bundle and sends it to ActionService as a
 * started service request with the action TOGGLE_SYNC_FOLDER_UPLOAD.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * Turns upload on or off for device folders. ActionService hands the arguments to
 * ToggleSyncDeviceFolderOperation.
 */
public class ToggleSyncFolderArgs extends DeviceFolderAction {

  public ToggleSyncFolderArgs(Bundle bundle) {
    super(bundle);
  }

  @Override
  public void execute(Context context) {
    Intent intent = new Intent(context, ActionService.class);
    intent.setAction("TOGGLE_SYNC_FOLDER_UPLOAD");
    // setEnabled has to run before execute, so the flag is in the bundle when the service is
    // started.
    intent.putExtra("EXTRA_ACTION_BUILDER", args);
    context.startService(intent);
  }

  public ToggleSyncFolderArgs setEnabled(boolean enabled) {
    args.putBoolean("ENABLED", enabled);
    return this;
  }

  /**
   * Bundle.getBoolean gives false when ENABLED was never set.
   */
  public boolean isEnabled() {
    return args.getBoolean("ENABLED");
  }
}
