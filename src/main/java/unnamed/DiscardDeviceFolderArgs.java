package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * Removes a device folder from the app, with or without the cloud copies of its items. execute
 * sends the bundle to ActionService with action DISCARD_DEVICE_FOLDER under EXTRA_ACTION_BUILDER,
 * and it can be read back with the Bundle constructor.
 */
public class DiscardDeviceFolderArgs {

    public final Bundle arguments;

    public DiscardDeviceFolderArgs(Bundle bundle) {
        // A given bundle is used directly, so the setters write into the caller's bundle.
        this.arguments = bundle == null ? new Bundle() : bundle;
    }

    public DiscardDeviceFolderArgs setDeviceFolderId(long deviceFolderId) {
        arguments.putLong("deviceFolderId", deviceFolderId);
        return this;
    }

    public DiscardDeviceFolderArgs setDeleteCloudCopies(boolean deleteCloudCopies) {
        arguments.putBoolean("deleteCloudCopies", deleteCloudCopies);
        return this;
    }

    /**
     * Long.MIN_VALUE means no folder was set.
     */
    public long getDeviceFolderId() {
        return arguments.getLong("deviceFolderId", Long.MIN_VALUE);
    }

    public boolean isDeleteCloudCopies() {
        return arguments.getBoolean("deleteCloudCopies");
    }

    public void execute(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("DISCARD_DEVICE_FOLDER");
        intent.putExtra("EXTRA_ACTION_BUILDER", arguments);
        context.startService(intent);
    }
}
