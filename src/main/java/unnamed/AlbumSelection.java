/*
 * Tracks which albums are selected by keeping their string ids in a set, alongside the current
 * album list and a separate album count. The count, not the list, decides whether anything is
 * loaded and whether every album is selected. Only the ids and the count go through saveState and
 * restoreState, so after a restore the list stays empty until setAlbums is called again. The
 * toggle methods return the new state of what they toggled.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlbumSelection<Album extends Entity> implements StatefulComponent, AlbumSelectionModel<Album> {
    /**
     * A set, so selecting the same id twice still counts once.
     */
    public Set<String> selectedIds = new HashSet<>();

    public List<Album> albums = Collections.emptyList();

    /**
     * Equals albums.size() after setAlbums, and is also restored from saved state even though the
     * list itself is not.
     */
    public int albumCount;

    @Override
    public boolean isSelectionEmpty() {
        return getSelectedCount() == 0;
    }

    @Override
    public boolean isSelected(final Album entity) {
        return isIdSelected(getAlbumId(entity));
    }

    @Override
    public boolean isAllSelected() {
        // With no albums, an empty selection would match a count of zero; the albumCount > 0 check
        // keeps that from reading as all selected.
        return getSelectedCount() == albumCount && albumCount > 0;
    }

    /**
     * Albums have been set and there is at least one; an empty list shows as still loading.
     */
    @Override
    public boolean isLoaded() {
        return albumCount > 0;
    }

    @Override
    public int getSelectedCount() {
        return selectedIds.size();
    }

    @Override
    public boolean toggleSelectAll() {
        // Read before clearing. With 3 of 3 selected, the set is cleared and false is returned;
        // with 1 of 3, it is cleared, all 3 ids are added and true is returned.
        boolean allSelected = isAllSelected();
        selectedIds.clear();
        if (!allSelected) {
            for (Album album : albums) {
                String albumId = getAlbumId(album);
                selectedIds.add(albumId);
            }
        }
        return !allSelected;
    }

    @Override
    public boolean toggleSelection(final Album entity) {
        String albumId = getAlbumId(entity);
        boolean isSelected = isIdSelected(albumId);
        if (isSelected) {
            selectedIds.remove(albumId);
        } else {
            selectedIds.add(albumId);
        }
        return !isSelected;
    }

    @Override
    public void clear() {
        albums = Collections.emptyList();
        selectedIds.clear();
        albumCount = 0;
    }

    /**
     * Deselects every album; the albums stay.
     */
    @Override
    public void clearSelection() {
        selectedIds.clear();
    }

    @Override
    public List<String> getSelectedIds() {
        // A copy, so callers can't change the selection through the returned list.
        return new ArrayList<>(selectedIds);
    }

    @Override
    public void restoreState(final Bundle savedInstanceState) {
        ArrayList<String> savedSelectedAlbums = savedInstanceState.getStringArrayList("selected_albums");
        // A bundle without the key leaves the current selection as it is, while albumCount is
        // still overwritten, becoming 0 when its key is missing.
        if (savedSelectedAlbums != null) {
            selectedIds.clear();
            selectedIds.addAll(savedSelectedAlbums);
        }
        albumCount = savedInstanceState.getInt("albums_number");
    }

    @Override
    public void saveState(final Bundle outState) {
        outState.putStringArrayList("selected_albums", new ArrayList<>(selectedIds));
        outState.putInt("albums_number", albumCount);
    }

    @Override
    public void setAlbums(final List<Album> albums) {
        this.albums = albums;
        albumCount = albums.size();
    }

    public final boolean isIdSelected(final String albumId) {
        return selectedIds.contains(albumId);
    }

    public final String getAlbumId(final Album album) {
        return album.getId();
    }
}
