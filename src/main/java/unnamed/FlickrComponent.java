package unnamed;

/**
 * The Flickr import's component; one is created per import screen.
 */
public final class FlickrComponent {
}
