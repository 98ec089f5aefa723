/*
 * Immutable request pairing a stream URI with its media info and an alternate info. The factory
 * methods fix the type code, and createMediaSource2 picks the matching ExoPlayer factory using the
 * caller's data source factory.
 */
package unnamed;

import android.net.Uri;

import com.brirotix.decoder.MediaInfo;

/**
 * Describes a stream as type 1, progressive, or type 2, HLS, and builds the matching ExoPlayer
 * MediaPeriodIds.
 */
public class MediaSourceRequest {

  public final int type;
  public final Uri uri;
  public final MediaInfo mediaInfo;
  public final MediaInfo alternateInfo;

  public static MediaSourceRequest createProgressive(Uri uri, MediaInfo info,
                                                     MediaInfo alternateInfo) {
    return new MediaSourceRequest(1, uri, info, alternateInfo);
  }

  public static MediaSourceRequest createHls(Uri uri, MediaInfo info,
                                             MediaInfo alternateInfo) {
    return new MediaSourceRequest(2, uri, info, alternateInfo);
  }

  /**
   * Public and unchecked: any other type is accepted here and only fails when createMediaSource2
   * runs.
   */
  public MediaSourceRequest(int type, Uri uri,
                             MediaInfo mediaInfo, MediaInfo alternateInfo) {
    this.type = type;
    this.uri = uri;
    this.mediaInfo = mediaInfo;
    this.alternateInfo = alternateInfo;
  }

  public MediaInfo getAlternateInfo() {
    return alternateInfo;
  }

  public MediaPeriodIds createMediaSource2(StreamDataSource.DataSourceFactory mediaDataSourceFactory) {
    switch (type) {
      case 1:
        // The progressive path sets an explicit DefaultExtractorProvider; the HLS path keeps its
        // factory's defaults.
        return new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
            .setExtractorProvider(new DefaultExtractorProvider()).build(uri);
      case 2:
        return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
      default:
        // For example, type 3 throws with the message type=3.
        throw new IllegalStateException("type=" + type);
    }
  }

  public int getType() {
    return type;
  }

  public Uri getUri() {
    return uri;
  }

  public MediaInfo getMediaInfo() {
    return mediaInfo;
  }
}
