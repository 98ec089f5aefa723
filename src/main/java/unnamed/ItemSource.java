package unnamed;

import java.util.List;

/**
 * Delivers items asynchronously through an Maybe.
 */
public interface ItemSource {
    Maybe<List<SourceItem>> fetchItems();
}
