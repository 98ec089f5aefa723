/*
 * Stand-in for the media engine library's binary search seeker (ExoPlayer's BinarySearchSeeker),
 * which no registry serves here; the app only names its timestamp seeker.
 */
package com.google.android.exoplayer2.extractor;

public final class BinarySearchSeeker {

    /**
     * Finds the position of a timestamp near a byte position of a stream.
     */
    public interface TimestampSeeker {
    }

    private BinarySearchSeeker() {
    }
}
