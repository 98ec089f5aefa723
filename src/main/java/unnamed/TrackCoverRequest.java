package unnamed;

import android.content.Context;

public class TrackCoverRequest extends AspectRatioSelector {
  public final long trackId;

  public TrackCoverRequest(long trackId) {
    this.trackId = trackId;
    // The key prefix must stay equal to getCacheKeyPrefix().
    cacheKey = new SimpleCacheKey("track-cover-", trackId);
  }

  @Override
  public String getCacheKeyPrefix() {
    return "track-cover-";
  }

  @Override
  public float getAspectRatio() {
    // Covers are treated as square.
    return 1;
  }

  @Override
  public void loadImageSet(Context context) {
    MusicTrack track = MusicLibraryCache.getInstance(context).getTrack(trackId);
    // An unknown track leaves imageSet unset.
    if (track == null) {
      return;
    }

    ImageSet set = new ImageSet();
    // Only MEDIUM and LARGE URLs are supplied.
    set.getUrls().put(ImageSize.MEDIUM, track.getMediumCoverUrl());
    set.getUrls().put(ImageSize.LARGE, track.getLargeCoverUrl());
    imageSet = set;
  }

  @Override
  public StorageLocation getStorageLocation() {
    return StorageLocation.INTERNAL;
  }

  @Override
  public boolean isPersistent() {
    return true;
  }

}
