/*
 * Sends one MediaActionEvents.play analytics event describing the media that a VideoPlayer is
 * playing, using fields gathered by MediaSourceBase. Width and height come from mediaInfo when it
 * reports a video, otherwise from format, otherwise stay 0. The primary media info and format each
 * supply a mime type, codecs, duration in microseconds and sample rate, and so do the fallback
 * pair.
 */
package unnamed;

import android.content.Context;

import com.brirotix.decoder.MediaInfo;

public final class PlayerBuildTask extends MediaSourceBase {

    public PlayerBuildTask(Context context, VideoPlayer player) {
        super(context, player);
    }

    @Override
    public void run() {
        MediaInfo info = this.mediaInfo;
        int width = 0, height = 0;
        if (info != null && info.isVideo()) {
            width = info.getWidth();
            height = info.getHeight();
        } else if (this.format != null) {
            width = this.format.width;
            height = this.format.height;
        }

        // Primary values come from mediaInfo/format and fallback values from
        // fallbackMediaInfo/fallbackFormat; the fallback sample rate is cast to long, the primary
        // one to int.
        MediaActionEvents.play()
                .withProfile(timer)
                .withNetwork(isNetwork())
                .withLocal(isLocal())
                .withSource(this.source)
                .named2(getFileName())
                .withLargeMedia(isLargeMedia())
                .withSize(width, height)
                .withDuration(getDuration())
                .withValue2(getMimeType(info, this.format))
                .withFallbackMimeType(getMimeType(this.fallbackMediaInfo, this.fallbackFormat))
                .withCodecs(getCodecs(info, this.format))
                .withValue(getCodecs(this.fallbackMediaInfo, this.fallbackFormat))
                .withDurationUs(getDurationUs(info, this.format))
                .next(getDurationUs(this.fallbackMediaInfo, this.fallbackFormat))
                .withFallbackSampleRate((long) getSampleRate(this.fallbackMediaInfo, this.fallbackFormat))
                .withSampleRate((int) getSampleRate(info, this.format))
                .atTime(getContentSize())
                .send();
    }
}
