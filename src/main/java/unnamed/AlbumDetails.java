/*
 * Read-only accessors of an album: its name, owner, id, state and media counts.
 */
package unnamed;

public interface AlbumDetails extends AlbumBase {

  String getName();

  Long getOwnerId();

  int getMediaCount();

  int getVideoCount();

  int getPhotoCount();

  long getId();

  int getState();
}
