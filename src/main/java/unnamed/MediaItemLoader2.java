/*
 * Loads every media item of one album into a result that holds a single group, with each entry
 * indexed by local id and by remote media item id. The constructor observes two content URIs, and
 * a change to either triggers a reload. While loading is started, a task for the album is
 * registered with the shared scheduler, and it is removed again when loading stops.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;

public class MediaItemLoader2 extends AsyncLoader<MediaItemResult> {

	public final TaskScheduler mediaSync = TaskScheduler.getInstance();
	public final long albumId;

	public MediaItemLoader2(Context context, long albumId) {
		super(context);
		this.albumId = albumId;

		observeUri(CollectionSortColumns.TAGS.uri);
		observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
	}

	@Override
	public void onUriChanged(Uri uri) {
		reload(2);
	}

	@Override
	public MediaItemResult loadInBackground(MediaItemResult oldData, int sizeLimit) {
		MediaItemResult result = new MediaItemResult(7);
		// An unknown album returns the freshly created result without adding a group or setting
		// complete.
		if(TagStore.getInstance().getTagById(albumId) == null) {
			return result;
		}
		MediaItemGroup resultHolder = new MediaItemGroup(null, null, false);
		List<MediaItem5> items = MediaRepository.getInstance().getItemsForAlbum(albumId);

		// Both maps are presized to the item count. If two items share an id, the map keeps the
		// later entry, while the list keeps both.
		resultHolder.entriesById = new HashMap<>(items.size());
		resultHolder.entriesByRemoteId = new HashMap<>(items.size());

		for(MediaItem5 item : items) {
			TimelineEntry entry = result.createEntry(resultHolder, item);
			resultHolder.items.add(entry);
			resultHolder.entriesById.put(item.getId(), entry);
			resultHolder.entriesByRemoteId.put(item.getMediaItemId(), entry);
		}
		// itemCount comes from the source list, so duplicates still count.
		resultHolder.itemCount = items.size();
		result.groups.add(resultHolder);
		result.complete = true;

		return result;
	}

	@Override
	public void onStartLoading() {
		super.onStartLoading();

		mediaSync.addType12Task(this, albumId);
	}

	@Override
	public void onStopLoading() {
		super.onStopLoading();

		mediaSync.removeTask(this);
	}
}
