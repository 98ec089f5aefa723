/*
 * Receives list changes as position ranges, single moves, and payload-carrying updates.
 */
package unnamed;

public interface ListChangeCallback {
	void onInserted(int position, int count);

	void onRemoved(int position, int count);

	void onMoved(int fromPosition, int toPosition);

	void onChanged(int position, int count, Object payload);
}
