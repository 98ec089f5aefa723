/*
 * Holds a major.minor.patch version and packs it into one int code, which drives ordering,
 * equality and hashing. The constructor rejects any component outside 0..255, so each version has
 * its own code, and the code fits in 24 bits.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A version made of major, minor and patch components, each in the range 0..255,
 * ordered by a code combined from them.
 */
public final class Version implements Comparable<Version> {
    public final int code;
    public final int major;
    public final int minor;
    public final int patch;

    /**
     * Companion holds no state.
     */
    public static final Companion Companion = new Companion(null);
    /** The version of the Kotlin runtime in use, as the served stdlib reports it. */
    public static final Version DEFAULT = new Version(kotlin.KotlinVersion.CURRENT.getMajor(), kotlin.KotlinVersion.CURRENT.getMinor(), kotlin.KotlinVersion.CURRENT.getPatch());

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        // encode throws IllegalArgumentException here, so no instance can be created with an
        // out-of-range component.
        this.code = encode(this.major, this.minor, this.patch);
    }

    @Override
    public int compareTo(Version other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Codes lie in 0..0xFFFFFF, so the difference cannot overflow and its sign gives the
        // order; 1.10.0 (68096) minus 1.9.22 (67862) is 234, so 1.10.0 sorts later.
        return this.code - other.code;
    }

    public final int encode(int major, int minor, int patch) {
        if (major < 0 || 255 < major || minor < 0 || 255 < minor || patch < 0 || 255 < patch) {
            String message = "Version components are out of range: " + major + "."
                    + minor
                    + "."
                    + patch;
            throw new IllegalArgumentException(message.toString());
        }
        // Each component takes 8 bits; for example, 1.9.22 gives 65536 + 2304 + 22 = 67862.
        return (major << 16) + (minor << 8) + patch;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        Version version = o instanceof Version ? (Version) o : null;
        if (version != null) {
            // Equal codes mean equal components, since each component has its own 8 bits.
            return this.code == version.code;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return this.major
                + "."
                + this.minor
                + "."
                + this.patch;
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
