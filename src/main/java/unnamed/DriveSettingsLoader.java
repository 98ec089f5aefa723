/*
 * Loads, on a background thread, an EntryDetails bundle for one drive. This covers the drive row
 * with its cover media item, a tag list, and the member list. While loading is started it
 * registers two scheduler tasks for the drive and removes them on stop. It watches the drives,
 * tags and drive-members URIs and reloads with a distinct value for each. The static helpers build
 * LoaderManager callbacks that create this loader from a LoaderHost and pass each result back to
 * it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DriveSettingsLoader extends AsyncLoader<EntryDetails> {

	public interface LoaderHost {

		Context getContext();

		LoaderManager getLoaderManager();

		Bundle getLoaderArgs();

		long getDriveId();

		void onDataLoaded(EntryDetails details);
	}

	/**
	 * Receives the two tasks added in onStartLoading; onStopLoading removes everything registered
	 * for this loader.
	 */
	public TaskScheduler settingsStore = TaskScheduler.getInstance();

	/**
	 * When non-null, the item list is built from the selected tags in these args instead of from
	 * the drive's own tags.
	 */
	public final Bundle args;
	public final long driveId;
	
	public DriveSettingsLoader(Context context, long driveId, Bundle args) {
		super(context);
		this.driveId = driveId;
		this.args = args;

		observeUri(CollectionSortColumns.DRIVES.uri);
		observeUri(MediaTagProvider.getTagsUri());
		observeUri(CollectionSortColumns.DRIVE_MEMBERS.uri);
	}

	public static LoaderManager.LoaderCallbacks<EntryDetails> createCallbacks(LoaderHost host) {
		return new LoaderManager.LoaderCallbacks<EntryDetails>() {
			@Override
			public void onLoadFinished(Loader<EntryDetails> loader, EntryDetails details) {
				host.onDataLoaded(details);
			}

			@Override
			public Loader<EntryDetails> onCreateLoader(int id, Bundle bundle) {
				// The loader id and bundle are ignored; the drive id and args are read from the
				// host each time a loader is created.
				return new DriveSettingsLoader(host.getContext(), host.getDriveId(), host.getLoaderArgs());
			}

			@Override
			public void onLoaderReset(Loader<EntryDetails> loader) {}
		};
	}

	public static void initLoader(LoaderHost host) {
		// initLoader reuses an existing loader with this id, so a changed drive id or args only
		// takes effect through restartLoader.
		host.getLoaderManager().initLoader(R.id.loader_drive_settings, null, createCallbacks(host));
	}

	public static void restartLoader(LoaderHost host) {
		host.getLoaderManager().restartLoader(R.id.loader_drive_settings, null, createCallbacks(host));
	}

	@Override
	public void onUriChanged(Uri uri) {
		if (NullSafe.equalsSafe(uri, CollectionSortColumns.DRIVES.uri)) {
			reload(1);
		} else if (NullSafe.equalsSafe(uri, MediaTagProvider.getTagsUri())) {
			reload(2);
		} else if (NullSafe.equalsSafe(uri, CollectionSortColumns.DRIVE_MEMBERS.uri)) {
			reload(3);
		} else {
			// Any URI other than the three watched ones is left to the base class.
			super.onUriChanged(uri);
		}
	}

	@Override
	public void onStartLoading() {
		super.onStartLoading();
		settingsStore.addType7Task(this, driveId);
		settingsStore.addType5Task(this, driveId);
	}

	@Override
	public void onStopLoading() {
		super.onStopLoading();
		settingsStore.removeTask(this);
	}

	@Override
	public EntryDetails loadInBackground(@Nullable EntryDetails old, int flags) {
		EntryDetails details = new EntryDetails();

		loadDriveDetails(details);
		if (args != null) {
			loadFilteredItems(details, args);
		} else {
			loadItemList(details);
		}
		loadMembers(details);

		return details;
	}

	public final void loadMembers(EntryDetails details) {
		Uri uri = CollectionSortColumns.DRIVES.childUri(driveId, "members");
		Flowable<AlbumEntry> query = new ContentQuery(getContext(), uri)
				.orderBy(
						new OrderByClause(DriveMemberTable.roleColumn).asc(),
						new OrderByClause(DriveMemberTable.displayNameColumn).collateLocalized())
				.observeList(new FileRecord(AlbumEntry.PROJECTION))
				.map(AlbumEntry::new);

		// The member with id -1 supplies totalCount from its access level; with no such member
		// totalCount keeps its default, and with several the last one wins.
		details.subItems = query.doOnNext(x -> {
			// the owner's entry carries the drive's total count
			if (x.getMemberId() != null && x.getMemberId() == -1L) {
				details.totalCount = x.getAccessLevel();
			}
		}).toList().blockingGet();
	}

	public final void loadDriveDetails(EntryDetails details) {
		Uri driveUri = CollectionSortColumns.DRIVES.itemUri(driveId);
		new ContentQuery(getContext(), driveUri)
				.observeList(new DriveRow(DriveQueries.getTable().getColumns()))
				.doOnNext(x -> {
					details.account = MediaContainer.fromRecord(x);
					Long startDate = x.getNullableLong(DriveQueries.startDateColumn);
					Long completeDate = x.getNullableLong(DriveQueries.endDateColumn);
					if (startDate != null) {
						details.startDate = new Date(startDate);
					}
					if (completeDate != null) {
						details.endDate = new Date(completeDate);
					}
				})
				.blockingSubscribe();

		// A media store id of 0 means there is no cover to load, so the media item stays unset.
		if (details.account != null && details.account.getMediaStoreId() != 0) {
			Uri uri = CollectionSortColumns.MEDIA_ITEMS.itemUri(details.account.getMediaStoreId());
			
			Cursor cursor = new ContentQuery(getContext(), uri).query(MediaItem5.MEDIA_ITEM_COLUMNS);
			try {
				if (cursor.moveToNext()) {
					MediaItem5 mediaItem = MediaItem5.fromCursor(cursor);
					IntQuad bounds = IntQuad.fromBytes(details.account.getBoundsBytes());
					// When the stored bounds bytes do not decode, the cover is attached without
					// bounds.
					if (bounds != null) {
						mediaItem.setBounds(
								new Rect(
										bounds.x, bounds.y,
										bounds.width, bounds.height));
					}
					details.account.setMediaItem(mediaItem);
				}
			} finally {
				cursor.close();
			}
		}
	}

	public final void loadItemList(EntryDetails details) {
		Flowable<CursorReader> query = new ContentQuery(getContext(), MediaTagProvider.drivesTagsUri(driveId))
				.orderBy(new OrderByClause(MiDriveTagsTable.nameColumn).collateLocalized().asc())
				.observeList(new CursorReader<>(MiDriveTagsTable.idColumn, MiDriveTagsTable.nameColumn, TagsSchema.tagId, TagsSchema.tagItemsCount, TagsSchema.previewMediaItemId));

		details.mediaList = query.map(reader -> {
			long id = reader.getLong(MiDriveTagsTable.idColumn);
			String title = reader.getString(MiDriveTagsTable.nameColumn);
			int itemsCount = reader.getInt(TagsSchema.tagItemsCount);
			Long tagId = reader.getNullableLong(TagsSchema.tagId);
			Long previewMediaItemId = reader.getNullableLong(TagsSchema.previewMediaItemId);
			// Rows without a global tag id get the negated local row id, so local row 7 becomes
			// -7; a null preview id becomes Long.MIN_VALUE.
			return new BaseItem(tagId != null ? tagId : -id, title, itemsCount, NullDefaults.orDefaultLong(previewMediaItemId, Long.MIN_VALUE));
		}).toList().blockingGet();
	}

	public final void loadFilteredItems(EntryDetails details, Bundle args) {
		// Keys and values are read as parallel arrays. A LinkedHashMap keeps the selection order,
		// and for a repeated key it keeps one entry with the later value.
		LinkedHashMap<String, String> allValues = new LinkedHashMap<>();

		String[] keys = args.getStringArray("selectedTagsKeys");
		String[] values = args.getStringArray("selectedTagsValues");
		if (keys != null && values != null) {
			for (int i = 0; i < keys.length; i++) {
				allValues.put(keys[i], values[i]);
			}
		}

		Flowable<CursorReader> query = new ContentQuery(getContext(), TagQueries.findAll())
				.observeList(new CursorReader<>(TagsSchema.tagId, TagsSchema.tagName, TagsSchema.tagNormalizedName, TagsSchema.previewMediaItemId));

		// Indexes every known tag by its normalized name, so each selected key is looked up as a
		// normalized name.
		Map<String, BaseItem> metaItem = new HashMap<>();
		query.forEach(reader -> {
			long id = reader.getLong(TagsSchema.tagId);
			String name = reader.getString(TagsSchema.tagName);
			String normalizedName = reader.getString(TagsSchema.tagNormalizedName);
			Long previewMediaItemId = reader.getNullableLong(TagsSchema.previewMediaItemId);

			metaItem.put(normalizedName, new BaseItem(id, name, 0, NullDefaults.orDefaultLong(previewMediaItemId, Long.MIN_VALUE)));
		});

		List<BaseItem> selected = new ArrayList<>();
		long id = 0;
		for (Map.Entry<String, String> nameEntry : allValues.entrySet()) {
			BaseItem item = metaItem.get(nameEntry.getKey());
			// Unknown keys get ids -1, -2 and so on in selection order. For keys a, b, c with only
			// b known, a gets -1, b its tag id, and c gets -2.
			if (item == null) {
				// tags not found locally get negative temporary ids
				--id;
				item = new BaseItem(id, nameEntry.getValue(), 0, Long.MIN_VALUE);
			}
			selected.add(item);
		}
		
		details.mediaList = selected;
	}
}
