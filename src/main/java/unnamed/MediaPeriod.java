/*
 * Declares a period of media that is started with prepare and a callback whose onPrepared takes
 * the period, then exposes its track groups, selects tracks into sample streams, seeks and
 * discards buffer at microsecond positions, and restates the loading methods it takes from
 * SequenceLoader.
 */
package unnamed;


import java.io.IOException;

public interface MediaPeriod extends SequenceLoader {

    interface MediaPeriodCallback extends SequenceLoader.Callback<MediaPeriod> {

        void onPrepared(MediaPeriod mediaPeriod);
    }

    void prepare(MediaPeriodCallback callback, long positionUs);
    
    void maybeThrowPrepareError() throws IOException;

    TrackGroupArray getTrackGroups();

    long selectTracks(
            TrackSelection[] selections,
            boolean[] mayRetainStreamFlags,
            SampleStream[] streams,
            boolean[] streamResetFlags,
            long positionUs);

    void discardBuffer(long positionUs, boolean toKeyframe);

    long readDiscontinuity();

    long seekToUs(long positionUs);

    long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters);

    @Override
    long getNextLoadPositionUs();

    @Override
    boolean continueLoading(long positionUs);

    @Override
    long getBufferedPositionUs();

    @Override
    void reevaluateBuffer(long positionUs);
}
