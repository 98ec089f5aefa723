package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Loads one tag for the tablet discover grid from TagItemsLoader: the tag's name, photo and video
 * counts, its items, the deeper place tags of its sections and the tag itself when it is a place.
 */
public class TagLoader extends AsyncLoader<FilterState> {
    public final long tagId;

    public TagLoader(Context context, long tagId) {
        super(context);
        this.tagId = tagId;
        observeUri(MediaUris.getBaseUri());
        observeUri(TagQueries.getTagsContentUri());
        observeUri(MediaItemTagQueries.getMediaItemUri());
        observeAction("ACTION_LOGIN_STATE_CHANGED");
    }

    public static Tag toTag(LevelItem place) {
        return Tag.create(place.getId(), place.getName(), null, null, null, null, place.latitude,
                place.longitude);
    }

    @Override
    public FilterState loadInBackground(FilterState previous, int reasons) {
        DiscoverResult result = new TagItemsLoader(getContext(), tagId).loadInBackground(null, -1);
        FilterState state = new FilterState();
        state.title = result.summary != null ? result.summary.getName() : "";
        state.offset = result.photoCount;
        state.limit = result.videoCount;
        state.entries = result.items.getList();
        state.owner = result.summary instanceof LevelItem ? toTag((LevelItem) result.summary) : null;
        // The section of the items no deeper place covers is labelled with the tag itself.
        state.owners = new ArrayList<>();
        for (DiscoverResult.DiscoverSection section : result.sections) {
            if (section.level.getId() != tagId) {
                state.owners.add(toTag(section.level));
            }
        }
        // Offline, or while the tag's sync runs, the items may not all be here yet.
        state.selected = result.isOnline;
        state.enabled = TaskScheduler.getInstance().isType12ActiveById(tagId);
        return state;
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        TaskScheduler.getInstance().addType12Task(this, tagId);
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        TaskScheduler.getInstance().removeTask(this);
    }
}
