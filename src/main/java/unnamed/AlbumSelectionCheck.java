/*
 * Decides, for each album item, whether it may be selected and whether it may be deselected.
 */
package unnamed;

public interface AlbumSelectionCheck<Album extends Entity> {

    boolean isSelectable(Album item);
    boolean isDeselectable(Album item);

}
