/*
 * Loads and saves StoreEntry lists per TokenHolder; EMPTY is a no-op store that loads an empty
 * list and ignores saves.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public interface Store {
    Store EMPTY = new Store() {
        @Override
        public List<StoreEntry> load(TokenHolder holder) {
            return Collections.emptyList();
        }

        @Override
        public void save(TokenHolder holder, List<StoreEntry> challengeTypes) {
        }
    };

    List<StoreEntry> load(TokenHolder holder);

    void save(TokenHolder holder, List<StoreEntry> challengeTypes);
}
