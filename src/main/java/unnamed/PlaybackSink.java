/*
 * Declares what a playback output exposes to callers: timing, offset, reset, volume and status.
 */
package unnamed;

public interface PlaybackSink {
    long getTimestamp();

    void setTimestampOffset(long offset);

    void reset();

    void setVolume(int volume);

    int getStatus(int deadline);
}
