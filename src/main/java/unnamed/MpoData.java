package unnamed;

/**
 * Data holder for an MPO file and its cloud item. toString prints every field, including the local
 * path.
 */
public class MpoData {
    /**
     * Image width.
     */
    public int width;
    /**
     * Image height.
     */
    public int height;
    /**
     * Id of mpo item in cloud.
     */
    public long cloudItemId;
    /**
     * Size of file.
     */
    public long fileSize;
    /**
     * Hash of mpo file.
     */
    public String fileHash;
    /**
     * Local path to file.
     */
    public String localPath;

    @Override
    public String toString() {
        return "MpoData{" +
            "width=" + width +
            ", height=" + height +
            ", cloudItemId=" + cloudItemId +
            ", fileSize=" + fileSize +
            ", fileHash='" + fileHash + '\'' +
            ", localPath='" + localPath + '\'' +
            '}';
    }
}
