/*
 * Reports a buffer-failure event for a media source at a given position. run picks the frame size
 * from the primary media info when it describes video, otherwise from the primary format. It then
 * sends a single event carrying source, file, size, timing, MIME type, codec, duration and
 * sample-rate details for both the primary and the fallback media descriptions.
 */
package unnamed;

import android.content.Context;

import com.brirotix.decoder.MediaInfo;

public final class MediaDecodeTask extends MediaSourceBase {
    /**
     * Position reported in the event; it is fixed at construction.
     */
    public final long position;

    public MediaDecodeTask(Context context, VideoPlayer video, long position) {
        super(context, video);

        this.position = position;
    }

    @Override
    public void run() {
        // Determine what width/height to use
        int width = 0;
        // Size stays 0x0 when there is neither video media info nor a format.
        int height = 0;

        // Either select media info size or format size
        if (mediaInfo != null && mediaInfo.isVideo()) {
            width = mediaInfo.getWidth();
            height = mediaInfo.getHeight();
        } else if (format != null) {
            width = format.width;
            height = format.height;
        }

        // Fallback values come from the inherited fallbackMediaInfo and fallbackFormat fields. The
        // fallback sample rate is cast to long and the primary one to int.
        MediaActionEvents.bufferFailed()
                .withProfile(timer)
                .withNetwork(isNetwork())
                .withLocal(isLocal())
                .withSource(source)
                .named2(getFileName())
                .withLargeMedia(isLargeMedia())
                .withSize(width, height)
                .withTimeBase(getTimeBase())
                .withDuration(getDuration())
                .withPosition(position)
                .withKind(getKind())
                .withValue2(getMimeType(mediaInfo, format))
                .withFallbackMimeType(getMimeType(fallbackMediaInfo, fallbackFormat))
                .withCodecs(getCodecs(mediaInfo, format))
                .withValue(getCodecs(fallbackMediaInfo, fallbackFormat))
                .withDurationUs(getDurationUs(mediaInfo, format))
                .next(getDurationUs(fallbackMediaInfo, fallbackFormat))
                .withFallbackSampleRate((long) getSampleRate(fallbackMediaInfo, fallbackFormat))
                .withSampleRate((int) getSampleRate(mediaInfo, format))
                .atTime(getContentSize())
                .send();
    }
}
