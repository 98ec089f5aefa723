package unnamed;

public final class ConfigValues {
    /**
     * Every method here delegates to the system config classes unchanged.
     */
    public static final int currentVersion() {
        return SystemConfig.currentVersion();
    }

    /**
     * The default and the min/max bounds are passed straight through to the parser.
     */
    public static final int getInt(String name, int defaultValue, int min, int max) {
        return SystemConfigParser.getInt(name, defaultValue, min, max);
    }

    public static final long getLong(String name, long defaultValue, long min, long max) {
        return SystemConfigParser.getLong(name, defaultValue, min, max);
    }

    public static final String getString(String name) {
        return SystemConfig.getString(name);
    }

    public static final boolean getBoolean(String name, boolean defaultValue) {
        return SystemConfigParser.getBoolean(name, defaultValue);
    }

    /**
     * The mask and marker arguments are forwarded as given.
     */
    public static int getIntDefault(String name, int defaultValue, int min, int max, int mask, Object marker) {
        return SystemConfigParser.getIntDefault(name, defaultValue, min, max, mask, marker);
    }

    public static long getLongDefault(String name, long defaultValue, long min, long max, int mask, Object marker) {
        return SystemConfigParser.getLongDefault(name, defaultValue, min, max, mask, marker);
    }
}
