/*
 * Builds a titled group of drag-and-drop target containers in the background from the current
 * SessionManager selection. The constructor picks one content URI to observe from the selection's
 * pending action. loadInBackground fills targets through collectTargets. For addToCollection, that
 * method loads collections with their items plus matching device folders; otherwise it loads
 * drives by id. It then writes the collected ids back into the selection. The static helpers bind
 * a SummaryHost's LoaderManager to this loader under one loader id, and the host receives the
 * group in onSummaryLoaded.
 */
package unnamed;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DriveSummaryLoader extends AsyncLoader<ItemGroup> {

	public interface SummaryHost {

		LoaderManager getLoaderManager();

		Context getContext();

		void onSummaryLoaded(ItemGroup itemGroup);
	}

	public SessionManager dragState;
	/**
	 * Rebuilt on each loadInBackground call and appended to by collectTargets.
	 */
	public ArrayList<MediaContainer> targets;

	public DriveSummaryLoader(Context context) {
		super(context);
		dragState = SessionManager.getInstance();
		LongIdSelection selection = dragState.getSession();
		if (selection != null) {
			// With no collection ids and no selected ids, no URI is observed.
			if (selection.getCollectionIds().isEmpty() && selection.getSelectedIds().isEmpty()) {
				return;
			}
			// Collection targets watch the collection content URI; every other action watches the
			// drives URI.
			if (selection.getAction() == PendingAction.addToCollection) {
				observeUri(CollectionUriBuilder.CONTENT_URI);
			} else {
				observeUri(CollectionSortColumns.DRIVES.uri);
			}
		}
	}

	public static LoaderCallbacks<ItemGroup> createLoaderCallbacks(final SummaryHost host) {
		return new LoaderCallbacks<ItemGroup>() {

			@Override
			public Loader<ItemGroup> onCreateLoader(int id, Bundle args) {
				return new DriveSummaryLoader(host.getContext());
			}

			@Override
			public void onLoadFinished(Loader<ItemGroup> loader, ItemGroup data) {
				host.onSummaryLoaded(data);
			}

			@Override
			public void onLoaderReset(Loader<ItemGroup> loader) {
				// Do nothing
			}
		};
	}

	public static void initSummaryLoader(SummaryHost summaryHost) {
		// initLoader reuses an existing loader with this id, while restartSummaryLoader discards
		// it and builds a fresh DriveSummaryLoader.
		summaryHost.getLoaderManager().initLoader(R.id.loader_mi_drive_summary, null,
				createLoaderCallbacks(summaryHost));
	}

	public static void restartSummaryLoader(SummaryHost summaryHost) {
		summaryHost.getLoaderManager().restartLoader(R.id.loader_mi_drive_summary, null,
				createLoaderCallbacks(summaryHost));
	}

	@Override
	public ItemGroup loadInBackground(ItemGroup data, int dropInProgress) {
		LongIdSelection selection = dragState.getSession();
		if (selection == null) {
			return null;
		}
		targets = new ArrayList<>();
		collectTargets(selection);
		// When nothing is found, the session is cleared and null is delivered to the host.
		if (targets.isEmpty()) {
			dragState.clearSession();
			return null;
		}
		ItemGroup itemGroup = new ItemGroup();
		itemGroup.owner = selection;
		itemGroup.items = targets;
		itemGroup.title = "";
		Resources res = getContext().getResources();
		int itemCount = targets.size();
		// One target gives a title naming it. Three targets give the plural string for the action,
		// with 3 as both quantity and format argument. Case 0 is not reached here because the
		// empty case returned above.
		switch (itemCount) {
			case 0:
				break;
			case 1:
				itemGroup.title = res.getString(R.string.dragndrop_repeat_target,
						targets.get(0).getName());
				break;
			default:
				boolean isCollection = (selection.getAction() == PendingAction.addToCollection);
				itemGroup.title = res.getQuantityString(
						isCollection ? R.plurals.dragndrop_repeat_target_collection
								: R.plurals.dragndrop_repeat_target_midrive,
						itemCount,
						itemCount);
				break;
		}
		return itemGroup;
	}

	/**
	 * Collections come first and folders after for addToCollection; otherwise only drives looked
	 * up by the collection ids are used. Null query results are skipped, and the ids of all
	 * collected targets are stored on the selection in list order.
	 */
	public final void collectTargets(LongIdSelection selection) {
		if (selection.getAction() == PendingAction.addToCollection) {
			MediaContainer[] midrives = queryMidrives(selection.getCollectionIds());
			if (midrives != null) {
				Collections.addAll(targets, midrives);
			}
			List<MediaContainer> folders = queryFolders(selection.getSelectedIds());
			if (folders != null) {
				targets.addAll(folders);
			}
		} else {
			ArrayList<MediaContainer> midrives = queryMidrivesByIds(selection.getCollectionIds());
			if (midrives != null) {
				targets.addAll(midrives);
			}
		}
		if (targets.isEmpty()) {
			return;
		}
		long[] allIds = new long[targets.size()];
		for (int i = 0; i < targets.size(); ++i) {
			allIds[i] = targets.get(i).getId();
		}
		selection.setTargetIds(allIds);
	}

	/**
	 * Loads the collections for the ids and fills each one's item list from MediaItemProvider; a
	 * null result from loadCollections returns null.
	 */
	public final MediaContainer[] queryMidrives(Collection<Long> ids) {
		MediaContainer[] midrives = CameraFolderQueries.loadCollections(getContext(), ids);
		if (midrives == null) {
			return null;
		}
		for (MediaContainer drive : midrives) {
			MediaItem5[] mi5s = MediaItemProvider.loadItems(getContext(), drive.getId(), -1);
			if (mi5s != null) {
				Collections.addAll(drive.getItems(), mi5s);
			}
		}
		return midrives;
	}

	public final ArrayList<MediaContainer> queryMidrivesByIds(Collection<Long> ids) {
		// An empty id set returns null without querying, which collectTargets treats as no drives.
		if (ids.size() == 0) {
			return null;
		}
		Cursor c = new QueryBuilder()
				.whereInCollection("mi_drive_id", ids)
				.queryUri(getContext().getContentResolver(),
						CollectionSortColumns.DRIVES.uri,
						MediaContainer.PROJECTION);
		try {
			ArrayList<MediaContainer> data = new ArrayList<>();
			while (c.moveToNext()) {
				MediaContainer mi4 = MediaContainer.fromCursor(c);
				data.add(mi4);
			}
			return data;
		} finally {
			c.close();
		}
	}

	public final List<MediaContainer> queryFolders(Collection<Long> ids) {
		if (ids.isEmpty()) {
			return null;
		}
		// Filters folders by id and by two state bits inside a group, sorted by name with
		// localized collation.
		QueryBuilder qb = new QueryBuilder()
				.whereInCollection("device_folder_id", ids)
				.openGroup()
				.whereBitSet("device_folder_state", 1)
				.whereBitSet("device_folder_state", 32)
				.closeGroup()
				.orderBy("device_folder_name COLLATE LOCALIZED ASC");
		Cursor c = qb.queryWithContext(getContext(),
				CollectionSortColumns.DEVICE_FOLDERS.uri,
				MediaContainer.FOLDER_PROJECTION);
		List<MediaContainer> data = new ArrayList<>();
		try {
			while (c.moveToNext()) {
				MediaContainer mi = MediaContainer.fromCursor(c);
				// A folder is skipped when it has no items or when flag 2 is set without flag 32;
				// kept folders get their media items attached.
				boolean isNew = !mi.hasFlag(32) &&
						mi.hasFlag(2);
				if (mi.getItemCount() != 0 && !isNew) {
					MediaItem5[] mii = DeviceFolderQueries.loadMediaItems(getContext(), mi.getId());
					if (mii != null) {
						mi.getItems().addAll(Arrays.asList(mii));
					}
					data.add(mi);
				}
			}
			return data;
		} finally {
			c.close();
		}
	}
}
