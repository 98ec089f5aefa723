package unnamed;

/**
 * A permission that the Flickr import asks for when the user authorizes it; {@code b} is read access.
 */
public final class FlickrPermission {
    public static final FlickrPermission b = new FlickrPermission("read");

    public final String name;

    public FlickrPermission(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
