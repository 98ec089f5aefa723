/*
 * Single-method interface that returns a Cursor for the given QueryArgs.
 */
package unnamed;

import android.database.Cursor;

public interface CursorSource
{
    Cursor query(QueryArgs args);
}
