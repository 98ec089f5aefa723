/*
 * Counts the images that could serve as wallpaper and delivers the total to a listener through the
 * androidx loader framework. Every count but the favorites one applies the same filter: media type
 * 1, both sides at least 800, and a width-to-height ratio between 0.5 and 2. The total adds a
 * direct media count, filtered items inside collections, device folders and drives picked by a
 * state flag, a count gated by the favorites setting and one capped at 50 by the recent setting.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.brirotix.R;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public final class WallpaperCountLoader extends AsyncLoader<PreviewState> {
	/**
	 * Built once in the constructor and combined with each query's own condition.
	 */
	public SqlExpression filter;

	/**
	 * initLoader keeps an existing loader under this id along with its last result, so counting
	 * starts only when none exists yet; the listener gets each finished state.
	 */
	public static void initWallpaperCount(
			Context context,
			LoaderManager loaderRegistry,
			OnCountLoadedListener listener
	) {
		var callbacks = new LoaderManager.LoaderCallbacks<PreviewState>() {
			@Override public Loader<PreviewState> onCreateLoader(int id, Bundle args) {
				return new WallpaperCountLoader(context);
			}

			@Override public void onLoadFinished(Loader<PreviewState> loader, PreviewState state)
			{
				listener.onLoaded(state);
			}

			@Override public void onLoaderReset(Loader<PreviewState> loader) {
			}
		};
		loaderRegistry.initLoader(R.id.loader_wallpaper_count, null, callbacks);
	}

	/**
	 * restartLoader discards any loader under the same id and builds a new one, forcing a fresh
	 * count.
	 */
	public static void restartWallpaperCount(
			Context context,
			LoaderManager loaderRegistry,
			OnCountLoadedListener listener
	) {
		var callbacks = new LoaderManager.LoaderCallbacks<PreviewState>() {
			@Override public Loader<PreviewState> onCreateLoader(int id, Bundle args) {
				return new WallpaperCountLoader(context);
			}

			@Override public void onLoadFinished(Loader<PreviewState> loader, PreviewState state)
			{
				listener.onLoaded(state);
			}

			@Override public void onLoaderReset(Loader<PreviewState> loader) {
			}
		};
		loaderRegistry.restartLoader(R.id.loader_wallpaper_count, null, callbacks);
	}

	public final int countRecent() {
		return new ContentQuery(
				getContext(),
				MediaUris.getMediaItemsUri()
		).where(
				filter.and(
						MediaColumns.FLAGS.hasFlags(2048, 1088)
				)
		).count();
	}

	/**
	 * First reads the ids of collections whose state matches a flag condition, waiting for the
	 * list, then counts filtered items whose collection id is in it.
	 */
	public final int countAlbumsByType() {
		var albumIds = new ContentQuery(
				getContext(),
				CollectionUriBuilder.CONTENT_URI
		).where(
				CollectionsTable.stateColumn.hasFlags(128, 0)
		).select(
				CollectionsTable.idColumn
		).mapRows(cursor -> cursor.getLong(0)).toList().blockingGet();
		return new ContentQuery(
				getContext(),
				CollectionItemsContract.CONTENT_URI
		).where(
				filter.and(
						CollectionItemsTable.collectionIdColumn.in(albumIds)
				)
		).count();
	}

	/**
	 * The same two-step count over device folders and their items.
	 */
	public final int countVideosByType() {
		var folderIds = new ContentQuery(
				getContext(),
				CollectionSortColumns.DEVICE_FOLDERS.uri
		).where(
				DeviceFolderTable.STATE.hasFlags(4096, 0)
		).select(
				DeviceFolderTable.ID
		).mapRows(cursor -> cursor.getLong(0)).toList().blockingGet();
		return new ContentQuery(
				getContext(),
				CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri
		).where(
				filter.and(
						DeviceFolderItemsTable.deviceFolderIdColumn.in(folderIds)
				)
		).count();
	}

	/**
	 * The same two-step count over drives and their items.
	 */
	public final int countPhotosByType() {
		var driveIds = new ContentQuery(
				getContext(),
				CollectionSortColumns.DRIVES.uri
		).where(
				DriveQueries.stateColumn.hasFlags(8, 0)
		).select(
				DriveQueries.idColumn
		).mapRows(cursor -> cursor.getLong(0)).toList().blockingGet();
		return new ContentQuery(
				getContext(),
				CollectionSortColumns.DRIVE_ITEMS.uri
		).where(
				filter.and(
						DriveItemsTable.driveIdColumn.in(driveIds)
				)
		).count();
	}

	/**
	 * Returns 0 when the favorites setting is off; otherwise counts media items by flags alone,
	 * without the size and ratio filter.
	 */
	public final int countGated() {
		if (new WallpaperPreferences(getContext()).isFavoritesEnabled()) {
			return new ContentQuery(
					getContext(),
					CollectionSortColumns.MEDIA_ITEMS.uri
			).where(
					MediaColumns.FLAGS.hasFlags(128, 2048)
			).count();
		} else {
			return 0;
		}
	}

	/**
	 * Returns 0 when the recent setting is off; otherwise counts filtered items and caps the
	 * result at lookback, so 73 matches report 50. The ordering does not change the count.
	 */
	public final int countCapped() {
		if (new WallpaperPreferences(getContext()).isRecentEnabled()) {
			var lookback = 50;
			var cappedPotentialCount = new ContentQuery(
					getContext(),
					CollectionSortColumns.MEDIA_ITEMS.uri
			).orderBy(
					new OrderByClause(MediaColumns.DATE).desc()
			).where(
					filter.and(
							MediaColumns.FLAGS.hasFlags(0, 1088)
					)
			).count();
			if (cappedPotentialCount > lookback) {
				cappedPotentialCount = lookback;
			}
			return cappedPotentialCount;
		} else {
			return 0;
		}
	}

	/**
	 * The six queries run one after another on the calling thread, so the total costs all of them.
	 */
	private Integer computeTotal() throws Exception {
		return countRecent()
				+ countAlbumsByType()
				+ countVideosByType()
				+ countPhotosByType()
				+ countGated()
				+ countCapped();
	}

	/**
	 * Ignores both arguments and blocks on the count task, wrapping the sum in a new PreviewState;
	 * an exception from any query fails the whole load.
	 */
	@Override
	public PreviewState loadInBackground(PreviewState result, int id) {
		return buildCountTask().map(
				r -> {
					var state = new PreviewState();
					state.count = r;
					return state;
				}
		).blockingGet();
	}

	public WallpaperCountLoader(Context context) {
		super(context);
		// Width is multiplied by 1.0 so the ratio is a real number rather than an integer
		// quotient: 1000 by 1500 gives 0.67 and passes, where integer division would give 0 and
		// fail.
		filter = SqlExpression.allOf(new SqlExpression[] {
				MediaColumns.MEDIA_TYPE.eq(1L),
				MediaColumns.WIDTH.atLeast(800L),
				MediaColumns.HEIGHT.atLeast(800L),
				SqlExpression.divide(
						SqlExpression.multiply(MediaColumns.WIDTH, JsonValue.ofDouble(1.0)),
						MediaColumns.HEIGHT
				).between(
						JsonValue.ofDouble(0.5),
						JsonValue.ofLong(2L)
				)
		});
		// Resources this loader queries
		observeUri(CollectionSortColumns.DEVICE_FOLDERS.uri);
		observeUri(CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri);
		observeUri(CollectionSortColumns.DRIVES.uri);
		observeUri(CollectionSortColumns.DRIVE_ITEMS.uri);
		observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
		observeUri(CollectionUriBuilder.CONTENT_URI);
		observeUri(CollectionItemsContract.CONTENT_URI);
		observeUri(MediaUris.getBaseUri());
	}

	/**
	 * Defers computeTotal until subscription; loadInBackground subscribes and waits.
	 */
	public Single<Integer> buildCountTask() {
		return Single.fromCallable(this::computeTotal);
	}

	public interface OnCountLoadedListener {
		void onLoaded(PreviewState state);
	}
}
