package unnamed;

public final class AppVersion {
    /**
     * Returns the version name.
     *
     * @return version name string
     */
    public static String getVersionName() {
        // The version name is a fixed literal, not read from the package.
        return "1.6.3";
    }
}
