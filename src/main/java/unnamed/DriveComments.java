package unnamed;

import java.util.List;

/**
 * A drive's comments as the server lists them.
 */
public class DriveComments implements JsonConvertible {
    public List<CommentData> comments;
}
