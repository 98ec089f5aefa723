package unnamed;

import android.util.LongSparseArray;

import java.util.ArrayList;

/**
 * Plain holder with no initialisers, so every field starts as null or false.
 */
public final class MediaListState {

    public LongSparseArray<MediaItem4> itemsById;
    public ArrayList<MediaItem4> orderedItems;
    public LongSparseArray<MediaItem4> pendingById;
    public boolean isDirty;
    public boolean isLoaded;
}
