/*
 * Immutable name and version pair; the of factory rejects a null or empty part through
 * Preconditions.checkNotEmpty, while the public constructor accepts any values.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

public class NameVersion {
    public static NameVersion of(String name, String version) {
        Preconditions.checkNotEmpty(name, "Name is null or empty");
        Preconditions.checkNotEmpty(version, "Version is null or empty");
        return new NameVersion(name, version);
    }

    public final String name;
    public final String version;

    public NameVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
