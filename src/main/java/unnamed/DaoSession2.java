package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns all {@link EntityDao} instances for the given {@link SQLiteDatabase} connection.
 */
public class DaoSession2 {
	/** The SQLiteDatabase all {@link EntityDao}s operate on. */
	public final SQLiteDatabase database;
	/** Registered {@link EntityDao}s by entity class. */
	public final Map<Class<?>, EntityDao<?, ?>> daos;

	/**
	 * A new session owning all {@link EntityDao} instances for the given db.
	 */
	public DaoSession2(SQLiteDatabase database) {
		// The map starts empty, so getDao throws for every class until its DAO is registered.
		this.database = database;
		daos = new HashMap<Class<?>, EntityDao<?,?>>();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Registers the {@link EntityDao} for the given class.
	 */
	public <T> void registerDao(Class<T> clazz, EntityDao<T, ?> dao) {
		// A later registration for the same class replaces the earlier DAO.
		daos.put(clazz, dao);
	}

	/**
	 * Returns the {@link EntityDao} registered for the given class.
	 */
	public EntityDao<?, ?> getDao(Class<? extends Object> clazz) {
		// The lookup uses the exact class, so a subclass of a registered class has no DAO of its
		// own and throws.
		EntityDao<?, ?> dao = daos.get(clazz);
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
