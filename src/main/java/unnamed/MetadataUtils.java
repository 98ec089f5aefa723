/*
 * Both entry lookups return null for any entry passed in.
 */
package unnamed;


/**
 * Stub
 */
public abstract class MetadataUtils {
    public static byte[] getEntryData(Metadata.Entry entry) {
        return null;
    }

    public static Format getEntryFormat(Metadata.Entry entry) {
        return null;
    }
}
