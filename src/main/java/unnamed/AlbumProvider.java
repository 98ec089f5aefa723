package unnamed;

/**
 * The albums of an import source before any are loaded: the empty album list the picker starts
 * from.
 */
public interface AlbumProvider<AlbumsData, Album> {
	AlbumsData getDefaultConfig();
}
