package unnamed;

import android.content.Context;

import java.util.List;

/**
 * What the wallpaper can draw from, as the sources loader found it: the ids of the collections
 * (imageIds) and device folders (videoIds) that are no source, the folders and collections by
 * title, and whether a change to them is still being applied.
 */
public final class WallpaperSources {

    public final Context context;
    public List<Long> imageIds;
    public List<Long> videoIds;
    public List<MediaContainer> collections;
    public boolean changePending;

    public WallpaperSources(Context context) {
        this.context = context;
    }
}
