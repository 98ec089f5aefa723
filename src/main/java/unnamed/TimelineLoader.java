/*
 * Loads the media of one timeline mode into a DateSelection, optionally gathering items that share
 * a similar-item id into batches that leave the flat list. A URI change reloads with flag 1, which
 * re-queries, and a content change reloads with flag 2, which keeps the previous items. While
 * started, the loader registers with the shared TaskScheduler, and withFlags derives the loading
 * state from it.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.LongSparseArray;

import androidx.fragment.app.Fragment;

import com.brirotix.R;

import java.util.List;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public final class TimelineLoader extends AsyncLoader<DateSelection> implements CollectionChangeListener
{
	/**
	 * initLoader reuses an existing loader for this fixed id, so mode and grouped from a later
	 * call do not apply while that loader lives; each finished load goes to callback.
	 */
	public static void loadStreams(Fragment fragment, int mode, boolean grouped, ResultCallback<DateSelection> callback)
	{
		fragment.getLoaderManager().initLoader(R.id.loader_all_stream, null, new LoaderManager.LoaderCallbacks<DateSelection>()
	    {

	        @Override
	        public Loader<DateSelection> onCreateLoader(int id, Bundle args)
	        {
	            return new TimelineLoader(fragment.getContext(), mode, grouped);
	        }

	        @Override
	        public void onLoadFinished(Loader<DateSelection> loader, DateSelection data)
	        {
                callback.onResult(data);
	        }

	        @Override
	        public void onLoaderReset(Loader<DateSelection> loader)
	        {
	        }
	    });
	}

	public final TaskScheduler syncHelper;
	public final int mode;
	public final boolean grouped;

	public TimelineLoader(Context context, int mode, boolean grouped)
	{
		super(context);
		syncHelper = TaskScheduler.getInstance();
		this.mode = mode;
		this.grouped = grouped;

		observeUri(MediaUris.getBaseUri());
	}

	@Override
	public void onContentChanged()
	{
		reload(2);
	}

	@Override
	public void onUriChanged(Uri uri)
	{
		reload(1);
	}

	@Override
	public DateSelection loadInBackground(final DateSelection previous, final int flags)
	{
		final DateSelection.Builder x = previous != null ? previous.toBuilder() : new DateSelection.Builder();

		// With flags 2 an existing selection is rebuilt unchanged; a first load or flags 1 runs
		// fillStreams.
		if(previous == null || (flags & 1) != 0)
			fillStreams(x);
		
		return x.build();
	}

	public final void fillStreams(DateSelection.Builder builder)
	{
		final Uri uri = UriHelper.forMode(mode);

		// Blocks until the query finishes; SIMILAR_ITEM_ID is added to the usual columns because
		// grouping reads it.
		final List<MediaItem5> allItems = (List<MediaItem5>) new ContentQuery(getContext(), uri)
			    .observeList(new MediaFileInfo(ArrayUtils.concatAll(MediaItem5.PROJECTION_COLUMNS_ARRAY, new Column[]{MediaColumns.SIMILAR_ITEM_ID})))
			    .map(MediaItem5::new)
			    .toList()
			    .blockingGet();

		final LongSparseArray<MediaItem5> idMap = new LongSparseArray<>(allItems.size());
		final LongSparseArray<UploadBatch> batchSortedMap = new LongSparseArray<>();
		int queuedCount = 0;

		for(final MediaItem5 item : allItems)
		{
			idMap.put(item.getId(), item);

			if(item.isLoaded())
				queuedCount++;

			if(grouped)
			{
				// Items in no similar stack never join a batch and stay in the flat list.
				final Long createdOn = item.getSimilarItemId();
				if(createdOn == null)
					continue;

				// One batch per stack, keyed by the stack's id. LongSparseArray keeps keys sorted, so
				// batches come out in ascending id order.
				UploadBatch batch = batchSortedMap.get(createdOn);
				if(batch == null)
				{
					batch = new UploadBatch(createdOn);
					batchSortedMap.put(createdOn, batch);
				}

				batch.items.add(item);
			}
		}

		// Items that belong to a batch are shown through the batch, not in the flat list
		if(grouped)
		{
			// Each batched item is removed by equality, so allItems ends as the flat list while
			// idMap still holds every item.
			for(int i = 0; i < batchSortedMap.size(); ++i)
			{
				final long key = batchSortedMap.keyAt(i);
				final UploadBatch it = batchSortedMap.get(key);
				for(final MediaItem5 o : it.items)
					allItems.remove(o);
			}
		}

	    // fetchedAll can be true only in modes 1 and 4, where it reads setting 26 of the active
	    // database, defaulting to false.
	    final boolean fetchedAll = (mode == 1 || mode == 4) && SettingsStore.getBooleanValueOrDefault(ServiceLocator.from(getContext()).getSyncManager().getActiveDatabase(), 26L, false);

		builder
		        .setItems(allItems)
				.setIdMap(idMap)
				.setBatches(batchSortedMap)
				.setQueuedCount(queuedCount)
		       .setFetchedAll(fetchedAll)
		       .build();
	}

	@Override
	public void onStartLoading()
	{
		super.onStartLoading();
		// Mode 1, for example, finishes and re-adds tasks for types 1 and 3, while modes 3 and 4
		// register only their own type.
		syncHelper.finishTaskOfType(mode, false);
		syncHelper.addTasksForType(this, mode);

	    if(mode != 3 && mode != 4)
		{
			syncHelper.finishTaskOfType(3, false);
	        syncHelper.addTasksForType(this, 3);
		}

		syncHelper.addListener(this);
	}

	@Override
	public void onStopLoading()
	{
		super.onStopLoading();
		syncHelper.removeTask(this);
		syncHelper.unbindListener(this);
	}

	@Override
	public DateSelection withFlags(final DateSelection prev)
	{
		// Loading is shown while this mode's task is active, or when total is nonzero but no items
		// are present, e.g. total 5 with an empty list.
		return prev.toBuilder()
				.setLoading(syncHelper.isTypeActive(mode) || (prev.total != 0 && prev.items.size() == 0))
				.build();
	}
}
