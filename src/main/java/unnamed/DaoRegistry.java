/*
 * Holds a database, a schema version and one greenDAO DaoConfig per registered DAO class.
 * Subclasses call registerDao per DAO; registering a class again replaces its config.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class DaoRegistry {
    public final SQLiteDatabase db;
    public final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap;
    public final int version;

    public DaoRegistry(SQLiteDatabase db, int version) {
        this.db = db;
        this.version = version;
        this.daoConfigMap = new HashMap<>();
    }

    public void registerDao(Class<? extends AbstractDao<?, ?>> clazz) {
        DaoConfig daoConfig = new DaoConfig(db, clazz);
        this.daoConfigMap.put(clazz, daoConfig);
    }

}
