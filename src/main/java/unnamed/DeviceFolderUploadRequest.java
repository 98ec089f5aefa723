package unnamed;

import android.content.Context;

/**
 * Turns the upload of a device folder on or off. start sends it to ActionService as
 * ToggleSyncFolderArgs do.
 */
public class DeviceFolderUploadRequest extends ToggleSyncFolderArgs {

    public DeviceFolderUploadRequest() {
        super(null);
    }

    public DeviceFolderUploadRequest setUploadEnabled(boolean enabled) {
        args.putBoolean("ENABLED", enabled);
        return this;
    }

    public DeviceFolderUploadRequest setFolderId(long folderId) {
        setDeviceFolderIds(folderId);
        return this;
    }

    public void start(Context context) {
        execute(context);
    }
}
