package unnamed;

import java.util.List;

/**
 * String-keyed store where putItem takes SelectionState but getItem returns SelectionState2.
 */
public interface MediaCache {
    List<String> getIds();

    boolean isEmpty();

    SelectionState2 getItem(String key);

    void putItem(String key, SelectionState value);

    boolean hasItem(String key);

    List<String> getStaleIds();
}
