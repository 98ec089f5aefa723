/*
 * Turns syncing of a set of device folders on or off. createPaint prepares sync only when
 * enabling, then enqueues a database step that flags the folders, then their items, and finally
 * notifies listeners of the folder and upload changes.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

public class ToggleSyncDeviceFolderOperation implements PaintFactory {

	public final ToggleSyncFolderArgs request;

	public ToggleSyncDeviceFolderOperation(ToggleSyncFolderArgs request) {
		this.request = request;
	}

	@Override
	public SyncResult createPaint(SyncContext session) {
		// The enqueued step uses this value, read when createPaint runs.
		boolean isToggleOn = request.isEnabled();
		if (isToggleOn) {
			SyncPreparer.prepare(session);
		}

		session.enqueue((db, tracker) -> toggleSync(isToggleOn, db, tracker));
		return SyncResult.Ok;
	}

	private void toggleSync(boolean isToggleOn, SQLiteDatabase db, SyncCallback tracker) {
		ItemFields[] devices = DeviceFoldersDbHelper.getFoldersByIds(db, request.getDeviceFolderIds());
		// A null lookup logs the requested ids and stops before any item is touched or
		// notification sent.
		if (devices == null) {
			AppLog.error("ToggleSyncDeviceFolder", "device folders is null %s", Arrays.toString(request.getDeviceFolderIds()));
			return;
		} else {
			DeviceFoldersDbHelper.markFoldersFlag(db, tracker, devices, isToggleOn); // mark folders
		}

		TrackedState[] itemsOfDevice = DeviceFolderItemDbHelper.queryByDeviceFolders(db, request.getDeviceFolderIds());
		// Here the folders are already flagged but their items are not, and no notification
		// follows.
		if (itemsOfDevice == null) {
			AppLog.error("ToggleSyncDeviceFolder", "device folders items is null %s", Arrays.toString(request.getDeviceFolderIds()));
			return;
		} else {
			DeviceFolderItemDbHelper.updateDeviceFolderItems(db, tracker, itemsOfDevice, isToggleOn); // mark linked items
		}

		// Reached only when both updates ran.
		tracker.notifyItemType(ItemTypeRegistry.DEVICE_FOLDER_ADD);
		tracker.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_UPLOAD);
		tracker.notifyChange(CollectionSortColumns.DEVICE_FOLDERS.uri);
	}
}
