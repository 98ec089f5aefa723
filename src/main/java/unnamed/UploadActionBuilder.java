package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public final class UploadActionBuilder {

    public final Bundle extras;

    public UploadActionBuilder() {
        this(null);
    }

    public UploadActionBuilder(Bundle extras) {
        // A null bundle is replaced, so extras is never null.
        this.extras = extras != null ? extras : new Bundle();
    }

    /**
     * @return media item ids to upload
     */
    public long[] getMediaItemIds() {
        long[] mediaItemIds = extras.getLongArray("mediaItemIds");
        // A missing key yields an empty array, never null.
        return mediaItemIds != null ? mediaItemIds : PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
    }

    /**
     * Set media item ids to upload
     */
    public UploadActionBuilder setMediaItemIds(long... mediaItemIds) {
        extras.putLongArray("mediaItemIds", mediaItemIds);
        return this;
    }

    /**
     * Start the upload with all of the parameters set in the bundle.
     */
    public void start(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_UPLOAD");
        // The whole bundle travels under EXTRA_ACTION_BUILDER with the ACTION_UPLOAD action.
        intent.putExtra("EXTRA_ACTION_BUILDER", extras);
        context.startService(intent);
    }
}
