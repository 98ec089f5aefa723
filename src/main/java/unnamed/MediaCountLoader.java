/*
 * Background loader that filters the given media ids down to eligible candidates and reports a
 * ratio, an empty flag and the id array. loadInBackground runs loadCandidateIds, countMatches and
 * computeRatio in that order, and each blocks on a database query. Uri changes and every non-empty
 * result go through scheduleReload. Its reloadPending flag collapses bursts into one delayed
 * reload, which fires only while the loader is started.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MediaCountLoader extends AsyncLoader<MediaCountResult> {

	public final long[] mediaIds;
	/**
	 * Set while a delayed reload is queued, so only the first of several requests posts one.
	 */
	public final AtomicBoolean reloadPending = new AtomicBoolean(false);

	public MediaCountLoader(Context c, long[] mediaIds) {
		super(c);
		this.mediaIds = mediaIds;

		observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
		observeUri(CollectionSortColumns.MEDIA_CACHE.uri);
		observeUri(CollectionSortColumns.COLLECTIONS.uri);
	}

	public static LoaderManager.LoaderCallbacks<MediaCountResult> createLoaderCallbacks(final Context c, final long[] mediaIds, final ResultCallback<MediaCountResult> callback) {
		return new LoaderManager.LoaderCallbacks<MediaCountResult>() {
			@Override
			public Loader<MediaCountResult> onCreateLoader(int id, Bundle args) {
				return new MediaCountLoader(c, mediaIds);
			}

			@Override
			public void onLoaderReset(Loader<MediaCountResult> loader) {
			}

			@Override
			public void onLoadFinished(Loader<MediaCountResult> loader, MediaCountResult data) {
				callback.onResult(data);
			}
		};
	}

	/**
	 * Uses R.id.loader_share as the loader id, so a repeated call on the same manager reuses the
	 * existing loader and its original mediaIds.
	 */
	public static void initLoader(Fragment from, long[] mediaIds, ResultCallback<MediaCountResult> callback) {
		from.getLoaderManager().initLoader(R.id.loader_share, null,
				createLoaderCallbacks(from.getContext(), mediaIds, callback));
	}

	private void resetAndReload(AtomicBoolean reloadPending) {
		// The flag is cleared before the started check, so a later change can schedule again even
		// when this reload is skipped.
		reloadPending.set(false);
		if (!isStarted()) {
			return;
		}
		onContentChanged();
	}

	@Override
	public void onUriChanged(Uri uri) {
		scheduleReload();
	}

	public final double computeRatio(List<Long> arrayList, int count) {
		long sum = sumIds(arrayList);
		// The tracker's count d is added to both sides. With sum 500, d 2 and count 3 the result
		// is 502 / 5 = 100.4. A zero denominator returns 0 instead of dividing.
		long d = SyncManager.getInstance().getService(ContentChangeTracker.class).getCount();
		double denom = (double) (d + count);
		if (denom == 0) {
			return 0;
		}
		return (sum + d) / denom;
	}

	public final long sumIds(List<Long> ids) {
		// Sums CACHED_SIZE over complete cache rows for these ids. With no rows, the reduce yields
		// its seed of 0.
		return MediaCacheTable.getTable()
				.select(ServiceLocator.from(getContext()).getSyncManager().getActiveDatabase())
				.where(MediaCacheTable.MEDIA_ITEM_ID.in(ids).and(MediaCacheTable.COMPLETE.notEq(0)))
				.observeCursor(MediaCacheTable.CACHED_SIZE)
				.map(cursor -> cursor.getLong(0))
				.reduce(0L, (s1, s2) -> s1 + s2)
				.blockingGet();
	}

	public final List<Long> loadCandidateIds() {
		ContentChangeTracker contentChangeMonitor = SyncManager.getInstance().getService(ContentChangeTracker.class);
		List<Long> ids = MediaColumns.query(SyncManager.getInstance().getActiveDatabase())
				.where(MediaColumns.ID.in(mediaIds)
						.and(MediaColumns.STATE.hasFlags(0, 4))
						.and(SqlExpression.not(MediaColumns.ID.in(contentChangeMonitor.getIds()))))
				.queryLongList(MediaColumns.ID);

		// ignore contacts
		{
			// Removes contacts in place, so the list returned by queryLongList must be mutable.
			Iterator<Long> iterator = ids.iterator();
			while (iterator.hasNext()) {
				long id = iterator.next();
				if (ContactsManager.getInstance(getContext()).contains(id)) {
					iterator.remove();
				}
			}
		}

		return ids;
	}

	public final int countMatches(List<Long> candidateIds) {
		// If the count query yields no row, blockingFirst returns null and the method returns 0.
		Long count = new ContentQuery(getContext(), MediaUris.getMediaItemsUri())
				.where(MediaColumns.ID.in(candidateIds))
				.select(SqlExpression.count(MediaColumns.SIZE))
				.mapRows(cursor -> cursor.getLong(0))
				.blockingFirst(null);
		return count != null ? count.intValue() : 0;
	}

	@Override
	public MediaCountResult loadInBackground(MediaCountResult oldData, int requestWith) {
		List<Long> candidateIds = loadCandidateIds();
		int count = candidateIds.size();
		double ratio = computeRatio(candidateIds, countMatches(candidateIds));
		MediaCountResult result = new MediaCountResult();
		result.ratio = (float) ratio;
		result.empty = (count == 0);
		result.ids = PrimitiveArrayUtils.toArray(candidateIds);

		// While candidates remain, each load schedules another one 300 ms later, so the result
		// keeps refreshing.
		if (!result.empty) {
			scheduleReload();
		}

		return result;
	}

	public final void scheduleReload() {
		AtomicBoolean r = reloadPending;
		if (r.compareAndSet(false, true)) {
			BackgroundHandler.getInstance()
					.postDelayed(() -> resetAndReload(r), 300);
		}
	}
}
