package unnamed;

import com.brirotix.util.proguard.KeepFields;

/**
 * A video of an imported album: its id and where it is downloaded from.
 */
public class VideoInfo implements KeepFields {
  public String id;
  public String source;
}
