/*
 * Contract for a named, typed database step that migrates, runs cleanup and can supersede another
 * step.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseMigrationStep {

  int getType();
  void migrate(SQLiteDatabase database);
  void runCleanup(SQLiteDatabase database, SyncCallback result);

  boolean supersedes(DatabaseMigrationStep delegate);
  String getName();
  int apply(SyncContext source);

}
