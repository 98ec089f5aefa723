/*
 * Holds an album's name, id, item count, cover photo, a video flag with a set of videos kept in
 * insertion order, and a list of photos.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.util.LinkedHashSet;

public class AlbumInfo implements KeepFields {
  public String name;
  public Long id;
  public int count;
  public Photo cover_photo;
  public boolean video;
  public LinkedHashSet<VideoInfo>  videos;
  public static class Photo implements KeepFields {
    public String id;
    public String source;
  }

  public static class PhotoList implements KeepFields {
    public Photo[] data;
  }

  public PhotoList photos;
}
