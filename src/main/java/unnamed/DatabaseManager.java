package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirotix.essence.DaoMaster;
import com.brirotix.essence.DaoSession;

/**
 * The app's greenDAO database (music library and imports): one open helper and one session per
 * process, opened on first use.
 */
public final class DatabaseManager {

    public static final String DATABASE_NAME = "essence.db";

    public static DatabaseManager instance;

    public final MigrationOpenHelper helper;
    public DaoSession session;

    public DatabaseManager(Context context) {
        helper = new MigrationOpenHelper(context, DATABASE_NAME, null);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Whether the database was created before, so that there is data to upgrade. */
    public static boolean isDatabaseReady(Context context) {
        return context.getDatabasePath(DATABASE_NAME).exists();
    }

    public SQLiteOpenHelper getHelper() {
        return helper;
    }

    public synchronized DaoSession getSession() {
        if (session == null) {
            session = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return session;
    }
}
