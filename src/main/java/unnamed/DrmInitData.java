/*
 * Holds a stream's DRM initialization data as value objects. DrmInitData pairs a scheme type with
 * one SchemeData per DRM system, and both classes compare and hash by content. Two copies parsed
 * separately are therefore equal.
 */
package unnamed;

import java.util.Arrays;
import java.util.UUID;

/**
 * The DRM initialization data of a stream: its protection scheme type and, per DRM system, the
 * data that opens a session with it.
 */
public final class DrmInitData {

    /**
     * The initialization data for one DRM system.
     */
    public static final class SchemeData {

        public final UUID uuid;
        public final String mimeType;
        public final byte[] data;

        public SchemeData(UUID uuid, String mimeType, byte[] data) {
            this.uuid = Checks.checkNotNull(uuid);
            this.mimeType = Checks.checkNotNull(mimeType);
            this.data = data;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SchemeData)) {
                return false;
            }
            SchemeData other = (SchemeData) obj;
            // Arrays.equals compares the bytes by content and also counts two null arrays as
            // equal, so a SchemeData without data can still match another.
            return uuid.equals(other.uuid) && mimeType.equals(other.mimeType)
                    && Arrays.equals(data, other.data);
        }

        @Override
        public int hashCode() {
            // The value is 31*(31*uuid+mime)+data, built from the same three fields that equals
            // compares; Arrays.hashCode gives 0 for null data.
            return 31 * (31 * uuid.hashCode() + mimeType.hashCode()) + Arrays.hashCode(data);
        }
    }

    public final String schemeType;
    public final SchemeData[] schemeDatas;

    public DrmInitData(String schemeType, SchemeData... schemeDatas) {
        this.schemeType = schemeType;
        // The varargs array is stored as passed, not copied.
        this.schemeDatas = schemeDatas;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The check uses getClass, not instanceof, so only another DrmInitData can be equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DrmInitData other = (DrmInitData) obj;
        // Arrays.equals compares the scheme datas pairwise in order, so the same systems listed in
        // another order are not equal.
        return Format.equal(schemeType, other.schemeType)
                && Arrays.equals(schemeDatas, other.schemeDatas);
    }

    @Override
    public int hashCode() {
        // A null scheme type adds 0, which keeps the hash consistent with an equals that accepts
        // two nulls.
        return 31 * (schemeType == null ? 0 : schemeType.hashCode()) + Arrays.hashCode(schemeDatas);
    }
}
