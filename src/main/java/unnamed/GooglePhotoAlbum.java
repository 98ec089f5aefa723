/*
 * Immutable album value mapped onto Entity. getKind returns the photo count and getFlags returns
 * the video count, so isEmpty is true only when both are zero. For example, 0 photos and 3 videos
 * is not empty.
 */
package unnamed;

import androidx.annotation.NonNull;

public class GooglePhotoAlbum implements Entity {

  public final String id;
  public final String name;
  public final int photosCount;
  public final int videosCount;
  public final String coverUrl;

  public GooglePhotoAlbum(String id, String name, int photosCount, int videosCount, String coverUrl) {
    this.id = id;
    this.name = name;
    this.photosCount = photosCount;
    this.videosCount = videosCount;
    this.coverUrl = coverUrl;
  }

  @Override
  public int getKind() {
    return photosCount;
  }

  @Override
  public int getFlags() {
    return videosCount;
  }

  @Override
  public String getUrl() {
    return coverUrl;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isEmpty() {
    return getKind() + getFlags() == 0;
  }

  @NonNull
  @Override
  public String toString() {
    return "GooglePhotoAlbum{"
        + "id='" + id + '\''
        + ", name='" + name + '\''
        + ", photosCount=" + photosCount
        + ", videosCount=" + videosCount
        + ", coverUrl='" + coverUrl + '\''
        + '}';
  }
}
