/*
 * Loader that turns TagItemsLoader's discover result for one item id into MediaItemResult groups
 * of TimelineEntry objects, with each entry indexed by local id and by remote media id. While
 * loading is started, the loader is registered with TaskScheduler under that id, and stopping
 * removes it.
 */
package unnamed;

import android.content.Context;

import com.brirotix.util.text.Text;

import java.util.HashMap;

/**
 * Builds a grouped item result from TagItemsLoader, registering three URIs through observeUri.
 */
public class ItemTreeLoader extends AsyncLoader<MediaItemResult> {
    public final long itemId;

    public ItemTreeLoader(Context context, long itemId) {
        super(context);
        this.itemId = itemId;
        observeUri(MediaUris.getBaseUri());
        observeUri(TagQueries.getTagsContentUri());
        observeUri(MediaItemTagQueries.getMediaItemUri());
    }

    @Override
    public MediaItemResult loadInBackground(MediaItemResult previous, int flag) {
        DiscoverResult result = new TagItemsLoader(getContext(), itemId).loadInBackground(null, -1);
        MediaItemResult loaded = new MediaItemResult(9);

        loaded.complete = true;
        if (result.sections.size() != 0) {
            loaded.grouped = true;
            for (DiscoverResult.DiscoverSection section : result.sections) {
                MediaItemGroup group = new MediaItemGroup(null, Text.ofString(section.level.getName()), false);
                loaded.groups.add(group);
                // Maps are presized from the section's level count. A duplicate id overwrites the
                // earlier map entry, but the item is still appended and counted.
                group.entriesById = new HashMap<>(section.level.getCount());
                group.entriesByRemoteId = new HashMap<>(section.level.getCount());

                for (MediaItem5 item : section.items) {
                    TimelineEntry entry = loaded.createEntry(group, item);
                    group.items.add(entry);
                    group.entriesById.put(item.getId(), entry);
                    group.entriesByRemoteId.put(item.getMediaItemId(), entry);
                    group.itemCount++;
                }
            }
        } else {
            MediaItemGroup group = new MediaItemGroup(null, null, false);
            loaded.groups.add(group);
            // A missing summary falls back to a capacity of 0, which only changes the initial map
            // size, not the contents.
            group.entriesById = new HashMap<>(result.summary != null ? result.summary.getCount() : 0);
            group.entriesByRemoteId = new HashMap<>(result.summary != null ? result.summary.getCount() : 0);

            for (MediaItem5 item : result.items) {
                TimelineEntry entry = loaded.createEntry(group, item);
                group.items.add(entry);
                group.entriesById.put(item.getId(), entry);
                group.entriesByRemoteId.put(item.getMediaItemId(), entry);
                group.itemCount++;
            }
        }
        return loaded;
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // Paired with removeTask in onStopLoading, so the loader does not stay registered after it
        // stops.
        TaskScheduler.getInstance().addType12Task(this, itemId);
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        TaskScheduler.getInstance().removeTask(this);
    }
}
