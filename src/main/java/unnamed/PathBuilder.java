/*
 * Collects path segments in order and renders them as a string. toString skips the first segment.
 * It appends a slash after a segment only when the following segment has kind 1 or 2.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PathBuilder {
    public List segments = new ArrayList(5);
    public PathBuilder() {}
    
    public void addSegment(PathSegment segment) {
        segments.add(segment);
    }
    
    public PathSegment getSegment(int index) {
        return (PathSegment) segments.get(index);
    }
    
    public int getSegmentCount() {
        return segments.size();
    }
    
    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        // Starting at index 1 means segment 0 never appears, so a builder with zero or one segment
        // renders as an empty string.
        for (int i = 1; i < getSegmentCount(); i++) {
            result.append(getSegment(i));
            // No separator follows the last segment, since it has no next kind to check.
            if (i < getSegmentCount()-1) {
                int itemKind = getSegment(i + 1).getKind();
                switch (itemKind) {
                case 1 :
                case 2 :
                    result.append('/');
                default:
                    break;
                }
            }
        }
        return result.toString();
    }
}
