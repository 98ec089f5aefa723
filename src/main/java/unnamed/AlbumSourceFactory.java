package unnamed;

/**
 * Makes the album list that an import picker shows before its albums have loaded.
 */
public interface AlbumSourceFactory<Data extends ItemsProvider<Album>, Album extends Entity> {
    Data createEmptySource();
}
