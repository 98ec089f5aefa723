package unnamed;

import android.database.Cursor;

/** Prepares the cursor and passes it on unchanged. */
public final class CursorMapper implements ThrowingFunction {
  /**
   * Holds no state, so this single instance can be shared.
   */
  public static final CursorMapper INSTANCE = new CursorMapper();

  @Override
  public final Object apply(Object o) throws Exception {
    Cursor cursor = (Cursor) o;
    SelectQuery.identity(cursor);
    return cursor;
  }
}
