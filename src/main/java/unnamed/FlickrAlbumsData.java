/*
 * Holds a list of albums for ItemsProvider. empty() shares one immutable empty list, and
 * isNullOrEmpty treats a null holder and an empty list alike.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class FlickrAlbumsData implements ItemsProvider<FlickrAlbum> {

    public static boolean isNullOrEmpty(FlickrAlbumsData data) {
        return data == null || data.getItems().isEmpty();
    }

    public static final List<FlickrAlbum> EMPTY_ALBUMS = Collections.emptyList();
    public final List<FlickrAlbum> albums;

    public FlickrAlbumsData(List<FlickrAlbum> albums) {
        // The list is stored as given, so later changes by the caller show through getItems.
        this.albums = albums;
    }

    public static FlickrAlbumsData empty() {
        return new FlickrAlbumsData(EMPTY_ALBUMS);
    }

    public static FlickrAlbumsData of(List<FlickrAlbum> albums) {
        return new FlickrAlbumsData(albums);
    }

    @Override
    public List<FlickrAlbum> getItems() {
        return albums;
    }

    @Override
    public String toString() {
        return "FlickrAlbumsData{" +
                "albums=" + albums +
                '}';
    }
}
