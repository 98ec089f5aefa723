package unnamed;

import java.util.List;

/**
 * String-keyed store where putItem takes SelectionState but getItem returns TriStateSelection.
 */
public interface MediaCache {
    List<String> getIds();

    boolean isEmpty();

    TriStateSelection getItem(String key);

    void putItem(String key, SelectionState value);

    boolean hasItem(String key);

    List<String> getStaleIds();
}
