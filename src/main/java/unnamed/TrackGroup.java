package unnamed;

import java.util.Arrays;

/**
 * The formats of tracks that carry the same content, of which one is played at a time.
 */
public final class TrackGroup {

    public final int length;
    public final Format[] formats;

    public TrackGroup(Format... formats) {
        Checks.checkState(formats.length > 0);
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TrackGroup other = (TrackGroup) obj;
        return length == other.length && Arrays.equals(formats, other.formats);
    }

    @Override
    public int hashCode() {
        return 527 + Arrays.hashCode(formats);
    }
}
