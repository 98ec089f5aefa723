package unnamed;

import com.brirotix.R;

/**
 * The row that stands in the discover list in place of the tag sections while there are none;
 * TagsPlaceholderBinder shows it.
 */
public final class SectionsTransformer implements PageSource {

    @Override
    public int count() {
        // The view type, as for the other discover rows.
        return R.id.discover_view_type_tags_placeholder;
    }

    @Override
    public long getId() {
        // A single row, so the negated view type serves as its fixed id.
        return -count();
    }
}
