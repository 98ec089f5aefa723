package unnamed;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns all {@link AbstractDao} instances for the given {@link SQLiteDatabase} connection.
 */
public class BaseDaoSession {
	/** The SQLiteDatabase all {@link AbstractDao}s operate on. */
	public final SQLiteDatabase database;
	/** Registered {@link AbstractDao}s by entity class. */
	public final Map<Class<?>, AbstractDao<?, ?>> daos;

	/**
	 * A new session owning all {@link AbstractDao} instances for the given db.
	 */
	public BaseDaoSession(SQLiteDatabase database) {
		// The map starts empty, so getDao throws for every class until its DAO is registered.
		this.database = database;
		daos = new HashMap<Class<?>, AbstractDao<?,?>>();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Registers the {@link AbstractDao} for the given class.
	 */
	public <T> void registerDao(Class<T> clazz, AbstractDao<T, ?> dao) {
		// A later registration for the same class replaces the earlier DAO.
		daos.put(clazz, dao);
	}

	/**
	 * Returns the {@link AbstractDao} registered for the given class.
	 */
	public AbstractDao<?, ?> getDao(Class<? extends Object> clazz) {
		// The lookup uses the exact class, so a subclass of a registered class has no DAO of its
		// own and throws.
		AbstractDao<?, ?> dao = daos.get(clazz);
		if (dao == null) {
			throw new DatabaseException("No DAO registered for " + clazz);
		}
		return dao;
	}

	/**
	 * Offers a callback to run multiple db updates in a transaction. It automatically calls {@link
	 * SQLiteDatabase#beginTransaction()} and {@link SQLiteDatabase#setTransactionSuccessful()}. So,
	 * unless you need custom finalization calls don't call these from your callback code.
	 */
	public void runInTransaction(Runnable callback) {
		database.beginTransaction();
		try {
			callback.run();
			// This is reached only if the callback returns normally; if it throws, endTransaction
			// ends the transaction without marking it successful and the exception propagates.
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
}
