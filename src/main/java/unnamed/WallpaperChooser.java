package unnamed;

import android.content.Intent;

/**
 * Where a picked image can go: handed to another app, or set as the wallpaper here.
 */
public interface WallpaperChooser {
    void startTargetActivity(Intent intent);

    void setAsWallpaper();
}
