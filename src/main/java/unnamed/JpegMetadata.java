package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The segments read from a JPEG stream, kept by marker byte in the order they appeared.
 */
public class JpegMetadata {
    public final Map<Byte, List<byte[]>> segments = new HashMap<>();

    public void addSegment(byte segmentType, byte[] segmentBytes) {
        List<byte[]> list = segments.get(segmentType);
        if (list == null) {
            list = new ArrayList<>();
            segments.put(segmentType, list);
        }
        list.add(segmentBytes);
    }

    /**
     * The bodies of every segment of that type, without marker and length; empty when none was
     * read.
     */
    public Iterable<byte[]> getSegments(JpegSegmentType segmentType) {
        List<byte[]> list = segments.get(segmentType.byteValue);
        return list != null ? list : Collections.<byte[]>emptyList();
    }
}
