package unnamed;

/**
 * The server's answer to copying a media item: the file id of the new copy.
 */
public class FileIdRecord implements JsonConvertible {

    public long newFileId;
}
