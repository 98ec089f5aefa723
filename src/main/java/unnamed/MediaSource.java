package unnamed;

/**
 * Where the media of an item is loaded from: a media item, a cloud or drive item, an external
 * photo, or a placeholder.
 */
public interface MediaSource {
}
