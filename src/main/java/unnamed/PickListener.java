package unnamed;

import java.util.List;

/**
 * A picker screen inside the file picker: it hands over the media items the user has selected.
 */
public interface PickListener {
	List<MediaItem5> getSelectedItems();

	void setDraggable(boolean draggable);

	/**
	 * How many of the selected items the predicate accepts.
	 */
	default int getCount(SelectionTracker.ItemPredicate<MediaItem5> predicate) {
		int count = 0;
		for (MediaItem5 item : getSelectedItems()) {
			if (predicate.apply(item)) count++;
		}
		return count;
	}
}
