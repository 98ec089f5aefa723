/*
 * Holds an immutable media playlist: the BasePlaylist fields, timing and sequence numbers, and the
 * ordered Segment list. The constructor derives durationUs from the last segment and resolves a
 * negative startOffsetUs against that duration. The copy methods build new instances through the
 * same constructor, so these derivations run again. isNewerThan orders two snapshots by media
 * sequence, then segment count, then end tag.
 */
package unnamed;


import java.util.Collections;
import java.util.List;

public final class MediaPlaylist extends BasePlaylist {

    public final boolean hasEndTag;

    public final int playlistType;

    public final int version;

    public final DrmInitData drmInitData;

    public final List<Segment> segments;

    public final boolean hasProgramDateTime;

    public final long startTimeUs;

    public final boolean hasDiscontinuitySequence;

    public final long startOffsetUs;

    public final long durationUs;

    public final long mediaSequence;

    public final int discontinuitySequence;

    public final long targetDurationUs;

    public MediaPlaylist(int playlistType, String baseUri, List<String> tags, long startOffsetUs,
                         long startTimeUs, boolean hasDiscontinuitySequence, int discontinuitySequence,
                         long mediaSequence, int version, long targetDurationUs, boolean hasIndependentSegments,
                         boolean hasEndTag, boolean hasProgramDateTime, DrmInitData drmInitData,
                         List<Segment> segments) {
        super(baseUri, tags, hasIndependentSegments);
        this.playlistType = playlistType;
        this.startTimeUs = startTimeUs;
        this.hasDiscontinuitySequence = hasDiscontinuitySequence;
        this.discontinuitySequence = discontinuitySequence;
        this.mediaSequence = mediaSequence;
        this.version = version;
        this.targetDurationUs = targetDurationUs;
        this.hasEndTag = hasEndTag;
        this.hasProgramDateTime = hasProgramDateTime;
        this.drmInitData = drmInitData;
        // unmodifiableList wraps the list rather than copying it, so the caller must not change
        // the passed list afterwards.
        this.segments = Collections.unmodifiableList(segments);
        if (!segments.isEmpty()) {
            // The playlist ends where its last segment ends: a last segment starting at 20000000
            // with durationUs 6000000 gives 26000000.
            Segment last = segments.get(segments.size() - 1);
            durationUs = last.relativeStartTimeUs + last.durationUs;
        } else {
            durationUs = 0;
        }
        // The sentinel Long.MIN_VALUE + 1 is kept unchanged. A negative offset counts back from
        // the end, so -6000000 with a duration of 26000000 becomes 20000000. It is not clamped, so
        // -30000000 becomes -4000000.
        if (startOffsetUs == -9223372036854775807L) {
            this.startOffsetUs = -9223372036854775807L;
        } else if (startOffsetUs >= 0) {
            this.startOffsetUs = startOffsetUs;
        } else {
            this.startOffsetUs = durationUs + startOffsetUs;
        }
    }

    /**
     * The argument becomes the copy's startTimeUs, while the current startOffsetUs is carried
     * over. The discontinuity sequence is marked present with the given value.
     */
    public MediaPlaylist copyWithStartOffset(long startOffsetUs, int discontinuitySequence) {
        return new MediaPlaylist(
                playlistType,
                baseUri,
                tags,
                this.startOffsetUs,
                startOffsetUs,
                /* hasDiscontinuitySequence= */ true,
                discontinuitySequence,
                mediaSequence,
                version,
                targetDurationUs,
                hasIndependentSegments,
                hasEndTag,
                hasProgramDateTime,
                drmInitData,
                segments);
    }

    public MediaPlaylist copyWithEndTag() {
        // A playlist that already has the end tag is returned as it is, so no copy is made.
        if (hasEndTag) {
            return this;
        }
        return new MediaPlaylist(
                playlistType,
                baseUri,
                tags,
                startOffsetUs,
                startTimeUs,
                hasDiscontinuitySequence,
                discontinuitySequence,
                mediaSequence,
                version,
                targetDurationUs,
                hasIndependentSegments,
                /* hasEndTag= */ true,
                hasProgramDateTime,
                drmInitData,
                segments);
    }

    public long getEndTimeUs() {
        // With startTimeUs 10000000 and durationUs 26000000, the playlist ends at 36000000.
        return startTimeUs + durationUs;
    }

    public boolean isNewerThan(MediaPlaylist other) {
        // A missing playlist counts as older, so every playlist is newer than null.
        if (other == null) {
            return true;
        }
        long mediaSequence = this.mediaSequence;
        long otherMediaSequence = other.mediaSequence;
        if (mediaSequence > otherMediaSequence) {
            return true;
        }
        if (mediaSequence < otherMediaSequence) {
            return false;
        }
        // Same media sequence: compare the segment counts, then the end tags.
        int segmentCount = segments.size();
        int otherSegmentCount = other.segments.size();
        // For example, if both are at sequence 10 with five segments, and only this one has the
        // end tag, the result is true; the reverse gives false.
        return segmentCount > otherSegmentCount
                || (segmentCount == otherSegmentCount && hasEndTag && !other.hasEndTag);
    }

    /**
     * Ignores the stream keys and returns this same instance.
     */
    @Override
    public MediaPlaylist copy(List<StreamKey> streamKeys) {
        return this;
    }

    /**
     * Segment implements Comparable with Long, so a segment can be compared directly with a
     * relative start time.
     */
    public static final class Segment implements Comparable<Long> {

        public final long byteRangeLength;

        public final long relativeStartTimeUs;

        public final String title;

        public final DrmInitData drmInitData;

        public final String encryptionIv;

        public final int relativeDiscontinuitySequence;

        public final String url;

        public final Segment initSegment;

        public final boolean hasGapTag;

        public final long durationUs;

        public final String encryptionKeyUri;

        public final long byteRangeOffset;

        /**
         * Fills the other fields with defaults: an empty title, zero duration, discontinuity
         * sequence -1, the Long.MIN_VALUE + 1 sentinel as start time, no init segment or DRM data,
         * and no gap tag.
         */
        public Segment(String uri, long byteRangeOffset, long byteRangeLength, String keyUri,
                       String encryptionIV) {
            this(
                    uri,
                    /* initSegment= */ null,
                    "",
                    0,
                    -1,
                    -9223372036854775807L,
                    null,
                    keyUri,
                    encryptionIV,
                    byteRangeOffset,
                    byteRangeLength,
                    /* hasGapTag= */ false);
        }

        /**
         * A null argument fails on unboxing with a NullPointerException.
         */
        @Override
        public int compareTo(Long relativeStartTimeUs) {
            return this.relativeStartTimeUs > relativeStartTimeUs
                    ? 1
                    : (this.relativeStartTimeUs < relativeStartTimeUs ? -1 : 0);
        }

        public Segment(String url, Segment initSegment, String title, long durationUs,
                       int relativeDiscontinuitySequence, long relativeStartTimeUs, DrmInitData drmInitData,
                       String encryptionKeyUri, String encryptionIv, long byteRangeOffset, long byteRangeLength,
                       boolean hasGapTag) {
            this.url = url;
            this.initSegment = initSegment;
            this.title = title;
            this.durationUs = durationUs;
            this.relativeDiscontinuitySequence = relativeDiscontinuitySequence;
            this.relativeStartTimeUs = relativeStartTimeUs;
            this.drmInitData = drmInitData;
            this.encryptionKeyUri = encryptionKeyUri;
            this.encryptionIv = encryptionIv;
            this.byteRangeOffset = byteRangeOffset;
            this.byteRangeLength = byteRangeLength;
            this.hasGapTag = hasGapTag;
        }
    }
}
