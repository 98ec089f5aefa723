package unnamed;

import java.util.Arrays;

/**
 * The metadata entries of a stream or of a sample, such as ID3 frames or SCTE-35 commands.
 */
public final class Metadata {

    /**
     * One entry of the metadata.
     */
    public interface Entry {
    }

    public final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries == null ? new Entry[0] : entries;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Arrays.equals(entries, ((Metadata) obj).entries);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(entries);
    }
}
