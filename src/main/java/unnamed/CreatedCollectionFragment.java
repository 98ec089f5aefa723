/*
 * Keeps the id of a collection the user just created until it has been selected and scrolled into
 * view in the loaded list. onCreateResult records the id, onSaveInstanceState and
 * restoreCreatedCollection carry it through a Bundle, and onDataLoaded calls
 * applyCreatedCollection to use it. Long.MIN_VALUE means no collection is pending.
 */
package unnamed;

import android.os.Bundle;
import androidx.loader.content.Loader;

public final class CreatedCollectionFragment extends AddToCollectionFragment
{


	@Override
	public boolean isEmpty()
	{

		// An empty or null item list counts as empty even when the parent reports otherwise.
		return super.isEmpty() || getItems() == null || getItems().size() == 0;
	}


	private static final String CREATED_COLLECTION_ID = "createdCollectionId";


	public long createdCollectionId = Long.MIN_VALUE;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		restoreCreatedCollection(savedInstanceState);

		setReady(true);
	}

	@Override
	public Loader<MediaListState> onCreateLoader(int id, Bundle args)
	{
		return new DeviceFolderLoader(getActivity(), true);
	}

	@Override
	public void onDataLoaded()
	{
		super.onDataLoaded();

		applyCreatedCollection();
	}

	@Override
	public void onCreateResult(CollectionModel collection)
	{
		super.onCreateResult(collection);

		createdCollectionId = collection.getId();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putLong(CREATED_COLLECTION_ID, createdCollectionId);
	}

	@Override
	public boolean needsReload()
	{


		return super.needsReload()|| getItems() == null;

	}

	public final void applyCreatedCollection()
	{
		// Only a visible fragment acts, so a pending id waits for a later data load while hidden.
		if (getUserVisibleHint() && createdCollectionId != Long.MIN_VALUE)
		{
			if (isReady())
			{
				MediaContainer item = getItemById(createdCollectionId);
				if (item != null) {
					getCommonItems().setSelected(createdCollectionId, item, true);
				}
			}

			// The id is cleared only after a successful scroll, so a failed scroll is retried on
			// the next data load.
			if (scrollToCollection(createdCollectionId))
			{
				createdCollectionId = Long.MIN_VALUE;
			}
		}
	}

	public final void restoreCreatedCollection(Bundle savedInstanceState)
	{
		if (savedInstanceState == null)
		{
			return;
		}

		// A missing key gives back the sentinel, meaning nothing is pending.
		createdCollectionId = savedInstanceState
				.getLong(CREATED_COLLECTION_ID, Long.MIN_VALUE);
	}


}
