package unnamed;

import android.content.Context;

public final class PreviewTask extends MediaSourceBase {


  public final PlaybackContext listener;

  public PreviewTask(Context context, VideoPlayer expKey, PlaybackContext trk) {
    super(context, expKey);
    listener = trk;
  }

  /**
   * Logs a video playback failure with details of both the primary and fallback media.
   */
  @Override
  public void run() {

    // The video dimensions come from the media info when it describes a video,
    // otherwise from the loaded format.
    int width = 0, height = 0;
    // Both dimensions stay 0 when neither media info nor format is available.
    if (mediaInfo != null && mediaInfo.isVideo()) {
      width = mediaInfo.getWidth();
      height = mediaInfo.getHeight();
    } else if (format != null) {
      width = format.width;
      height = format.height;
    }
    MediaActionEvents.videoPlaybackFailed()
        .setTimer(timer)
        .setPlaybackContext(listener)
        .setNetwork(isNetwork())
        .setLocal(isLocal())
        .setSource(source)
        .named2(getFileName())
        .setLargeMedia(isLargeMedia())
        .setSize(width, height)
        .setTimeBase(getTimeBase())
        .setDuration(getDuration())
        .setKind(getKind())
        .withValue2(getMimeType(mediaInfo, format))
        .withFallbackMimeType(getMimeType(fallbackMediaInfo, fallbackFormat))
        .setCodecs(getCodecs(mediaInfo, format))
        .withValue(getCodecs(fallbackMediaInfo, fallbackFormat))
        .setDurationUs(getDurationUs(mediaInfo, format))
        .next(getDurationUs(fallbackMediaInfo, fallbackFormat))
        .setFallbackSampleRate((long) getSampleRate(fallbackMediaInfo, fallbackFormat))
        .setSampleRate((int) getSampleRate(mediaInfo, format))
        .atTime(getContentSize())
        .log();


  }
}
