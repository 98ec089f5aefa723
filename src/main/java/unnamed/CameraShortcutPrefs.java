/*
 * Stores a camera shortcut's enabled flag and x/y position in the "camera-shortcut" preferences
 * that VersionedPreferences opens at version 1.
 */
package unnamed;

import android.content.Context;

public class CameraShortcutPrefs
        extends VersionedPreferences {

    public CameraShortcutPrefs(Context context) {
        super(context, "camera-shortcut", 1);
    }

    public boolean isEnabled() {
        return getPreferences().getBoolean("enabled", false);
    }

    /**
     * Reads Integer.MIN_VALUE until setPosition has stored an x; getY works the same way.
     */
    public int getX() {
        return getPreferences().getInt("x", Integer.MIN_VALUE);
    }

    public int getY() {
        return getPreferences().getInt("y", Integer.MIN_VALUE);
    }

    public void setEnabled(boolean enabled) {
        edit(e -> e.putBoolean("enabled", enabled));
    }

    public void setPosition(int x, int y) {
        edit(e -> {
            e.putInt("x", x);
            e.putInt("y", y);
        });
    }
}
