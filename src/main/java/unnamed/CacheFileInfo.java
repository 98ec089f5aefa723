package unnamed;

/**
 * One file of the image disk cache as its table row records it: the item and size it holds, where
 * it lies, and when it was written and last used.
 */
public final class CacheFileInfo {

    public long id;
    public String itemId;
    public int width;
    public int height;
    public ImageSize cloudType;
    public String subfolder;
    public String fileName;
    public long lastTime;
    public long createTime;
    public long fileSize;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ImageSize getCloudType() {
        return cloudType;
    }

    public void setCloudType(ImageSize cloudType) {
        this.cloudType = cloudType;
    }

    public String getSubfolder() {
        return subfolder;
    }

    public void setSubfolder(String subfolder) {
        this.subfolder = subfolder;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The tag the cache writes an entry under is its subfolder ("" for the cache folder itself).
     */
    public String getTag() {
        return subfolder;
    }

    public void setTag(String tag) {
        this.subfolder = tag;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
