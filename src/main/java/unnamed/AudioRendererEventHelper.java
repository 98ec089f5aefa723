/*
 * Static notification helpers, each taking an AudioRendererEventListener and the values of one
 * audio renderer event. Every method body is empty, so a call never reaches the listener and has
 * no effect, whatever arguments are passed, null included.
 */
package unnamed;


/**
 * A helper for {@link AudioRendererEventListener}.
 */
public final class AudioRendererEventHelper {

	public static void notifyAudioSessionId(final AudioRendererEventListener listener,
											final int audioSessionId) {
	}

	/**
	 * Takes a buffer size in bytes and two millisecond durations. None of them is read.
	 */
	public static void notifyAudioUnderrun(
			final AudioRendererEventListener listener,
			final int bufferSize,
			final long bufferSizeMs,
			final long elapsedSinceLastFeedMs) {
	}

	public static void notifyDecoderEnabled(
			final AudioRendererEventListener listener,
			final DecoderCounters decoderCounters) {
	}

	public static void notifyInputFormatChanged(final AudioRendererEventListener listener,
												final Format format) {

	}

	public static void notifyDecoderDisabled(
			final AudioRendererEventListener listener,
			final DecoderCounters decoderCounters) {
	}

	public static void notifyDecoderInitialized(
			final AudioRendererEventListener listener,
			final String decoderName,
			final long initializedTimestampMs,
			final long initializationDurationMs) {

	}
}
