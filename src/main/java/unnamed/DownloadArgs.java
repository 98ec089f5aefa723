package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * Saves cloud media on the device: single items by their cloud ids, or every item of a folder.
 * execute sends the bundle to ActionService with action ACTION_DOWNLOAD under
 * EXTRA_ACTION_BUILDER, and it can be read back with the Bundle constructor.
 */
public class DownloadArgs {

    public final Bundle arguments;

    public DownloadArgs() {
        this(null);
    }

    public DownloadArgs(Bundle bundle) {
        // A given bundle is used directly, so the setters write into the caller's bundle.
        this.arguments = bundle == null ? new Bundle() : bundle;
    }

    public DownloadArgs setMediaItemIds(long... cloudIds) {
        arguments.putLongArray("mediaItemIds", cloudIds);
        return this;
    }

    public DownloadArgs setFolderId(long folderId) {
        arguments.putLong("folderId", folderId);
        return this;
    }

    /**
     * Never null; missing ids give an empty array.
     */
    public long[] getMediaItemIds() {
        long[] ids = arguments.getLongArray("mediaItemIds");
        return ids == null ? new long[0] : ids;
    }

    /**
     * Long.MIN_VALUE means no folder was set.
     */
    public long getFolderId() {
        return arguments.getLong("folderId", Long.MIN_VALUE);
    }

    public Bundle toBundle() {
        return arguments;
    }

    public void execute(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_DOWNLOAD");
        intent.putExtra("EXTRA_ACTION_BUILDER", arguments);
        context.startService(intent);
    }
}
