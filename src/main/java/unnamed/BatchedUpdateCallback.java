/*
 * Coalesces runs of insert, remove or change notifications that touch one range into a single
 * pending call, which is forwarded to target when a notification of another kind arrives, when a
 * move arrives, or when dispatchPending is called. The last batch reaches target only through
 * dispatchPending, so the caller must call it after the final notification.
 */
package unnamed;

import androidx.recyclerview.widget.ListUpdateCallback;

public class BatchedUpdateCallback implements ListUpdateCallback {

	public final ListUpdateCallback target;
	/**
	 * One of the TYPE_ constants; the pending position, count and payload mean something only
	 * while this is not TYPE_NONE.
	 */
	public int pendingType = 0;
	public int pendingPosition = -1;
	public int pendingCount = -1;
	public Object pendingPayload = null;

	public BatchedUpdateCallback(ListUpdateCallback target) {
		this.target = target;
	}

	@Override
	public void onMoved(int fromPosition, int toPosition) {
		// Moves are never batched; flushing first keeps target's calls in the same order as the
		// incoming ones.
		dispatchPending();
		target.onMoved(fromPosition, toPosition);
	}

	@Override
	public void onInserted(int position, int count) {
		// An insert packs when it starts inside or right at the end of the pending inserted range;
		// for example, a pending insert at 5 of 2 followed by an insert at 7 of 3 becomes one
		// insert at 5 of 5.
		boolean packInsert = pendingType == TYPE_ADD &&
				position >= pendingPosition &&
				position <= pendingPosition + pendingCount;
		if (packInsert) {
			pendingCount += count;
			pendingPosition = Math.min(position, pendingPosition);
			return;
		}

		dispatchPending();
		pendingPosition = position;
		pendingCount = count;
		pendingType = TYPE_ADD;
	}

	@Override
	public void onRemoved(int position, int count) {
		// A remove packs when its range reaches the pending position; for example, a pending
		// remove at 10 of 2 followed by a remove at 8 of 2 becomes one remove at 8 of 4, while a
		// later remove at 20 first flushes that one.
		boolean packRemove = pendingType == TYPE_REMOVE &&
				pendingPosition >= position &&
				pendingPosition <= position + count;
		if (packRemove) {
			pendingCount += count;
			pendingPosition = position;
			return;
		}

		dispatchPending();
		pendingPosition = position;
		pendingCount = count;
		pendingType = TYPE_REMOVE;
	}

	@Override
	public void onChanged(int position, int count, Object payload) {
		// Changes pack when their ranges overlap or touch and the payload is the same object,
		// since == compares references; for example, pending 4..6 (position 4, count 3) plus a
		// change at 7 of 2 gives end 9, position 4 and count 5.
		boolean packChange = pendingType == TYPE_UPDATE &&
				position <= pendingPosition + pendingCount &&
				position + count >= pendingPosition &&
				pendingPayload == payload;
		if (packChange) {
			int end = Math.max(pendingPosition + pendingCount, position + count);
			pendingPosition = Math.min(position, pendingPosition);
			pendingCount = end - pendingPosition;
			return;
		}

		dispatchPending();
		pendingPosition = position;
		pendingCount = count;
		pendingPayload = payload;
		pendingType = TYPE_UPDATE;
	}

	public void dispatchPending() {
		switch (pendingType) {
		case TYPE_NONE:
			return;
		case TYPE_ADD:
			target.onInserted(pendingPosition, pendingCount);
			break;
		case TYPE_REMOVE:
			target.onRemoved(pendingPosition, pendingCount);
			break;
		case TYPE_UPDATE:
			target.onChanged(pendingPosition, pendingCount, pendingPayload);
			break;
		}
		// Position and count are left as they are, but nothing reads them once the type is back to
		// TYPE_NONE.
		pendingType = TYPE_NONE;
		pendingPayload = null;
	}

	private static final int TYPE_NONE = 0;
	private static final int TYPE_ADD = 1;
	private static final int TYPE_REMOVE = 2;
	private static final int TYPE_UPDATE = 3;
}
