package unnamed;

/**
 * An album as a source of media; AlbumDetails adds its accessors.
 */
public interface AlbumBase {
}
