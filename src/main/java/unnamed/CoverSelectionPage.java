package unnamed;

/**
 * The view where a page cover is picked: it shows the selected media item and reports the part
 * of it that the user framed.
 */
public interface CoverSelectionPage {

    /**
     * Null while nothing is framed.
     */
    IntQuad getSelectedPosition();

    void setSelectedItem(MediaItem5 mediaItem);
}
