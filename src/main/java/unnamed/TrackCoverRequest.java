/*
 * Image request for a track's cover: square, cacheable, stored internally and keyed by track id.
 */
package unnamed;

import android.content.Context;

public class TrackCoverRequest extends AspectRatioSelector {
  public final long trackId;

  public TrackCoverRequest(long trackId) {
    this.trackId = trackId;
    // The key prefix must stay equal to getPrefix().
    cacheKey = new SimpleCacheKey("track-cover-", trackId);
  }

  @Override
  public String getPrefix() {
    return "track-cover-";
  }

  @Override
  public float getAspectRatio() {
    return 1;
  }

  @Override
  public void load(Context context) {
    // Cover URLs come from the music library cache; only MEDIUM and LARGE sizes get a URL.
    MusicTrack track = MusicLibraryCache.getInstance(context).getTrack(trackId);
    // An unknown track leaves the descriptor unset.
    if (track == null) {
      return;
    }

    SourceDescriptor set = new SourceDescriptor();
    set.getUrlMap().put(ImageSize.MEDIUM, track.getMediumCoverUrl());
    set.getUrlMap().put(ImageSize.LARGE, track.getLargeCoverUrl());
    // The descriptor is set only after both URLs are in place.
    holder = set;
  }

  @Override
  public StorageLocation getType() {
    return StorageLocation.INTERNAL;
  }

  @Override
  public boolean isCacheable() {
    return true;
  }

}
