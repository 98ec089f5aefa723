package unnamed;

import java.util.List;

/**
 * A place shown on the map, with the ids of the media taken there.
 */
public final class MapItem {
    public final Tag place;
    public final List<Long> mediaIds;
    public final boolean selected;

    public MapItem(Tag place, List<Long> mediaIds, boolean selected) {
        this.place = place;
        this.mediaIds = mediaIds;
        this.selected = selected;
    }
}
