package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * The tags a tablet discover screen offers, and the one selected among them.
 */
public final class TagState {
    /**
     * No tags and no selection.
     */
    public static final TagState DEFAULT = new TagState(Collections.<Tag>emptyList(), null);

    public final List<Tag> owners;
    public final Tag selectedTag;

    public TagState(List<Tag> owners, Tag selectedTag) {
        this.owners = owners;
        this.selectedTag = selectedTag;
    }

    public List<Tag> getOwners() {
        return owners;
    }

    public Tag getSelectedTag() {
        return selectedTag;
    }

    public boolean hasSelection() {
        return selectedTag != null;
    }
}
