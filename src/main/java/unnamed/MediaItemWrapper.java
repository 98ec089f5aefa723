/*
 * Adapts a MediaContainer into a list item with one shared view type and a state-dependent stable
 * id.
 */
package unnamed;

import com.brirotix.R;

public final class MediaItemWrapper implements TypedListItem {

    public final MediaContainer item;

    public MediaItemWrapper(MediaContainer item) {
        this.item = item;
    }

    public MediaContainer getItem() {
        return item;
    }

    @Override
    public long getId() {
        // Long.highestOneBit(Long.MAX_VALUE) is bit 62. Ids of containers whose state is not 2 are
        // tagged with it, so id 5 becomes 5 | 2^62 = 4611686018427387909. This keeps them apart
        // from state-2 ids as long as real ids never use bit 62.
        return item.getState() == 2
                ? item.getId()
                : item.getId() | Long.highestOneBit(Long.MAX_VALUE);
    }

    @Override
    public int getType() {
        return R.id.collections_view_type_common;
    }

}
