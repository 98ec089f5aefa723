package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

public class TagListLoader extends AsyncLoader<ItemSnapshot> {
	public final MediaActionBuilder filter;

	public final TaskScheduler syncManager = TaskScheduler.getInstance();

	public TagListLoader(Context context, MediaActionBuilder filter) {
		super(context);
		this.filter = filter;
		// The tag table is always observed. A drive filter takes precedence over media items, so
		// at most one extra URI is observed.
		observeUri(CollectionSortColumns.TAGS.uri);
		if (filter.hasMiDriveId()) {
			observeUri(MediaTagProvider.getTagsUri());
		} else if (filter.hasMediaItems()) {
			observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
		}
	}

	@Override
	public ItemSnapshot loadInBackground(ItemSnapshot data, int reason) {

		ItemSnapshot result = new ItemSnapshot();
		loadAllTags(result);
		// headers is created before either branch fills it. With neither filter set, it stays
		// empty.
		result.headers = new HashMap<>();

		if (filter.hasMiDriveId()) {
			// DB side filter
			loadTagCounts(result);
		} else if (filter.hasMediaItems()) {
			// tag names of the selected item
			loadSingleTagNames(result);
		}
		return result;
	}

	/**
	 * Registers for tag syncs, and for a drive filter also for the syncs of that drive's tags.
	 */
	@Override
	public void onStartLoading() {
		super.onStartLoading();
		syncManager.finishType6(false);
		syncManager.addType6Task(this);
		if (filter.hasMiDriveId()) {
			syncManager.addType7Task(this, filter.getMiDriveId());
		}
	}

	@Override
	public void onStopLoading() {
		super.onStopLoading();
		syncManager.removeTask(this);
	}

	/**
	 * Loads all tags ordered by their normalized name.
	 */
	public final void loadAllTags(ItemSnapshot result) {

		Cursor cursor = new QueryBuilder()
				.setUri(CollectionSortColumns.TAGS.uri)
				.orderBy("tag_normalized_name")
				.queryDefaultUri(getContext().getContentResolver(), Tag.PROJECTION_COLUMNS);

		try {
			// The collections are presized to the row count.
			result.items = new ArrayList<>(cursor.getCount());
			result.itemsById = new HashMap<>(cursor.getCount());

			while (cursor.moveToNext()) {
				Tag tag = Tag.fromCursor(cursor);
				result.items.add(tag);
				// If two rows share a tag id, the map keeps the last one while the list keeps
				// both.
				result.itemsById.put(tag.getTagId(), tag);
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Call only when {@link #filter} has selected media items for sure.
	 */
	public final void loadSingleTagNames(ItemSnapshot result) {
		// Only a single selected item has its tag names loaded.
		boolean single = filter.getMediaItemIds().length == 1;
		// With zero or several selected items, uri is null and headers stays empty.
		Uri uri = single ? CollectionSortColumns.MEDIA_ITEMS.childUri(filter.getMediaItemIds()[0], "tags") : null;
		if (uri == null) {
			return;
		}
		Cursor cursor =  new QueryBuilder()
				.queryUri(getContext().getContentResolver(), uri,
						new String[]{ "tag_name", "tag_normalized_name" });
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String key = cursor.getString(1);
				// If normalized names repeat, the display name from the last row wins.
				result.headers.put(key, name);
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Call only when {@link #filter} specifies a drive for sure.
	 * Loads the names of the tags of the given drive, keyed by normalized name.
	 */
	public final void loadTagCounts(ItemSnapshot result) {
		Uri uri = MediaTagProvider.drivesTagsUri(filter.getMiDriveId());
		new ContentQuery(getContext(), uri)
				.observeList(new CursorReader<>(new Column[]{TagsSchema.tagName, TagsSchema.tagNormalizedName}))
				.collectInto(result.headers, (h, r) -> {
					String name = r.getString(TagsSchema.tagName);
					// If normalized names repeat, the name from the last row is kept.
					h.put(r.getString(TagsSchema.tagNormalizedName), name);
				})
				.blockingGet();
	}
}
