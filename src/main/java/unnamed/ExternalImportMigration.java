package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.brirotix.essence.ExternalImportDbDao;

/**
 * Upgrade step that creates the external import table through ExternalImportDbDao, passing true as
 * its flag.
 */
public class ExternalImportMigration implements DatabaseMigration {
    @Override
    public void upgrade(SQLiteDatabase db) {
        ExternalImportDbDao.createTable(db, true);
    }
}
