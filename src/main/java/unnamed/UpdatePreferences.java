/*
 * Typed access to a VersionedPreferences store, passing it the name "update" and version 1,
 * holding force-update flags, a dialog skip counter and several long values. Each getter reads
 * getPreferences() with a fixed default when the key is absent, and each setter makes its own
 * edit() call with a single put, so changing several keys means several separate edits.
 * configureEditor does nothing for any version.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePreferences extends VersionedPreferences {
    public UpdatePreferences(Context context) {
        super(context, "update", 1);
    }

    @Override
    public void configureEditor(int version, SharedPreferences.Editor editor) {
    }

    public boolean isForceUpdateEnabled() {
        return getPreferences().getBoolean("forceUpdateEnabled", false);
    }

    public long getForceUpdateFirstShowDialog() {
        // An unset key reads as Long.MIN_VALUE rather than 0, so a stored 0 stays distinguishable;
        // every long getter here uses the same default.
        return getPreferences().getLong("forceUpdateFirstShowDialog", Long.MIN_VALUE);
    }

    public int getForceUpdateDialogSkipsCount() {
        return getPreferences().getInt("forceUpdateDialogSkipsCount", 0);
    }

    public long getForceUpdateLastRequestTime() {
        return getPreferences().getLong("forceUpdateLastRequestTime", Long.MIN_VALUE);
    }

    public long getLastCheckUpdateRequestTime() {
        return getPreferences().getLong("lastCheckUpdateRequestTime", Long.MIN_VALUE);
    }

    public long getForceUpdateLastShowDialog() {
        return getPreferences().getLong("forceUpdateLastShowDialog", Long.MIN_VALUE);
    }

    public long getLastShowUpdateAppDialogDate() {
        return getPreferences().getLong("lastShowUpdateAppDialogDate", Long.MIN_VALUE);
    }

    public void setForceUpdateFirstShowDialog(long val) {
        edit(editor -> editor.putLong("forceUpdateFirstShowDialog", val));
    }

    public void setForceUpdateEnabled(boolean val) {
        edit(editor -> editor.putBoolean("forceUpdateEnabled", val));
    }

    public void setForceUpdateDialogSkipsCount(int val) {
        edit(editor -> editor.putInt("forceUpdateDialogSkipsCount", val));
    }

    public void setForceUpdateLastRequestTime(long val) {
        edit(editor -> editor.putLong("forceUpdateLastRequestTime", val));
    }

    public void setLastCheckUpdateRequestTime(long val) {
        edit(editor -> editor.putLong("lastCheckUpdateRequestTime", val));
    }

    public void setForceUpdateLastShowDialog(long val) {
        edit(editor -> editor.putLong("forceUpdateLastShowDialog", val));
    }

    public void setLastShowUpdateAppDialogDate(long val) {
        edit(editor -> editor.putLong("lastShowUpdateAppDialogDate", val));
    }

    public void setForceUpdateShowBlockDialog(boolean val) {
        edit(editor -> editor.putBoolean("forceUpdateShowBlockDialog", val));
    }

    /**
     * Reads false until setForceUpdateShowBlockDialog stores a value.
     */
    public boolean isForceUpdateShowBlockDialog() {
        return getPreferences().getBoolean("forceUpdateShowBlockDialog", false);
    }

    /**
     * Removes six force-update keys; lastCheckUpdateRequestTime and lastShowUpdateAppDialogDate
     * are left in place, so their getters keep returning stored values after clear().
     */
    public void clear() {
        edit(editor -> {
            editor.remove("forceUpdateLastRequestTime");
            editor.remove("forceUpdateEnabled");
            editor.remove("forceUpdateDialogSkipsCount");
            editor.remove("forceUpdateShowBlockDialog");
            editor.remove("forceUpdateFirstShowDialog");
            editor.remove("forceUpdateLastShowDialog");
        });
    }
}
