/*
 * Plain mutable holder of file metadata; the Long fields may be null, while primitives default to
 * zero or false.
 */
package unnamed;

public class MediaFileMeta {

    public long version;
    public long sizeBytes;
    public String title;
    public String description;
    public boolean starred;
    public boolean trashed;
    public boolean hidden;
    public Long modifiedTime;
    public Long createdTime;
    public Long ownerId;

}
