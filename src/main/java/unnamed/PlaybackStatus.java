/*
 * Reports whether playback is playing or paused.
 */
package unnamed;

public interface PlaybackStatus {
    boolean isPlaying();

    boolean isPaused();
}
