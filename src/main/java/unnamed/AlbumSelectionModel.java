package unnamed;

import java.util.List;

/**
 * A selection among a list of albums, kept by id.
 */
public interface AlbumSelectionModel<T> {
    boolean isSelectionEmpty();

    boolean isSelected(T item);

    boolean isAllSelected();
    boolean isLoaded();

    int getSelectedCount();

    boolean toggleSelectAll();

    boolean toggleSelection(T item);

    void clear();
    void clearSelection();

    List<String> getSelectedIds();

    void setAlbums(List<T> albums);
}
