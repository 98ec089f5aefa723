package unnamed;

import java.util.List;

/**
 * Delivers items asynchronously through an AsyncResult.
 */
public interface ItemSource {
    AsyncResult<List<SourceItem>> fetchItems();
}
