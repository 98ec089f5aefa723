package unnamed;

import com.brirotix.R;

import java.util.List;

/**
 * A row of discover tags that share a first letter, under that letter ("#" for the rest).
 */
public final class TagSection implements PageSource {
    public final String title;
    public final List<BaseItem> items;

    public TagSection(String title, List<BaseItem> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int count() {
        return R.id.discover_view_type_tag_row;
    }

    /**
     * The first code point of the title, so each letter's row keeps its id across loads.
     */
    @Override
    public long getId() {
        return title.codePointAt(0);
    }
}
