/*
 * Adds one cursor's data to a HashMap accumulator through TagSyncOperation.collectLinkState and
 * returns the same map instance.
 */
package unnamed;

import android.database.Cursor;

import java.util.HashMap;

public final class MapCursorReducer implements ThrowingBiFunction
{
    public static final MapCursorReducer INSTANCE = new MapCursorReducer();

    @Override
    public final Object apply(Object o, Object o2) throws Exception {
        HashMap hashMap = (HashMap) o;
        TagSyncOperation.collectLinkState(hashMap, (Cursor) o2);
        return hashMap;
    }
}
