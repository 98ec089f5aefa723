package unnamed;

/**
 * A permission that the Flickr import asks for when the user authorizes it; {@code b} is read access.
 */
public final class mk0 {
    public static final mk0 b = new mk0("read");

    public final String name;

    public mk0(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
