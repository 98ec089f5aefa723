/*
 * A database-layer SQLException that attaches an optional cause through trySetCause, which logs
 * instead of throwing if initCause refuses.
 */
package unnamed;

import android.database.SQLException;

public class DatabaseException extends SQLException {

	private static final long serialVersionUID = -5877937327907457779L;

	public DatabaseException(String inMessage) {
		super(inMessage);
	}
	
	public void trySetCause(Throwable inCause) {
		try {
			// initCause throws if a cause is already set or the cause is this exception itself.
			initCause(inCause);
		} catch (Throwable e) {
			DaoLogger.error("Could not set initial cause", e);
			DaoLogger.error("Initial cause is:", inCause);
		}
	}
	
	public DatabaseException(String inMessage, Throwable inCause) {
		super(inMessage);
		trySetCause(inCause);
	}

}
