package unnamed;

/**
 * The sources that the repositories read from, one place where they are made.
 */
public final class DataSources {

    private DataSources() {
    }

    public static AvatarRequestFactory getAvatarRequestFactory() {
        return new AvatarRequestFactory();
    }
}
