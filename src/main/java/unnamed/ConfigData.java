package unnamed;

/**
 * A MiDrive suggestion as the server sends it, copied into a DriveFolderRecord.
 */
public class ConfigData implements JsonConvertible {

    public long timestamp;
    public String location;
    public int typeCode;
    public int sizeValue;
    public long modifiedOn;
    public long[] mediaIds;
    public ReplyState status;
}
