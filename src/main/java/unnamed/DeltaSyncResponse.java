/*
 * Holds a list of delta entries, each with a type, a time string, a file id and a remote media
 * item.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.util.List;

public class DeltaSyncResponse implements KeepFields {
  public List<DeltaItem> delta;

  public static class DeltaItem implements KeepFields {
    public String type;
    public String deltaTime;
    public long fileId;

    public RemoteMediaItem mediaItem;
  }
}
