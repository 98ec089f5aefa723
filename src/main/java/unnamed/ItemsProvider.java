package unnamed;

import java.util.List;

/**
 * A loaded list of albums or other items, as an adapter shows them.
 */
public interface ItemsProvider<T> {
    List<T> getItems();
}
