/*
 * Contract for a list of D items that loads cnt more items before or after an anchorStamp and
 * reports its loading, retry and emptiness state.
 */
package unnamed;

import java.util.List;

public interface LoadableList<D> {
    boolean hasMore();
    boolean canRetry();

    void refresh();
    void retry();

    boolean loadBefore(int cnt, long anchorStamp);
    boolean loadAfter(int cnt, long anchorStamp);

    List<D> get();
    boolean isEmpty();
    boolean isLoading();
}
