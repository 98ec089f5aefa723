package unnamed;

/**
 * A fetched photo: the key it was asked for by, and the path that holds it (null where it
 * couldn't be fetched).
 */
public final class PickedPhoto {

    public final String key;
    public final String value;

    public PickedPhoto(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
