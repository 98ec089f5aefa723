/*
 * Keeps two request timestamps, backup and primary, in the "requests" preferences store at version
 * 1, with a getter and setter for each.
 */
package unnamed;

import android.content.Context;

public final class RequestPreferences extends VersionedPreferences {

  public RequestPreferences(Context context) {
    super(context, "requests", 1);
  }

  public long getBackupRequestTime() {
    // Returns Long.MIN_VALUE when the time was never set or has been cleared, so an absent value
    // stands apart from real times.
    return getPreferences().getLong("backupRequestTime", Long.MIN_VALUE);
  }

  public long getPrimaryRequestTime() {
    return getPreferences().getLong("primaryRequestTime", Long.MIN_VALUE);
  }

  public void setBackupRequestTime(long value) {
    edit(editor -> editor.putLong("backupRequestTime", value));
  }

  public void setPrimaryRequestTime(long value) {
    edit(editor -> editor.putLong("primaryRequestTime", value));
  }

  /**
   * Forgets both request times; the store's version stays.
   */
  public void clear() {
    edit(editor -> editor.remove("backupRequestTime").remove("primaryRequestTime"));
  }
}
