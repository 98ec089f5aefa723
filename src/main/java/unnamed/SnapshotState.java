/*
 * Groups one snapshot of media items, kept both as an array and as a map by id, with its sync
 * flags and token.
 */
package unnamed;

import android.util.LongSparseArray;

public final class SnapshotState {
	public MediaItem5[] itemsArray;
	public LongSparseArray<MediaItem5> itemsById;
	public boolean expanded, isSynced, isDirty;
	public String token;

	/**
	 * The copy is shallow: the array and the sparse array are shared, so changing items through
	 * one snapshot affects the other.
	 */
	@Override
	public SnapshotState clone() {
		final SnapshotState state = new SnapshotState();
  	state.itemsById = itemsById;
		state.itemsArray = itemsArray;
		state.expanded = expanded;
		state.token = token;
		state.isSynced = isSynced;
		state.isDirty = isDirty;

		return state;
	}
}
