package unnamed;

import java.util.List;

/**
 * Items found by a search.
 */
public class SearchResults {

    public List<BaseItem> items;

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
