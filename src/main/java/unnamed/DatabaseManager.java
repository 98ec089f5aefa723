package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirotix.essence.DaoMaster;
import com.brirotix.essence.DaoSession;

import java.io.File;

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

    /**
     * Whether the database is there at the schema this build writes. An older install's database,
     * which the upgrade steps migrate from, is not ready.
     */
    public static boolean isDatabaseReady(Context context) {
        File path = context.getDatabasePath(DATABASE_NAME);
        if (!path.exists()) {
            return false;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return db.getVersion() >= DaoMaster.SCHEMA_VERSION;
        }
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
