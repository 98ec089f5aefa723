/*
 * Plain holder of media containers indexed by id, in an ordered list and pending by id, plus dirty
 * and loaded flags.
 */
package unnamed;

import android.util.LongSparseArray;

import java.util.ArrayList;

public final class MediaListState {

    public LongSparseArray<MediaContainer> itemsById;
    public ArrayList<MediaContainer> orderedItems;
    public LongSparseArray<MediaContainer> pendingById;
    public boolean isDirty;
    public boolean isLoaded;
}
