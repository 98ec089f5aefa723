package unnamed;

import kotlinx.coroutines.internal.SystemPropsKt;

public final class ConfigValues {
    /**
     * Every method here delegates unchanged to kotlinx.coroutines' own system property readers.
     */
    public static final int currentVersion() {
        return SystemPropsKt.getAVAILABLE_PROCESSORS();
    }

    /**
     * The default and the min/max bounds are passed straight through to the parser.
     */
    public static final int getInt(String name, int defaultValue, int min, int max) {
        return SystemPropsKt.systemProp(name, defaultValue, min, max);
    }

    public static final long getLong(String name, long defaultValue, long min, long max) {
        return SystemPropsKt.systemProp(name, defaultValue, min, max);
    }

    public static final String getString(String name) {
        return SystemPropsKt.systemProp(name);
    }

    public static final boolean getBoolean(String name, boolean defaultValue) {
        return SystemPropsKt.systemProp(name, defaultValue);
    }

    /**
     * The mask marks the arguments left at their defaults, as Kotlin's default-argument calls
     * pass it: bit 4 leaves min at 1 and bit 8 leaves max at the type's largest value.
     */
    public static int getIntDefault(String name, int defaultValue, int min, int max, int mask, Object marker) {
        return SystemPropsKt.systemProp(name, defaultValue, (mask & 4) != 0 ? 1 : min, (mask & 8) != 0 ? Integer.MAX_VALUE : max);
    }

    public static long getLongDefault(String name, long defaultValue, long min, long max, int mask, Object marker) {
        return SystemPropsKt.systemProp(name, defaultValue, (mask & 4) != 0 ? 1L : min, (mask & 8) != 0 ? Long.MAX_VALUE : max);
    }
}
