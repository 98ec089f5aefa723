/*
 * When run, sends one video-playback-failed event that describes both the primary media and the
 * fallback media. It reports dimensions, MIME types, codecs, durations, sample rates, content
 * size, file name and flags. The stored PlaybackContext supplies the reason.
 */
package unnamed;

import android.content.Context;

public final class PreviewTask extends MediaSourceBase {


  public final PlaybackContext listener;

  public PreviewTask(Context context, VideoPlayer expKey, PlaybackContext trk) {
    super(context, expKey);
    listener = trk;
  }

  @Override
  public void run() {

    // The video dimensions come from the media info when it describes a video,
    // otherwise from the loaded format.
    int width = 0, height = 0;
    // Media info takes priority only when it reports a video. When neither source is available,
    // the size sent is 0 by 0.
    if (mediaInfo != null && mediaInfo.isVideo()) {
      width = mediaInfo.getWidth();
      height = mediaInfo.getHeight();
    } else if (format != null) {
      width = format.width;
      height = format.height;
    }
    // Each getter is called once for the primary pair (mediaInfo, format) and once for the
    // fallback pair. The fallback sample rate is cast to long and the primary one to int.
    MediaActionEvents.videoPlaybackFailed()
        .withProfile(timer)
        .withReason(listener)
        .withNetwork(isNetwork())
        .withLocal(isLocal())
        .withSource(source)
        .named2(getFileName())
        .withLargeMedia(isLargeMedia())
        .withSize(width, height)
        .withTimeBase(getTimeBase())
        .withDuration(getDuration())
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
