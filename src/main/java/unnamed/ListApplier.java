/*
 * Function adapter that casts its input to a List, hands it with the held ItemListState to
 * ItemListFragment.applyItems, and returns that same state object.
 */
package unnamed;

import java.util.List;

public final class ListApplier implements ThrowingFunction {

    public final ItemListState receiver;

    public ListApplier(ItemListState receiver) {
        this.receiver = receiver;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        ItemListState receiver = this.receiver;
        ItemListFragment.applyItems(receiver, (List) o);
        return receiver;
    }
}
