/*
 * Loads the device folder list in the background for a host screen. One grouped query over the
 * folder item rows gives per-folder counts and byte sums by flag bits. A second query reads the
 * folder rows in display order, drops folders with no items and copies the stats onto each folder
 * that is kept. startLoader connects the loader to a FolderHost, which receives each result
 * through onFoldersLoaded. While the loader is started it is registered with the shared
 * TaskScheduler, and it is unregistered when it stops.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.LongSparseArray;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;

public final class DeviceFolderListLoader extends AsyncLoader<FolderResult>
	implements CollectionChangeListener {

	// Sorts the folder named after EditedImageFileUtils.editedFilesDir first.
	public static final String SORT_ORDER = String.format("%s='/%s' DESC",
			"device_folder_local_path",
			EditedImageFileUtils.editedFilesDir.getName());

	/**
	 * Uses a fixed loader id, so if a loader with that id already exists, initLoader reuses it
	 * instead of creating a new one.
	 */
	public static void startLoader(FolderHost activity) {
		LoaderManager.LoaderCallbacks<FolderResult> callbacks =
			createLoaderCallbacks(activity);
		activity.getLoaderManager().initLoader(
			R.id.loader_device_folders_list, null, callbacks);
	}

	public static LoaderManager.LoaderCallbacks<FolderResult> createLoaderCallbacks(
		final FolderHost host) {
		return new LoaderManager.LoaderCallbacks<FolderResult>() {

			@Override
			public Loader<FolderResult> onCreateLoader(
					int id, Bundle args) {
				return new DeviceFolderListLoader(host.getContext());
			}

			@Override
			public void onLoadFinished(
					Loader<FolderResult> loader,
					FolderResult data) {
				host.onFoldersLoaded(data);
			}

			@Override
			public void onLoaderReset(
					Loader<FolderResult> loader) {
			}

		};
	}

	/**
	 * Shared scheduler instance. The loader adds itself as a listener and as a task when it
	 * starts, and removes both when it stops.
	 */
	public final TaskScheduler libraryManager;

	/**
	 * Per-folder totals from the grouped item query. The constructor's argument order matches
	 * columns 1 to 6 of that query.
	 */
	public class FolderStats {
		public int imageCount;
		public int videoCount;
		public int otherCount;
		public int documentCount;
		public long videoSize;
		public long imageSize;

		public FolderStats(
				int imageCount,
				int videoCount,
				int otherCount,
				int documentCount,
				long videoSize,
				long imageSize) {
			this.imageCount = imageCount;
			this.videoCount = videoCount;
			this.otherCount = otherCount;
			this.documentCount = documentCount;
			this.videoSize = videoSize;
			this.imageSize = imageSize;
		}

	}

	/**
	 * Reads one grouped row. Column 0 is the folder id and becomes the key; columns 1 to 6 go to
	 * the constructor in order. So imageCount comes from buildCount(2, 1) and imageSize comes from
	 * the last column, buildSum(SIZE, 2, 0).
	 */
	private void readFolderStats(LongSparseArray<FolderStats> values, Cursor cursor) throws Exception {
		values.put(cursor.getLong(0),
				new FolderStats(cursor.getInt(1), cursor.getInt(2),
						cursor.getInt(3), cursor.getInt(4), cursor.getLong(5),
						cursor.getLong(6)));
	}

	/**
	 * Called as a CollectionChangeListener. It passes the change to onContentChanged so the loader
	 * can load again.
	 */
	public void onDataChanged() {
		this.onContentChanged();
	}

	// Builds "op (case flags&(criterion|mask) when criterion then column else null end)".
	public final SqlExpression buildConditionalAggregate(String op, String column, int criterion ,int mask) {
		// Bits outside mask|criterion are ignored. A row matches only if, within those bits,
		// exactly the criterion bits are set. Example: criterion 8 and mask 4 give flags&12 when
		// 8, so flags 9 match and flags 12 do not.
		String expr = MediaColumns.FLAGS.getName() + "&" + (mask | criterion);
		// A non-matching row yields null, which COUNT and SUM skip, so a single grouped scan
		// produces several conditional totals.
		return SqlExpression.of(op+" (case "+ expr + " when " + criterion +" then "+column+" else null end)");
	}

	public final SqlExpression buildCount(int criterion, int mask) {
		return buildConditionalAggregate("COUNT", "1", criterion, mask);
	}

	public final SqlExpression buildSum(Column target, int criterion, int mask) {
		return buildConditionalAggregate("SUM", target.getName(), criterion, mask);
	}

	private DeviceFolderListLoader(Context context) {
		super(context);
		this.libraryManager = TaskScheduler.getInstance();
		observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
		observeUri(CollectionSortColumns.DEVICE_FOLDERS.uri);
		observeUri(CollectionSortColumns.COLLECTIONS.uri);
	}

	@Override
	public void onStartLoading() {
		super.onStartLoading();
		this.libraryManager.addListener(this);
		// Runs on every start, not only the first, because onStopLoading removes the listener and
		// the task each time.
		this.libraryManager.finishType13(false);
		this.libraryManager.addType13Task(this);
		this.libraryManager.finishType15(false);
	}

	@Override
	public void onStopLoading() {
		super.onStopLoading();
		// Reverses the registrations made in onStartLoading.
		this.libraryManager.removeTask(this);
		this.libraryManager.unbindListener(this);
	}

	@Override
	public FolderResult loadInBackground(FolderResult oldData, int flags) {
		FolderResult data = new FolderResult();
		// Queries only on the first load or when flag 0x20 is set. Otherwise the previous result
		// is returned unchanged and the newly created object is discarded.
		if (oldData == null || (flags & 0x20) != 0) {
			loadFolders(data);
			return data;
		} else {
			return oldData;
		}
	}

	public final void loadFolders(FolderResult data) {
		Uri folderUri = CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri;
		// First pass builds per-folder stats keyed by folder id. A folder with no matching item
		// rows has no entry in the map.
		LongSparseArray<FolderStats> stats = (LongSparseArray<FolderStats>) new ContentQuery(getContext(),
			folderUri).where(
				MediaColumns.FLAGS.hasFlags(8192, 0))
			.groupBy(DeviceFolderItemsTable.deviceFolderIdColumn)
			.select(
				DeviceFolderItemsTable.deviceFolderIdColumn,
				buildCount(2, 1),
				buildCount(8, 4),
				buildCount(8, 0),
				buildCount(2, 0),
				buildSum(MediaColumns.SIZE, 8, 0),
				buildSum(MediaColumns.SIZE, 2, 0))
			.mapRows(SelectQuery::identity)
			.collectInto(new LongSparseArray<>(), this::readFolderStats)
			.blockingGet();

		QueryBuilder query = new QueryBuilder();
		// The '/DCIM/Camera' folder comes first, then the folder matched by SORT_ORDER, then the
		// rest by localized name. A boolean compared DESC puts a match (1) before a non-match (0).
		query.orderBy(
			"device_folder_local_path='/DCIM/Camera' DESC",
			SORT_ORDER,
			"device_folder_name COLLATE LOCALIZED ASC");
		Cursor c = query.queryWithContext(this.getContext(),
			CollectionSortColumns.DEVICE_FOLDERS.uri, MediaContainer.FOLDER_PROJECTION);
		try {
			data.folders =
				new IdIndexedList<>(
					c.getCount());
			while (c.moveToNext()) {
				MediaContainer mj = MediaContainer.fromCursor(c);
				if (mj.getItemCount() == 0) {
					continue;
				}
				FolderStats fs = stats.get(mj.getId());
				// Without a stats row, the folder keeps whatever counts and sizes it was read
				// with.
				if (fs != null) {
					mj.setImageCount(fs.imageCount);
					mj.setVideoCount(fs.videoCount);
					mj.setDocumentCount(fs.documentCount);
					mj.setOtherCount(fs.otherCount);
					mj.setImageSize(fs.imageSize);
					mj.setVideoSize(fs.videoSize);
				}
				data.folders.addWithKey(mj.getId(), mj);
			}
		} finally {
			c.close();
		}
	}

	public interface FolderHost {
		Context getContext();

		LoaderManager getLoaderManager();

		void onFoldersLoaded(FolderResult result);
	}

}
