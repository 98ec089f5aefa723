package unnamed;

import java.util.List;

/**
 * What TagItemsLoader gives for one tag: the tag, its items, its sections by deeper place tags,
 * the flat list the discover screen shows (places first, then each section's header and items),
 * whether the app was online, and the tag's photo and video counts.
 */
public final class DiscoverResult {

    public final BaseItem summary;
    public final IdIndexedList<MediaItem5> items;
    public final List<Object> data;
    public final List<DiscoverSection> sections;
    public final boolean isOnline;
    public final int photoCount;
    public final int videoCount;

    public DiscoverResult(BaseItem summary, IdIndexedList<MediaItem5> items, List<Object> data, List<DiscoverSection> sections, boolean isOnline, int photoCount, int videoCount) {
        this.summary = summary;
        this.items = items;
        this.data = data;
        this.sections = sections;
        this.isOnline = isOnline;
        this.photoCount = photoCount;
        this.videoCount = videoCount;
    }

    /**
     * The items of one place tag; position is the index of its header in the flat list.
     */
    public static final class DiscoverSection {
        public final LevelItem level;
        public final List<MediaItem5> items;
        public int position;

        public DiscoverSection(LevelItem level, List<MediaItem5> items) {
            this.level = level;
            this.items = items;
        }
    }
}
