package unnamed;

/**
 * What the server answers for one item added to a MiDrive: its remote id, the page it was put on,
 * when it was created and last changed, and its version.
 */
public final class MiDriveItemInfo implements JsonConvertible {
    public String remoteId;
    public String pageName;
    public long createdTime;
    public long modifiedTime;
    public long version;

    public String getRemoteId() {
        return remoteId;
    }

    public String getPageName() {
        return pageName;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public long getVersion() {
        return version;
    }
}
