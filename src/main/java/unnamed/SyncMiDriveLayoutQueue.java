package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.brirotix.R;

import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SyncMiDriveLayoutQueue {
	public final long id;
	public LinkedList<DatabaseMigrationStep> entries = new LinkedList<>();
	public final Lock lock = new ReentrantLock();
	public boolean processing = false;

	public SyncMiDriveLayoutQueue(long id) {
		this.id = id;
	}

	public synchronized void add(DatabaseMigrationStep operation) {
		AppLog.debug("SyncMiDriveLayoutQueue", "Added new entry: %d", operation.getType());
		boolean wasSuperseded = entries.size() > 0 && entries.getLast().supersedes(operation);
		if (!wasSuperseded) {
			entries.addLast(operation);
		}
	}

	public Lock getLock() {
		return lock;
	}

	public long getId() {
		return id;
	}

	public boolean isSyncing() {
		return !isEmpty() || processing;
	}

	public synchronized boolean isEmpty() {
		return entries.isEmpty();
	}

	public void lock() {
		lock.lock();
	}

	public boolean processNext(SyncContext context) {
		if (!entries.isEmpty()) {
			processing = true;
			DatabaseMigrationStep op;
			synchronized (this) {
				op = entries.removeFirst();
			}
			int result = op.apply(context);
			if (result != 200) {
				synchronized (this) {
					entries.addFirst(op);
				}
				processing = false;
				if (HttpStatusUtils.isNetworkError(result)) {
					AppLog.warn("SyncMiDriveLayoutQueue", "network error: %s", op.getName());
					showErrorNotification(context, true, false);
					return false;
				} else if (HttpStatusUtils.isServerError(result)) {
					AppLog.warn("SyncMiDriveLayoutQueue", "server error: %d", result);
					showErrorNotification(context, false, true);
					return false;
				} else {
					AppLog.error("SyncMiDriveLayoutQueue", "unexpected response: %d", result);
					showErrorNotification(context, false, false);
					return false;
				}
			}

			context.runInTransaction(op::runCleanup);
			processing = false;
		}
		return true;
	}

	public synchronized void clear(SQLiteDatabase db, SyncCallback callback) {
		while (!entries.isEmpty()) {
			DatabaseMigrationStep op = entries.removeLast();
			op.migrate(db);
		}

		callback.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
		callback.notifyChange(CollectionSortColumns.DRIVES.uri);
	}

	public final void showErrorNotification(SyncContext context, boolean networkError, boolean serverError) {
		NotificationBuilder nb = new NotificationBuilder()
				.setOngoing()
				.title(R.string.notification_mi_drive_layout_error_title);

		if (networkError) {
			nb.setText(R.string.error_network_text);
		} else if (serverError) {
			nb.setText(R.string.error_server_text);
		} else {
			nb.setText(R.string.notification_mi_drive_layout_error_message);
		}

		nb.show();
	}

	public void unlock() {
		lock.unlock();
	}
}
