/*
 * A static hook that takes a BinarySearchSeeker.TimestampSeeker; its body is empty, so a call does
 * nothing.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;

public final class SeekerHelper { // for com.google.android.exoplayer2.extractor.BinarySearchSeeker$TimestampSeeker

    public static void handleTimestampSeeker(BinarySearchSeeker.TimestampSeeker seeker) {
    }
}
