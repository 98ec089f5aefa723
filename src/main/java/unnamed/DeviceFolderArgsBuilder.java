/*
 * Fluent builder that collects a device folder id and name under fixed keys in one Bundle,
 * returned by getArgs.
 */
package unnamed;

import android.os.Bundle;

public class DeviceFolderArgsBuilder {
    public Bundle args = new Bundle();

    public Bundle getArgs() {
        return args;
    }

    /**
     * putLong unboxes the Long, so passing null throws NullPointerException.
     */
    public DeviceFolderArgsBuilder withDeviceFolderId(Long deviceFolder) {
        args.putLong("ARG_DEVICE_FOLDER_ID", deviceFolder);
        return this;
    }

    public DeviceFolderArgsBuilder withDeviceFolderName(String deviceFolderName) {
        args.putString("ARG_DEVICE_FOLDER_NAME", deviceFolderName);
        return this;
    }
}
