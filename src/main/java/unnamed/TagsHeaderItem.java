package unnamed;

import com.brirotix.R;

/**
 * The header above the discover tags: whether all tags or only the user's own are listed, and how
 * many of each there are.
 */
public final class TagsHeaderItem implements PageSource {
    public final boolean allTags;
    public final int allTagsCount;
    public final int myTagsCount;

    public TagsHeaderItem(boolean allTags, int allTagsCount, int myTagsCount) {
        this.allTags = allTags;
        this.allTagsCount = allTagsCount;
        this.myTagsCount = myTagsCount;
    }

    public boolean isAllTags() {
        return allTags;
    }

    public int getAllTagsCount() {
        return allTagsCount;
    }

    public int getMyTagsCount() {
        return myTagsCount;
    }

    @Override
    public int count() {
        // The view type, as for the other discover rows; getId negates it into a fixed id.
        return R.id.discover_view_type_tags_header;
    }

    @Override
    public long getId() {
        return -count();
    }
}
