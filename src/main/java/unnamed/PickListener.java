package unnamed;

import java.util.List;

/**
 * A picker screen inside the file picker: it hands over the media items the user has selected.
 */
public interface PickListener {
	List<MediaItem5> getSelectedItems();
}
