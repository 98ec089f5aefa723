package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * One schema upgrade step, applied directly to the given open database.
 */
public interface Migration {
    void upgrade(SQLiteDatabase database);
}
