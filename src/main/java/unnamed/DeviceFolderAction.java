/*
 * Base for actions on device folders whose arguments live in a Bundle, never null; folder ids are
 * read and written under DEVICE_FOLDER_IDS.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public abstract class DeviceFolderAction {

  public Bundle args;

  public DeviceFolderAction(Bundle b) {
    args = b == null ? new Bundle() : b;
  }

  public abstract void execute(Context context);

  public long[] getDeviceFolderIds() {
    return args.getLongArray("DEVICE_FOLDER_IDS");
  }

  public DeviceFolderAction setDeviceFolderIds(long... ids) {
    args.putLongArray("DEVICE_FOLDER_IDS", ids);
    return this;
  }

}
