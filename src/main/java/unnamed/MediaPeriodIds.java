package unnamed;

import android.os.Handler;

/**
 * A source of media: it publishes a timeline of its windows and periods, and creates the media
 * periods that load each period's tracks.
 */
public interface MediaPeriodIds {

    /**
     * Told when the source's timeline is known or changes.
     */
    interface SourceListener {

        void onSourceInfoRefreshed(MediaPeriodIds source, Timeline timeline);
    }

    /**
     * Names a media period: the uid of its period in the timeline, the sequence number of its
     * window and, for an ad, its ad group and its index in that group.
     */
    final class MediaPeriodId {

        public final Object periodUid;
        /**
         * The ad group of an ad, else -1.
         */
        public final int adGroupIndex;
        /**
         * The index of an ad in its group, else -1.
         */
        public final int adIndexInAdGroup;
        /**
         * The sequence number of the window of the period, or -1 if not known.
         */
        public final long windowSequenceNumber;
        /**
         * For content, the index of the ad group after it, or -1 if none follows.
         */
        public final int nextAdGroupIndex;

        public MediaPeriodId(Object periodUid) {
            this(periodUid, -1);
        }

        public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
            this(periodUid, -1, -1, windowSequenceNumber, -1);
        }

        public MediaPeriodId(Object periodUid, long windowSequenceNumber, int nextAdGroupIndex) {
            this(periodUid, -1, -1, windowSequenceNumber, nextAdGroupIndex);
        }

        public MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup,
                long windowSequenceNumber) {
            this(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, -1);
        }

        public MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup,
                long windowSequenceNumber, int nextAdGroupIndex) {
            this.periodUid = periodUid;
            this.adGroupIndex = adGroupIndex;
            this.adIndexInAdGroup = adIndexInAdGroup;
            this.windowSequenceNumber = windowSequenceNumber;
            this.nextAdGroupIndex = nextAdGroupIndex;
        }

        public boolean isAd() {
            return adGroupIndex != -1;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            MediaPeriodId other = (MediaPeriodId) obj;
            return periodUid.equals(other.periodUid) && adGroupIndex == other.adGroupIndex
                    && adIndexInAdGroup == other.adIndexInAdGroup
                    && windowSequenceNumber == other.windowSequenceNumber
                    && nextAdGroupIndex == other.nextAdGroupIndex;
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + periodUid.hashCode();
            result = 31 * result + adGroupIndex;
            result = 31 * result + adIndexInAdGroup;
            result = 31 * result + (int) windowSequenceNumber;
            result = 31 * result + nextAdGroupIndex;
            return result;
        }
    }

    /**
     * Starts preparing the source for {@code listener}, which is told the timeline when it is known.
     */
    void prepareSource(SourceListener listener, TransferListener mediaTransferListener);

    void enable(SourceListener listener);

    void disable(SourceListener listener);

    /**
     * Stops preparing the source for {@code listener}; the source is released when no listener is
     * left.
     */
    void releaseSource(SourceListener listener);

    void addEventListener(Handler handler, MediaSourceEventListener eventListener);

    void removeEventListener(MediaSourceEventListener eventListener);

    /**
     * Returns the tag given to the source, or null.
     */
    Object getTag();

    /**
     * Creates the media period {@code id}, loading from {@code startPositionUs}.
     */
    MediaPeriod createPeriod(MediaPeriodId id, tp allocator, long startPositionUs);

    void releasePeriod(MediaPeriod mediaPeriod);
}
