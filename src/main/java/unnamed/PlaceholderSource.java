package unnamed;

/**
 * The source of an item that has no image of its own: the view shows its placeholder.
 */
public final class PlaceholderSource implements MediaSource {
}
