package unnamed;

import android.util.LongSparseArray;

import java.util.List;

/**
 * What DeviceFolderItemsLoader loads for one device folder: its name, its items newest first and
 * by id, whether the folder is gone, and whether a task runs on it.
 */
public final class DeviceFolderItems {
    public String folderName;
    public boolean folderMissing;
    public List<MediaItem5> items;
    public LongSparseArray<MediaItem5> itemsById;
    public boolean taskActive;
}
