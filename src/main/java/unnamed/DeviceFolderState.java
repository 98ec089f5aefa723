package unnamed;

/**
 * The device folder that a dialog describes, once loaded; folder is null when it no longer
 * exists.
 */
public final class DeviceFolderState {
    public DeviceFolder folder;
}
