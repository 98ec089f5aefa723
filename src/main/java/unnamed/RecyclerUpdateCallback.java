/*
 * Forwards each list update callback to the matching RecyclerView adapter notification, one to
 * one, with positions, counts and payload unchanged. Any diff result dispatched to it therefore
 * reaches the adapter as item-level animations instead of a full refresh.
 */
package unnamed;

import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerUpdateCallback implements ListUpdateCallback {
    public final RecyclerView.Adapter adapter;

    public RecyclerUpdateCallback(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInserted(int position, int count) {
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        // The payload is forwarded as is, so the adapter can bind a partial change.
        adapter.notifyItemRangeChanged(position, count, payload);
    }
}
