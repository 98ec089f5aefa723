/*
 * Callbacks for a video renderer's events: being enabled or disabled with decoder counters,
 * decoder setup, input format and size changes, dropped frames and the first frame rendered to a
 * surface.
 */
package unnamed;

import android.view.Surface;

/**
 * Told of the events of a video renderer. Each method does nothing unless overridden.
 */
public interface VideoRendererEventListener {

    default void onVideoEnabled(DecoderCounters counters) {
    }

    default void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
            long initializationDurationMs) {
    }

    default void onVideoInputFormatChanged(Format format) {
    }

    default void onDroppedFrames(int count, long elapsedMs) {
    }

    /**
     * The width and height come in one call with the unapplied rotation and the pixel ratio.
     */
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
    }

    default void onRenderedFirstFrame(Surface surface) {
    }

    default void onVideoDisabled(DecoderCounters counters) {
    }
}
