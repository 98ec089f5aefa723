/*
 * Looks up stored paths for media ids and picks the first one the file access check reports as
 * writable.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public final class PathQueries {

  /**
   * Returns null for no ids, a null query result, or no path passing the check; candidates are
   * tried in the query's list order.
   */
  public static String findFirstMatch(SQLiteDatabase db, long... ids) {
    if (ids == null || ids.length == 0) {
      return null;
    }

    List<String> paths = queryPaths(db, ids);

    if (paths == null) {
      return null;
    }

    for (String path : paths) {
      if (isStatusOk(FileAccessUtils.checkWritablePath(path))) {
        return path;
      }
    }

    return null;
  }

  public static List<String> queryPaths(SQLiteDatabase db, long... ids) {
    if (ids == null || ids.length == 0) {
      return null;
    }

    return MediaColumns.query(db).where(MediaColumns.ID.in(ids)).queryStringList(MediaColumns.PATH);
  }

  public static boolean isStatusOk(int s) {
    return s == 1;
  }
}
