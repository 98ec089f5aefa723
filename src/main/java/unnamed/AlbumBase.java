package unnamed;

/**
 * An album as a source of media; AlbumInfo2 adds its accessors.
 */
public interface AlbumBase {
}
